package com.velvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.huanxin.DemoHelper;
import com.velvizo.an.MyGuanzhuActivity;
import com.velvizo.an.QiYeListActivity;
import com.velvizo.fragment.altercust.Alter_Cust;
import com.velvizo.an.MyUserDetailActivity;
import com.velvizo.fragment.BuyingAndSellingFragment;
import com.velvizo.home.SellLiangFragment;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.ModifyPassWordActivity;
import com.velvizo.my.ModifyPhoneActivity;
import com.velvizo.my.MyGuanZhuNews;
import com.velvizo.my.MyResoucers;
import com.velvizo.my.MySupply;
import com.velvizo.my.MyTongShiActivity;
import com.velvizo.my.My_XiaoXi;
import com.velvizo.my.TongShiValidateListActivity;
import com.velvizo.pengyouq.PyqFragment;
import com.velvizo.txl.MessageMiShuActivity;
import com.velvizo.txl.NoticeActivity;
import com.velvizo.txl.TongxunluFragment;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the tab fragments. The extra "flag" picks the tab (0 home,
 * 1 food circle, 2 contacts, 4 my); the push extras of wxapi/MyReceiver open what they name.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** True while the main screen is in front; push messages read it. */
	public static boolean isForeground = false;

	private static final int TAB_HOME = 0;
	private static final int TAB_PYQ = 1;
	private static final int TAB_MY = 5;

	private LinearLayout ll_tab;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private int current = -1;

	/** The 'my' tab's rows: the screens that nothing else starts, under their own titles. */
	private final List<String> myTitles = new ArrayList<String>();
	private final List<Intent> myScreens = new ArrayList<Intent>();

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
		tabs.add((TextView) findViewById(R.id.tab_txl));
		tabs.add((TextView) findViewById(R.id.tab_liangyuan));
		tabs.add((TextView) findViewById(R.id.tab_maimai));
		tabs.add((TextView) findViewById(R.id.tab_my));
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null) {
			FragmentTransaction clear = getSupportFragmentManager().beginTransaction();
			for (Fragment old : restored) {
				if (old != null) {
					clear.remove(old);
				}
			}
			clear.commitAllowingStateLoss();
		}
		fragments.add(new HomeFragment(this));
		fragments.add(new PyqFragment());
		fragments.add(new TongxunluFragment());
		fragments.add(new SellLiangFragment());
		fragments.add(new BuyingAndSellingFragment());
		addMyRow("我的主页", MyUserDetailActivity.class);
		addMyRow("我的关注", MyGuanzhuActivity.class);
		addMyRow("我关注的资讯", MyGuanZhuNews.class);
		addMyRow("我的粮源", MyResoucers.class);
		addMyRow("我的供应", MySupply.class);
		addMyRow("我的供求", SupplyAndPurchaseActivity.class);
		addMyRow("我的同事", MyTongShiActivity.class);
		addMyRow("同事验证管理", TongShiValidateListActivity.class);
		addMyRow("通知", NoticeActivity.class);
		addMyRow("系统消息", My_XiaoXi.class);
		addMyRow("小秘书", MessageMiShuActivity.class);
		addMyRow("修改电话", ModifyPhoneActivity.class);
		addMyRow("修改密码", ModifyPassWordActivity.class);
		addMyRow("经营品种", new Intent(this, JingYingCommodityActivity.class).putExtra("flag", 1));
		addMyRow("选择认证", new Intent(this, AuthenticationActivity2.class).putExtra("flag", 1));
		addMyRow("发布采购", new Intent(this, PurchaseActivity.class));
		addMyRow("企业发布", new Intent(this, Alter_Cust.class));
		addMyRow("锦州港", new Intent(this, QiYeListActivity.class).putExtra("port", 1));
		addMyRow("鲅鱼圈港", new Intent(this, QiYeListActivity.class).putExtra("port", 2));
		ListFragment my = new MyTab();
		my.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, myTitles));
		fragments.add(my);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void init() {
		// the chat client signs in as the user who has just logged in
		DemoHelper.getInstance().isLoggedIn();
		open(getIntent());
	}

	/** Shows the tab that the intent's flag asks for and opens what its push extras name. */
	private void open(Intent intent) {
		int flag = intent.getIntExtra("flag", TAB_HOME);
		showTab(flag == 4 ? TAB_MY : flag);
		if (!StringUtils.isEmpty(intent.getStringExtra("enterPyq"))) {
			enterPyqFragment();
		}
		String companyId = intent.getStringExtra("companyId");
		if (!StringUtils.isEmpty(companyId)) {
			Intent company = new Intent(this, HuaBeiDetailsActivity.class);
			company.putExtra("companyId", companyId);
			startActivity(company);
		}
		String guanzhuid = intent.getStringExtra("guanzhuid");
		if (!StringUtils.isEmpty(guanzhuid)) {
			Intent user = new Intent(this, UserDetailActivity.class);
			user.putExtra("twoUserId", guanzhuid);
			startActivity(user);
		}
		if ("1".equals(intent.getStringExtra("huiyuan"))) {
			startActivity(new Intent(this, My_HuiYuanActivity.class));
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

	/** Shows the food-circle tab (after a post is published, or from a push message). */
	public void enterPyqFragment() {
		showTab(TAB_PYQ);
	}

	/** Shows the tab bar again. */
	public void openBiaoqian() {
		ll_tab.setVisibility(View.VISIBLE);
	}

	/** Hides the tab bar while a filter panel is open. */
	public void guanbiBiaoqian() {
		ll_tab.setVisibility(View.GONE);
	}

	/** Adds a row to the 'my' tab that opens screen. */
	private void addMyRow(String title, Class<?> screen) {
		addMyRow(title, new Intent(this, screen));
	}

	private void addMyRow(String title, Intent screen) {
		myTitles.add(title);
		myScreens.add(screen);
	}

	/** The 'my' tab: one row for each screen that nothing else starts. */
	public static class MyTab extends ListFragment {
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			MainActivity main = (MainActivity) getActivity();
			// my own page reads whose page it is from userId; no other row reads that extra
			startActivity(new Intent(main.myScreens.get(position)).putExtra("userId",
					SharedPreferencesUtil.readUserId(main)));
		}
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
