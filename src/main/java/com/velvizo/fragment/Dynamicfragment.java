/*
 * Shows a news list, twelve items to a page, fetched for a fixed class id. Swipe refresh asks for
 * page 1 and replaces the list, and pulling up at the list end asks for currentPage and appends.
 * currentPage always holds the next page to fetch after a success: a refresh sets it to 2 and each
 * non-empty load-more adds 1. Responses reach the handler tagged with the flag passed to
 * initHttpData, and message code 404 covers a failed request.
 */
package com.velvizo.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Zixun;
import com.velvizo.bean.item_list;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 动态——资讯
 * 
 */
public class Dynamicfragment extends BaseFragment {

	private PullToRefreshListView listView;
	private List<item_list> zixun;
	private Context context;
	private LinearLayout ll_error;
	private VelviZoSwipeRefreshLayout swipeLayout;
	private MyAdapter myadapter;
	private final int REFRESH = 4;
	private final int PULLUPTOREFRES = 5;
	/**
	 * For example, after a refresh it is 2, so the next pull-up asks for page 2 and then moves it
	 * to 3 if that page has items.
	 */
	private int currentPage = 1;

	@Override
	public View initView() {
		context = getActivity();
		View inflate = View.inflate(context, R.layout.fragment_supply, null);
		listView = (PullToRefreshListView) inflate
				.findViewById(R.id.food_listview);
		swipeLayout = (VelviZoSwipeRefreshLayout) inflate
				.findViewById(R.id.food_swipeLayout);
		ll_error = (LinearLayout) inflate.findViewById(R.id.food_ll_error);

		// Only the pull-up gesture is active on this list, which is why onPullDownToRefresh is
		// left empty; downward refresh comes from swipeLayout.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		swipeLayout.autoRefresh();

		VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
				swipeLayout);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 判断网络
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);
					return;
				}
				// Resetting before the request makes a refresh always fetch the first page,
				// whatever was loaded before.
				currentPage = 1;
				swipeLayout.setRefreshing(true);
				initHttpData(REFRESH);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 判断网络
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						public void run() {
							// Ends the pull-up animation after a second when there is no network,
							// since no response will arrive to end it.
							listView.onRefreshComplete();
						}
					}, 1000);
					return;
				}
				initHttpData(PULLUPTOREFRES);
			}

		});
		zixun = new ArrayList<item_list>();
		return inflate;
	}

	@Override
	public void initData() {
		zixun = new ArrayList<item_list>();
		// The cast holds because zixun was just created as an ArrayList.
		myadapter = new MyAdapter((ArrayList<item_list>) zixun, context);
		listView.setAdapter(myadapter);
	}

	// 初始化数据
	private void initHttpData(int flag) {
		// 判断网络
		if (!VelviZoUtil.IsHaveInternet(context)) {
			VelviZoUtil.getErroToast(context);
			return;
		}
		dialog.show();
		RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/newsInfo/getNewsList.do");
		// The page size of 12 matches the amount a non-empty load-more adds to the list.
		params.addBodyParameter("class_id", "169");
		params.addBodyParameter("pageIndex", "" + currentPage);
		params.addBodyParameter("pageSize", "12");
		params.addBodyParameter("tradename_id", "");
		VelviZoHttp.postHttp(handler, params, flag, 2);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case REFRESH:// 刷新
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				try {
					BaseBean<Zixun> myUserBean = gson.fromJson(result,  new TypeToken<BaseBean<Zixun>>(){}.getType());
					if (null != myUserBean && myUserBean.getCode() == 0) {
						List<item_list> list = myUserBean.getContent().getItemList();
						// zixun now points to the response list, so later load-more pages are
						// appended to this list and handed back to the adapter.
						zixun = list != null ? list : new ArrayList<item_list>();
						if (zixun.size() <= 0) {
							myadapter.setList(zixun);
							ll_error.setVisibility(View.VISIBLE);
							return;
						}
						myadapter.setList(zixun);
						ll_error.setVisibility(View.GONE);
						// Page 1 is now on screen, so the next pull-up must ask for page 2.
						currentPage = 2;
					} else {
						// After a failed refresh, the next pull-up starts again from page 1.
						currentPage = 1;
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			case PULLUPTOREFRES:// 加载更多
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				listView.onRefreshComplete();
				try {
					BaseBean<Zixun> myUserBean = gson.fromJson(result,  new TypeToken<BaseBean<Zixun>>(){}.getType());
					if (null != myUserBean && myUserBean.getCode() == 0) {
						List<item_list> zixu = myUserBean.getContent().getItemList();
						// An empty page leaves currentPage as it is, so the next pull-up asks for
						// the same page again.
						if (zixu == null || zixu.size() <= 0) {
							return;
						}
						zixun.addAll(zixu);
						myadapter.setList(zixun);
						currentPage++;
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			// Stops both the swipe spinner and the pull-up animation, because this code does not
			// say which request failed.
			case 404:// 网络请求出错
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				listView.onRefreshComplete();
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		};
	};
}
