/*
 * Hosts three tabs whose contents are fragments placed in the R.id.content container. Two of them
 * are MessageChatFragment instances that differ only in their userId argument, and the third is a
 * MessageQuestionFragment. onCreate registers the activity with VelviZoApplication, finds the tab
 * views and opens tab 1. Each tab click runs setTabSelection. It resets every tab's text color and
 * hides every fragment already created, then highlights the chosen tab and adds its fragment the
 * first time or shows the existing one.
 */
package com.velvizo.txl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.activity.VelviZoApplication;
import com.velvizo.utils.SystemBarUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

public class MessageMiShuActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 标题
	 */
	private MyTitleView titleview;

	/**
	 * 碎片管理器
	 */
	private FragmentManager fragmentManager;
	/**
	 * 系统消息
	 */
	private MessageChatFragment xitongFragment;
	/**
	 * 用户反馈的信息
	 */
	private MessageChatFragment jianyiFragment;

	/**
	 * 关于的问题
	 */
	private MessageQuestionFragment messageFragment;
	/**
	 * 系统消息
	 */
	private LinearLayout ll_tab_xitong;
	private TextView tv_tab_xitong;

	/**
	 * 用户反馈的信息
	 */
	private LinearLayout ll_tab_jianyi;
	private TextView tv_tab_jianyi;

	/**
	 * 关于的问题
	 */
	private LinearLayout ll_tab_wenti;
	private TextView tv_tab_wenti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_mishu);
		context = this;
		//添加activity
		VelviZoApplication.getInstance().addActivity(this);
		//设置状态栏
		SystemBarUtil.setSystemBar(this);
		// fragmentManager and the tab text views must both be set before setTabSelection uses
		// them, so the selection comes last.
		init();
		initView();
		// The screen opens on index 1, the jianyiFragment tab, not on index 0.
		setTabSelection(1);
	}

	private void init() {
		fragmentManager = getSupportFragmentManager();
	}

	public void initView() {
		//标题栏
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("有粮管小秘书");

		ll_tab_xitong = (LinearLayout) findViewById(R.id.ll_tab_xitong);
		tv_tab_xitong = (TextView) findViewById(R.id.tv_tab_xitong);

		ll_tab_jianyi = (LinearLayout) findViewById(R.id.ll_tab_jianyi);
		tv_tab_jianyi = (TextView) findViewById(R.id.tv_tab_jianyi);

		ll_tab_wenti = (LinearLayout) findViewById(R.id.ll_tab_wenti);
		tv_tab_wenti = (TextView) findViewById(R.id.tv_tab_wenti);

		titleview.getBack().setOnClickListener(this);
		ll_tab_xitong.setOnClickListener(this);
		ll_tab_jianyi.setOnClickListener(this);
		ll_tab_wenti.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Index mapping: ll_tab_xitong is 0, ll_tab_jianyi is 1 and ll_tab_wenti is 2, matching
		// the cases in setTabSelection.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_tab_jianyi:
			setTabSelection(1);
			break;
		case R.id.ll_tab_wenti:
			setTabSelection(2);
			break;
		case R.id.ll_tab_xitong:
			setTabSelection(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选中
	 * 
	 * @param index 选中的标签下标
	 */
	private void setTabSelection(int index) {
		// 每次选中之前清除上次的选中状态
		clearSelection();
		// 开启一个fragment事务
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// 先隐藏所有的fragment
		hideFragments(transaction);
		// An index outside 0 to 2 matches no case, so every fragment stays hidden and no tab is
		// highlighted, yet the transaction still commits.
		switch (index) {
			case 0:
				// 改变字体颜色
				tv_tab_xitong.setTextColor(getResources().getColor(R.color.title_background));
				// Fragments are created on first selection and then kept in fields. Later
				// selections only show them, so a hidden tab's fragment stays alive rather than
				// being rebuilt.
				if (xitongFragment == null) {
					try {
						xitongFragment = new MessageChatFragment();
						Bundle bundle_xitong = new Bundle();
						// Each chat fragment gets its own fixed userId argument, set before the
						// fragment is added.
						bundle_xitong.putString("userId", "bbbbbb");
						xitongFragment.setArguments(bundle_xitong);
					} catch (Exception e) {
						e.printStackTrace();
					}
					transaction.add(R.id.content, xitongFragment);
				} else {
					// 显示原来的布局
					transaction.show(xitongFragment);
				}
				break;
			case 1:
				// 改变字体颜色
				tv_tab_jianyi.setTextColor(getResources().getColor(R.color.title_background));
				if (jianyiFragment == null) {
					try {
						jianyiFragment = new MessageChatFragment();
						Bundle bundle_jianyi = new Bundle();
						bundle_jianyi.putString("userId", "cccccc");
						jianyiFragment.setArguments(bundle_jianyi);
					} catch (Exception e) {
						e.printStackTrace();
					}
					transaction.add(R.id.content, jianyiFragment);
				} else {
					// 显示原来的布局
					transaction.show(jianyiFragment);
				}
				break;
			case 2:
				// 改变字体颜色
				tv_tab_wenti.setTextColor(getResources().getColor(R.color.title_background));
				// The question fragment is added with no arguments.
				if (messageFragment == null) {
					messageFragment = new MessageQuestionFragment();
					transaction.add(R.id.content, messageFragment);
				} else {
					// 显示原来的布局
					transaction.show(messageFragment);
				}
				break;
		}
		// Nothing is added to the back stack, so the Back key leaves the activity instead of
		// stepping back through tabs.
		transaction.commit();
	}

	/**
	 * 清除选中
	 */
	private void clearSelection() {
		// 清除字体颜色
		tv_tab_xitong.setTextColor(getResources().getColor(R.color.textViewColor));
		tv_tab_jianyi.setTextColor(getResources().getColor(R.color.textViewColor));
		tv_tab_wenti.setTextColor(getResources().getColor(R.color.textViewColor));
	}

	/**
	 * 隐藏所有Fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip tabs never opened, whose fragments don't exist yet.
		if (xitongFragment != null) {
			transaction.hide(xitongFragment);
		}
		if (jianyiFragment != null) {
			transaction.hide(jianyiFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so the application's list no longer holds this
		// activity.
		VelviZoApplication.getInstance().removeActivity(this);
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
