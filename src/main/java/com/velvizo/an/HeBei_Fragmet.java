/*
 * Shows a paged list of company entries fetched by POST, twenty per page. Swiping down reloads
 * page one, and scrolling to the bottom appends the next page. initLoadData sends each request
 * with a code, and handler matches that code in msg.what to decide whether to replace or append
 * the rows. currentPage, isUpDown and isLoading are shared between the listeners and handler to
 * track the page, whether more pages exist and whether a load is pending.
 */
package com.velvizo.an;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.ShanDongHeBeiAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HeBei_Fragmet extends BaseFragment{
	private NoNetView jb_error;
	private VelviZoSwipeRefreshLayout layout;
	private PullToRefreshListView listView;
	private ShanDongHeBeiAdapter adapter;
	private Context context;
	/**
	 * Message codes for a full reload and a next-page load; handler's switch matches them, so they
	 * must stay distinct from each other and from the failure codes 0 and 404.
	 */
	private final int REFRES = 3;
	private final int PULLUPTOREFRES = 2;
	private int currentPage = 1;
	/**
	 * Cleared when a next-page reply has no rows, which stops further bottom-of-list loads until a
	 * refresh sets it back to true.
	 */
	private boolean isUpDown = true;
	/**
	 * Set while a page request is pending, so scrolling at the end asks for one page at a time.
	 */
	private boolean isLoading = false;
	/**
	 * Stops the swipe spinner and hides the dialog if it is showing; each reply branch of handler
	 * calls it first.
	 */
	private void wangluo() {
		layout.setRefreshing(false);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public View initView() {
		context = getActivity();
		View view = View.inflate(context, R.layout.qiyexiangqing, null);
		layout = (VelviZoSwipeRefreshLayout) view
				.findViewById(R.id.jb_swipeLayout);
		listView = (PullToRefreshListView) view.findViewById(R.id.jb_listview);
		jb_error = (NoNetView) view.findViewById(R.id.jb_error);
		layout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
				layout);
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 判断是否有网，没网提示，不进行访问
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					// With no network no request is made, so the spinner is cleared by hand after
					// one second.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							layout.setRefreshing(false);
						}
					}, 1000);
				} else {
					currentPage = 1;
					isUpDown = true;
					layout.setRefreshing(true);
					initLoadData(REFRES);
				}
			}
		});
		listView.noShuXin();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads only when the last row is visible and the list holds more than 6 items;
				// e.g. 20 rows with first visible 14 and 6 visible gives 14 + 6 = 20, so page 2 is
				// requested once, with isLoading blocking repeats until the reply arrives.
				if (isUpDown && !isLoading && totalItemCount > 6
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& VelviZoUtil.IsHaveInternet(context)) {
					isLoading = true;
					currentPage += 1;
					initLoadData(PULLUPTOREFRES);
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		adapter = new ShanDongHeBeiAdapter(context);
		adapter.setDanwei();
		initLoadData(REFRES);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Intent intent = new Intent(context,
						HuaBeiDetailsActivity.class);
				// Position 0 belongs to the pull-to-refresh header, so rows are offset by one:
				// position 1 opens sanHeList index 0, and a tap on the header does nothing.
				if ((position - 1) >= 0) {
					String sandongId = ""
							+ sanHeList.get(
									position - 1).getCompany_id();
					intent.putExtra("companyId", sandongId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Posts the query for currentPage with fixed filter values and hands pulluptorefres on as the
	 * code handler receives; without a network only an error toast is shown.
	 */
	private void initLoadData(int pulluptorefres) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.example/website-mg/CompanyNew/selectCompanyNewX3.do");
			params.addBodyParameter("companyGang", "4");
			params.addBodyParameter("companyQiye", "6");
			params.addBodyParameter("jiage", "");
			params.addBodyParameter("pageNo", "" + currentPage);
			params.addBodyParameter("pageSize", "20");
			VelviZoHttp.postHttp(handler, params, pulluptorefres,
					2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			// what 0 and 404 are the failure replies. Every spinner and the dialog are stopped
			// before the toast.
			case 0:
			case 404:
				wangluo();
				isLoading = false;
				listView.onRefreshComplete();
				layout.setRefreshing(false);
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			// A full reload replaces sanHeList with the server's list; if the code is not 0 or
			// parsing throws, the list is left as it was.
			case REFRES:
				wangluo();
				BaseBean<HuaBeiErJiBean> baseBean = null;
				try {
					baseBean = gson
							.fromJson(
									result,
									new TypeToken<BaseBean<HuaBeiErJiBean>>() {
									}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						sanHeList = baseBean.getContent().getList();
						if (sanHeList != null && sanHeList.size() > 0) {
							jb_error.setVisibility(View.GONE);
							adapter.setList(sanHeList);
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
						} else {
							// An empty or missing list still goes to the adapter so old rows
							// disappear, and jb_error is shown in their place.
							if (sanHeList == null) {
								sanHeList = new ArrayList<HuaBeiBean>();
							}
							adapter.setList(sanHeList);
							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							jb_error.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PULLUPTOREFRES:
				wangluo();
				isLoading = false;
				listView.onRefreshComplete();
				baseBean = null;
				try {
					baseBean = gson
							.fromJson(
									result,
									new TypeToken<BaseBean<HuaBeiErJiBean>>() {
									}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						List<HuaBeiBean> hebeiList = baseBean.getContent()
								.getList();
						if (hebeiList != null && hebeiList.size() > 0) {
							jb_error.setVisibility(View.GONE);
							// New rows are appended to sanHeList, the list last handed to
							// adapter.setList in the reload branch, and notifyDataSetChanged
							// redraws it.
							sanHeList.addAll(hebeiList);
							if (listView.getRefreshableView().getAdapter() == null) {
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						} else {
							isUpDown = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	/**
	 * Rows shown in the list; null until the first successful reload reply.
	 */
	private List<HuaBeiBean> sanHeList;
}
