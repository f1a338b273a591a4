/*
 * Shows the add-friend screen: a list whose header holds a search entry and three rows for QR
 * code, phone contacts and scanning, each opening another activity, plus a title-bar back button
 * that closes the screen. initView finds the views and registers this activity as the click
 * listener, and init attaches an adapter over an empty list. The resume and pause hooks report the
 * page to Umeng analytics.
 */
package com.velvizo.txl;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.my.MyErweimaActivity;
import com.velvizo.my.SaoMiaoActivity;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录新建好友界面
 */
public class TongxunAddFriendsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_shoujitongxunlu;
	private LinearLayout ll_erweima;
	private TextView ed_text;
	private ListView sortListView;
	private AddFriendAdapter adapter;
	private MyTitleView titleview;
	private List<Tongxunlu> tongxulus;
	private LinearLayout ll_saoyisao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views exist before any base-class setup
		// runs.
		setContentView(R.layout.tongxunlu_add_friend);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		// 初始化标题栏
		titleview = (MyTitleView) this.findViewById(R.id.titleview);
		titleview.getTv_title().setText("添加朋友");
		titleview.getBack().setOnClickListener(this);
		sortListView = (ListView) this.findViewById(R.id.list_view_user_list);
		// Color 0 is fully transparent, so pressed rows show no highlight.
		sortListView.setSelector(new ColorDrawable(0));
		// The header is inflated without a parent because the ListView becomes its parent through
		// addHeaderView.
		View headView = LayoutInflater.from(context).inflate(
				R.layout.txl_header3, null);
		ed_text = (TextView) headView.findViewById(R.id.ed_text);
		ll_erweima = (LinearLayout) headView.findViewById(R.id.ll_erweima);
		ll_shoujitongxunlu = (LinearLayout) headView
				.findViewById(R.id.ll_shoujitongxunlu);
		ll_saoyisao = (LinearLayout) headView.findViewById(R.id.ll_saoyisao);
		// As a header it scrolls with the list rows instead of staying fixed above them.
		sortListView.addHeaderView(headView);
		ed_text.setOnClickListener(this);
		ll_erweima.setOnClickListener(this);
		ll_shoujitongxunlu.setOnClickListener(this);
		ll_saoyisao.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		// The list starts empty, so only the header shows; init reads sortListView and would throw
		// if initView had not run first.
		tongxulus = new ArrayList<>();
		adapter = new AddFriendAdapter(context, tongxulus);
		sortListView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so analytics sees each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 添加点击事件
	 */
	public void onClick(View v) {
		// Clicks on any other view id fall through and do nothing.
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.ed_text:
			Intent searchIntent = new Intent(context,
					AddFriendSouSuoActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.ll_erweima:
			Intent erweimaIntent = new Intent(context,
					MyErweimaActivity.class);
			startActivity(erweimaIntent);
			break;
		case R.id.ll_shoujitongxunlu:
			Intent tongxunluIntent = new Intent(context,
					TongxunluActivity.class);
			startActivity(tongxunluIntent);
			break;
		case R.id.ll_saoyisao:
			Intent saoyisaoIntent = new Intent(context,
					SaoMiaoActivity.class);
			startActivity(saoyisaoIntent);
			break;
		}
	}

}
