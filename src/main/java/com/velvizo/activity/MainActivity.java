package com.velvizo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.pengyouq.PyqFragment;
import com.velvizo.txl.TongxunluFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the tab fragments.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** True while the main screen is in front; push messages read it. */
	public static boolean isForeground = false;

	private LinearLayout ll_tab;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		tabs.add((TextView) findViewById(R.id.tab_home));
		tabs.add((TextView) findViewById(R.id.tab_pyq));
		fragments.add(new PyqFragment());
		tabs.add((TextView) findViewById(R.id.tab_txl));
		fragments.add(new TongxunluFragment());
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void init() {
		showTab(0);
		if (getIntent().getStringExtra("enterPyq") != null) {
			enterPyqFragment();
		}
	}

	@Override
	public void onClick(View v) {
		showTab(tabs.indexOf(v));
	}

	/** Shows the fragment of tab index and marks its tab. */
	public void showTab(int index) {
		if (index < 0 || index >= fragments.size() || index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments.get(current));
		}
		Fragment f = fragments.get(index);
		if (f.isAdded()) {
			ft.show(f);
		} else {
			ft.add(R.id.main_content, f);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == index);
		}
		current = index;
	}

	/** Opens the food-circle tab (粮友圈), as after publishing a post. */
	public void enterPyqFragment() {
		showTab(tabs.indexOf(findViewById(R.id.tab_pyq)));
	}

	/** Shows the tab bar again. */
	public void openBiaoqian() {
		ll_tab.setVisibility(View.VISIBLE);
	}

	/** Hides the tab bar while a filter panel is open. */
	public void guanbiBiaoqian() {
		ll_tab.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
