/*
 * Shows the signed-in user's system messages in a paged list and opens whatever each message
 * points to. initLoadData fetches pages of 12 for currentPage, and the reply comes back on handler
 * with the request's flag as what. A REFRESH reply replaces the list, while a PULLUPTOREFRES reply
 * appends to it. Swipe-down and onResume reset to page 1; pull-up advances the page and steps back
 * when the server rejects it or the connection fails. Tapping an item first marks it read, then
 * starts an activity chosen by its msgType.
 */
package com.velvizo.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.MyXiaoXiAdapter;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.XiaoXiBean;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.pengyouq.Pyq_item;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/** 系统消息 **/
public class My_XiaoXi extends BaseActivity implements View.OnClickListener {

	private MyTitleView titleview;
	private NoNetView errorview;
	private PullToRefreshListView listView;
	private MyXiaoXiAdapter myXiaoXiAdapter;
	private VelviZoSwipeRefreshLayout swipeLayout;
	/**
	 * These are the rows given to the adapter. A REFRESH reply replaces this list and pull-up
	 * appends to it, so it is kept non-null.
	 */
	private List<XiaoXiBean> list;
	private String userId, logoUrl, userName;
	/**
	 * These are what codes passed to VelviZoHttp so the handler can tell replies apart;
	 * ALTERXIAOXI has no handler case.
	 */
	private final int ALTERXIAOXI = 7;
	private final int REFRESH = 4;
	private final int PULLUPTOREFRES = 5;
	/**
	 * The 1-based page index sent as pageIndex; it moves with the refresh gestures and the failure
	 * paths in the handler.
	 */
	private int currentPage = 1;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.myresoucres);
		swipeLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.gongying_swipeLayout);
		listView = (PullToRefreshListView) findViewById(R.id.gongying_listview);
		// Only pull-from-end is enabled on the list; pull-down refresh comes from the surrounding
		// swipe layout instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		titleview = (MyTitleView) findViewById(R.id.titleview);
		errorview = (NoNetView) findViewById(R.id.gongyint_error);
		titleview.getTv_title().setText("系统消息");
		titleview.getBack().setOnClickListener(this);

		swipeLayout.autoRefresh();
		// userId must be read before initLoadData, which sends it in the request.
		userId = SharedPreferencesUtil.readUserId(context);
		initLoadData(REFRESH);
		VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
				swipeLayout);

		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (!VelviZoUtil.IsHaveInternet(context)) {
							VelviZoUtil.getErroToast(context);
							// Without network nothing is requested, and the spinner is cleared
							// after 1000 ms.
							listView.postDelayed(new Runnable() {

								@Override
								public void run() {
									swipeLayout.setRefreshing(false);
								}
							}, 1000);
						} else {
							currentPage = 1;
							swipeLayout.setRefreshing(true);
							initLoadData(REFRESH);
						}

					}
				});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				} else {
					// The page is advanced before the request. The handler moves it back if the
					// server returns a nonzero code or the connection fails.
					currentPage++;
					initLoadData(PULLUPTOREFRES);
				}
			}
		});

	}

	@Override
	public void init() {
		super.init();
		logoUrl = getIntent().getStringExtra("logoUrl");
		userName = getIntent().getStringExtra("userName");
		list = new ArrayList<XiaoXiBean>();
		myXiaoXiAdapter = new MyXiaoXiAdapter(context);
		listView.setAdapter(myXiaoXiAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				try {
					// List positions are offset by one from list indexes, so tapping position 1
					// opens list.get(0). A bad index throws and is swallowed by the empty catch,
					// so nothing opens.
					XiaoXiBean xiaoXiBean = list.get(position - 1);
					String index = xiaoXiBean.getMsgType();
					String toid = xiaoXiBean.getToId();
					String msgid = xiaoXiBean.getMsgId();
					// 修改消息阅读状态
					if (!StringUtils.isEmpty(msgid)) {
						// The read-state update is sent for every tapped item that has a msgId,
						// whatever its type, before any navigation.
						initAlterXiaoxi(msgid);
					}
					// msgType picks the target: 1 company details, 2 user detail, 3 Pyq_item, 4
					// My_HuiYuanActivity and 5 AuthenticationActivity. toId is passed under the
					// key each screen reads, and any other type only marks the message read.
					if ("1".equals(index)) {
						intent = new Intent(context,
								HuaBeiDetailsActivity.class);
						intent.putExtra("companyId", toid);
						startActivity(intent);
					} else if ("2".equals(index)) {
						intent = new Intent(context, UserDetailActivity.class);
						intent.putExtra("twoUserId", toid);
						startActivity(intent);
					} else if ("3".equals(index)) {
						intent = new Intent(context, Pyq_item.class);
						intent.putExtra("foodid", toid);
						intent.putExtra("user_id", userId);
						startActivity(intent);
					} else if ("4".equals(index)) {
						Intent beiguanzhu = new Intent(context,
								My_HuiYuanActivity.class);
						beiguanzhu.putExtra("logoUrl", logoUrl);
						beiguanzhu.putExtra("userName", userName);
						My_XiaoXi.this.startActivity(beiguanzhu);
					} else if ("5".equals(index)) {
						intent = new Intent(context,
								AuthenticationActivity.class);
						intent.putExtra("flag", 1);
						startActivity(intent);
					}

				} catch (Exception e) {
				}
			}
		});
	}

	private void initLoadData(int flag) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/userMsg/selectMsgByUserID.do");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("pageIndex", "" + currentPage);
			// pageIndex and pageSize are both sent as strings, and pageSize is fixed at 12.
			params.addBodyParameter("pageSize", "12");
			VelviZoHttp.postHttp(handler, params, flag, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen restarts at page 1 and replaces the list through the REFRESH
		// branch.
		currentPage = 1;
		initLoadData(REFRESH);
	}

	/**
	 * 修改消息阅读状态
	 */
	private void initAlterXiaoxi(String msgId) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/userMsg/updateMsgReadState.do");
			params.addBodyParameter("msgId", msgId);
			// Its reply uses what ALTERXIAOXI, which matches no case, so only the dialog dismissal
			// at the top of the handler runs for it.
			VelviZoHttp.postHttp(handler, params, ALTERXIAOXI, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// This dismissal runs for every reply, including ALTERXIAOXI replies that reach no
			// case below.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case REFRESH:
				if (dialog != null) {
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				try {
					BaseBean<List<XiaoXiBean>> myUserBean = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<XiaoXiBean>>>() {
							}.getType());
					if (myUserBean != null) {
						if (0 == myUserBean.getCode()) {
							// The whole list is replaced with the page-1 content. Null content
							// becomes an empty list so that later appends in PULLUPTOREFRES have a
							// list to add to.
							list = myUserBean.getContent();
							if (list != null && list.size() > 0) {
								errorview.setVisibility(View.GONE);
								myXiaoXiAdapter.setList(list);
								listView.onRefreshComplete();
							} else {
								if (list == null) {
									list = new ArrayList<XiaoXiBean>();
								}
								myXiaoXiAdapter.setList(list);
								myXiaoXiAdapter.notifyDataSetChanged();
								// errorview also serves as the empty-state view when page 1 has no
								// messages.
								errorview.setVisibility(View.VISIBLE);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PULLUPTOREFRES:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				listView.onRefreshComplete();
				try {
					BaseBean<List<XiaoXiBean>> myUserBean2 = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<XiaoXiBean>>>() {
							}.getType());
					if (myUserBean2 != null) {
						if (0 == myUserBean2.getCode()) {
							List<XiaoXiBean> xx = myUserBean2.getContent();
							if (xx != null && xx.size() > 0) {
								// New rows are appended to the existing list, so 12 rows plus a
								// page of 5 gives 17.
								list.addAll(xx);
								errorview.setVisibility(View.GONE);
								myXiaoXiAdapter.setList(list);
								listView.onRefreshComplete();
							} else {
								// An empty page keeps the list and only shows a toast, and
								// currentPage stays advanced.
								VelviZoUtil
										.getToast(context, "已加载全部数据");
							}
						} else {
							// A nonzero code undoes the increment from onPullUpToRefresh, so the
							// next pull asks for the same page again.
							currentPage--;
							if (!StringUtils.isEmpty(myUserBean2.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean2.getMsg());
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				// The page is stepped back only when a pull-up was in progress past page 1. For
				// example, a failed fetch of page 3 returns currentPage to 2.
				if (listView.isRefreshing() && currentPage > 1) {
					currentPage--;
				}
				listView.onRefreshComplete();
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}

	}
}
