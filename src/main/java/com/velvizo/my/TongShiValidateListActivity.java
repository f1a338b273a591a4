/*
 * Lists colleagues awaiting verification for the signed-in user and shows a hint dialog that
 * closes itself. init reads the user id from shared preferences and wires the swipe layout so that
 * a pull calls initLoadData, which posts the id with message code REFRESH. onCreate and onResume
 * also start that load when a connection exists. handler turns the REFRESH reply into the
 * TongShiListAdapter's list, or shows ll_error when the list is empty. It treats code 0 as a
 * connection failure and code 3 as the hint dialog's timeout.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.TongShi;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 同事验证
 * 
 */
public class TongShiValidateListActivity extends BaseActivity implements
		View.OnClickListener {
	private MyTitleView titleview;
	private PullToRefreshListView listView;
	private VelviZoSwipeRefreshLayout swipeLayout;
	private TongShiListAdapter adapter;
	/**
	 * Replaced by the list from each successful reply, and the adapter is given the same
	 * reference.
	 */
	private List<TongShi> users;
	private LinearLayout ll_error;
	private String user_id;

	/**
	 * Used both as the message code for the list request and as the case in handler that parses
	 * its reply.
	 */
	private final int REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tongshi_validatelist);
		super.onCreate(savedInstanceState);
		if (VelviZoUtil.IsHaveInternet(context)) {
			swipeLayout.setRefreshing(true);
			initLoadData(REFRESH);
		} else {
			VelviZoUtil.getErroToast(context);
			swipeLayout.setRefreshing(false);
		}

		showTiShiDialog();
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("同事验证管理");
		swipeLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.swipeLayout);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		titleview.getBack().setOnClickListener(this);

	}

	@Override
	public void init() {
		super.init();
		user_id = SharedPreferencesUtil.readUserId(context);
		users = new ArrayList<TongShi>();
		// The list's own pull-to-refresh is disabled so that refreshing comes only from
		// swipeLayout.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		swipeLayout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					// When offline, no request is made, and the spinner started by the pull is
					// turned off after 1000 ms.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);
				} else {
					initLoadData(REFRESH);
				}
			}
		});

	}

	Dialog tishiDialog;

	private void showTiShiDialog() {
		tishiDialog = new Dialog(context, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_auth);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_ok);
		TextView tv_content = (TextView) tishiDialog
				.findViewById(R.id.tv_content);
		tv_content.setText("为保证加入您公司的用户的真实性，阻止不法人员冒充您公司的人员，请您对列表中的用户加以指正");
		tv_ok.setText("我知道了");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tishiDialog.dismiss();
			}
		});
		tishiDialog.setCanceledOnTouchOutside(true);
		tishiDialog.show();
		
		// Posting the runnable schedules message 3 five seconds later. Case 3 checks isShowing, so
		// a dialog already closed by tv_ok or a touch outside is left alone.
		handler.post(runnable);
	}
	
	// Closes the hint dialog automatically after five seconds
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessageDelayed(3, 5000);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Both the failure case and the list reply stop the refresh spinner and close any
				// progress dialog, whatever the outcome.
				swipeLayout.setRefreshing(false);
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case REFRESH:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				try {
					// A TypeToken keeps the generic type, so Gson builds TongShi elements inside
					// the list instead of generic maps.
					BaseBean<List<TongShi>> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<TongShi>>>() {
							}.getType());
					if (myUserBean != null
							&& myUserBean.getCode() == 0) {
						users = myUserBean.getContent();
						if (users != null && users.size() > 0) {
							ll_error.setVisibility(View.GONE);
							// The adapter is created on the first non-empty reply. Later replies
							// swap its list and notify it, keeping the same adapter on the
							// ListView.
							if (adapter == null) {
								adapter = new TongShiListAdapter(context, users);
								listView.setAdapter(adapter);
							} else {
								adapter.setList(users);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty or missing list shows ll_error and clears any rows left
							// from an earlier reply.
							ll_error.setVisibility(View.VISIBLE);
							if (adapter != null) {
								adapter.setList(new ArrayList<TongShi>());
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the list keeps its previous content.
					e.printStackTrace();
				}
				break;
			case 3:
				if (tishiDialog != null && tishiDialog.isShowing()) {
					tishiDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading on every resume refreshes row states after returning from
		// TongShiValidateActivity, where a colleague may have been approved or rejected.
		if (VelviZoUtil.IsHaveInternet(context)) {
			initLoadData(REFRESH);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initLoadData(int flag) {
		RequestParams params = new RequestParams(
				"http://app.service.example/website-mg/userinfo/showTsrenzApp.do");
		params.addBodyParameter("user_id", user_id + "");
		// The flag argument becomes the reply's message code, so it must match a case in handler.
		VelviZoHttp.postHttp(handler, params, flag,
				1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
