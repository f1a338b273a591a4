/*
 * Shows notices for the stored user in a swipe-to-refresh list. onCreate, onResume and each swipe
 * call initLoadData when online, posting the user id, and the reply comes back to handler as
 * REFRESH. handler drops entries that are null or carry user_id 0. It shows the rest through a
 * NoticeAdapter created on the first non-empty reply, or shows ll_error when none remain.
 */
package com.velvizo.txl;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HomeBuyBean;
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

public class NoticeActivity extends BaseActivity implements View.OnClickListener{

	private MyTitleView titleview;
	private VelviZoSwipeRefreshLayout swipeLayout;
	private ListView listView;
	private LinearLayout ll_error;
	Dialog tishiDialog;
	/**
	 * 用户id
	 */
	private String user_id;
	/**
	 * Starts empty and is replaced by each successful reply's content, which may be null.
	 */
	private List<HomeBuyBean> users;
	private NoticeAdapter adapter;
	private final int REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// swipeLayout is used just after super.onCreate returns, so it must already be assigned by
		// then; offline, the start only toasts.
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		if (VelviZoUtil.IsHaveInternet(context)) {
			swipeLayout.setRefreshing(true);
			initLoadData(REFRESH);
		} else {
			VelviZoUtil.getErroToast(context);
			swipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("通知");

		swipeLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.swipeLayout);
		listView = (ListView) findViewById(R.id.listview);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		titleview.getBack().setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		// Read once and posted with every request; concatenating it with "" sends the text null
		// when no id is stored.
		user_id = SharedPreferencesUtil.readUserId(context);

		users = new ArrayList<HomeBuyBean>();

		// A transparent selector and cache color hint remove the row highlight and the scroll
		// tint.
		listView.setSelector(new ColorDrawable(0));
		listView.setCacheColorHint(0);

		swipeLayout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context, listView, swipeLayout);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// An offline swipe sends nothing; after the toast, the spinner is stopped a second
				// later.
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);
					return;
				} else {
					initLoadData(REFRESH);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
		if (VelviZoUtil.IsHaveInternet(context)) {
			initLoadData(REFRESH);
		}
	}

	private void initLoadData(int flag) {
		RequestParams params = new RequestParams("http://app.grain.example/website-mg/common/showAppNotice.do");
		params.addBodyParameter("user_id", "" + user_id);
		VelviZoHttp.postHttp(handler, params, flag, 1);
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case REFRESH:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The spinner is stopped before parsing, so it ends even when the reply can't be
				// parsed.
				swipeLayout.setRefreshing(false);
				try {
					BaseBean<List<HomeBuyBean>> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<HomeBuyBean>>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						users = myUserBean.getContent();

						//一定要加判断
						for (int i = 0; users != null && i < users.size(); i++){
							HomeBuyBean hbb = users.get(i);
							// Removing at i shifts the next entry into slot i, and i-- makes the
							// loop check that slot again. For example, with [null, A] the null is
							// removed, i goes to -1 and then 0, and A is checked.
							if (null == hbb || hbb.getUser_id() == 0){
								users.remove(i);
								i--;
							}
						}

						// Null content, or a list emptied by the filter, shows ll_error and
						// empties any existing adapter instead of dropping it.
						if (users != null && users.size() > 0) {
							ll_error.setVisibility(View.GONE);
							// The adapter is built on the first non-empty reply and after that
							// only receives the new list.
							if (adapter == null) {
								adapter = new NoticeAdapter(context, users);
								listView.setAdapter(adapter);
							} else {
								adapter.setList(users);
								adapter.notifyDataSetChanged();
							}
						} else {
							ll_error.setVisibility(View.VISIBLE);
							if (adapter != null) {
								adapter.setList(new ArrayList<HomeBuyBean>());
								adapter.notifyDataSetChanged();
							}
						}
					}else {
						// A non-zero code leaves the list as it was and only toasts the server's
						// msg.
						if (myUserBean != null && !StringUtils.isEmpty(myUserBean.getMsg())){
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				// Failure reply: stops the spinner and shows a connection-failure toast.
				case 0:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					swipeLayout.setRefreshing(false);
					VelviZoUtil.getToast(context, "服务器连接失败");
					break;
				// Code 3 only closes tishiDialog when it is showing.
				case 3:
					if (tishiDialog != null && tishiDialog.isShowing()) {
						tishiDialog.dismiss();
					}
					break;
			default:
				break;
			}
		}

		;
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
