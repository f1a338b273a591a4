/*
 * Switches one container between two tabs, one holding BuyFragment and the other SellFragment, and
 * styles the two labels to mark the chosen tab. setSelect first finds fragments already attached
 * under the tags "buy" and "sell", hides both, then shows or adds only the chosen one in a single
 * transaction. The screen opens on the first tab, and page start/end and resume/pause are reported
 * to the analytics agent.
 */
package com.velvizo.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.home.BuyFragment;
import com.velvizo.home.SellFragment;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyMessage extends BaseActivity implements View.OnClickListener {
	private TextView tv1, tv2, tv_new;
	private ImageView iv_return;
	private BuyFragment buyFragment;
	private SellFragment sellFragment;

	@Override
	public void initView() {
		super.initView();
		// The layout is set here rather than in onCreate, and the views below are looked up after
		// it.
		setContentView(R.layout.mymessage);
		iv_return = (ImageView) findViewById(R.id.ms_return);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		iv_return.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		setSelect(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// className names this page to the analytics agent, and onPageEnd in onPause uses the same
		// name.
		MobclickAgent.onPageStart(className);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ms_return:
			finish();
			break;
		case R.id.tv1:
			setSelect(0);
			break;
		case R.id.tv2:
			setSelect(1);
			break;
		}
	}

	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		// Fragments are looked up by tag first, so those the FragmentManager restored after
		// recreation are reused rather than added a second time.
		if (buyFragment == null) {
			buyFragment = (BuyFragment) fm.findFragmentByTag("buy");
		}
		if (sellFragment == null) {
			sellFragment = (SellFragment) fm.findFragmentByTag("sell");
		}
		FragmentTransaction transaction = fm.beginTransaction();
		// Both existing fragments are hidden before the chosen one is shown or added, so at most
		// one is visible after the commit.
		hidFragment(transaction);
		switch (i) {
		case 0:
			if (buyFragment == null) {
				buyFragment = new BuyFragment();
				transaction.add(R.id.ms_content, buyFragment, "buy");
			} else {
				transaction.show(buyFragment);
			}
			// The chosen label takes a baisebackground drawable and #56ccc8 text, and the other
			// takes a lvsebackground drawable and white text.
			tv1.setBackgroundResource(R.drawable.baisebackground);
			tv1.setTextColor(Color.parseColor("#56ccc8"));
			tv2.setBackgroundResource(R.drawable.lvsebackground2);
			tv2.setTextColor(Color.parseColor("#FFFFFF"));
			break;

		case 1:
			if (sellFragment == null) {
				sellFragment = new SellFragment();
				transaction.add(R.id.ms_content, sellFragment, "sell");
			} else {
				transaction.show(sellFragment);
			}
			tv2.setBackgroundResource(R.drawable.baisebackground2);
			tv2.setTextColor(Color.parseColor("#56ccc8"));
			tv1.setBackgroundResource(R.drawable.lvsebackground);
			tv1.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		}
		// A single commit applies the hides and the show or add as one change.
		transaction.commit();
	}

	private void hidFragment(FragmentTransaction transaction) {
		if (buyFragment != null) {
			transaction.hide(buyFragment);
		}

		if (sellFragment != null) {
			transaction.hide(sellFragment);
		}
	}

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TabLayout tabLayout;
	private List<String> titles;
	private TabFragmentPagerAdapter pagerAdapter;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Set at construction from the runtime class, so a subclass would report its own name.
	 */
	private String className = getClass().getSimpleName();
}
