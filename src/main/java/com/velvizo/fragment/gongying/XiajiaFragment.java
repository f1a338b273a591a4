/*
 * Shows a company list in a pull-to-refresh list, loaded twelve rows per page by a POST request
 * whose reply is parsed in handler. Swiping down reloads page one (REFRESH), pulling up from the
 * end loads the next page (PULLUPTOREFRES), and initData and onResume also request page one.
 * currentPage is shared by the gesture listeners, initLoadData and handler: it is advanced before
 * a load-more request and stepped back in the 404 branch. jzgList holds the rows given to the
 * adapter and read by the item-click listener, so REFRESH replaces it and PULLUPTOREFRES appends
 * to it.
 */
package com.velvizo.fragment.gongying;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.ShanDongHeBeiAdapter;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.pengyouq.Lybean2;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class XiajiaFragment extends BaseFragment {
	private VelviZoSwipeRefreshLayout swipeLayout;
	private PullToRefreshListView listView;
	private NoNetView errorview;
	private ShanDongHeBeiAdapter qiYeAdapter;
	private List<CP_List> list;
	private List<HuaBeiBean> jzgList;
	private String userId;
	private String custId;
	private Context context;
	/**
	 * Used as a message code that handler switches on, so it must differ from the other cases
	 * there, 2 and 404.
	 */
	private final int REFRESH=4;
	private final int PULLUPTOREFRES=5;
	/**
	 * One-based page number sent as pageIndex.
	 */
	private int currentPage = 1;

	GyAdapter gyAdapter;
	@Override
	public View initView() {
		context = getActivity();
		View view = View.inflate(context, R.layout.fragment_up, null);
		listView=(PullToRefreshListView)view.findViewById(R.id.gongying_listview);
		// Only the pull-from-end gesture is enabled, so onPullDownToRefresh stays empty and
		// reloading page one is left to swipeLayout.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.gongying_swipeLayout);
		swipeLayout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context,listView.getRefreshableView(),swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					// With no connection no request is sent, so the spinner is stopped after one
					// second by hand, or it would keep spinning.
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
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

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
					// Advanced before the request; the 404 branch steps it back, e.g. a failed
					// load of page 3 returns it to 2 so the next pull asks for page 3 again.
					currentPage++;
					initLoadData(PULLUPTOREFRES);
				}
			}
		});
		errorview=(NoNetView)view.findViewById(R.id.gongyint_error);
		list = new ArrayList<CP_List>();
		return view;
	}
	@Override
	public void initData() {
		userId = SharedPreferencesUtil.readUserId(context);
		custId = SharedPreferencesUtil.readCustId(context);
		dialog = VelviZoUtil.createLoadingDialog(context);
		gson = new Gson();
		qiYeAdapter = new ShanDongHeBeiAdapter(context);
		// Relies on context, listView and errorview having been set in initView.
		initLoadData(REFRESH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent=new Intent(context,HuaBeiDetailsActivity.class);
				// The first row is the pull-to-refresh header
				if (postion -1>=0){
					// Position 1 maps to jzgList index 0.
					String jzId=jzgList.get(postion -1).getCompany_id()+"";
					intent.putExtra("companyId",jzId);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen restarts at page one, so rows added by load-more are replaced by
		// the first page.
		currentPage = 1;
		initLoadData(REFRESH);
	}
	/**
	 * Callers pass REFRESH or PULLUPTOREFRES, the same values handler switches on to decide
	 * between replacing and appending rows.
	 */
	private void initLoadData(int fram) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/follow/selectFollowCompanyList.do");
			params.addBodyParameter("companyGang", "3");
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("pageIndex", currentPage+"");
			params.addBodyParameter("pageSize", "12");
			VelviZoHttp.postHttp(handler, params, fram, 2);
		}
		else {
			// Offline nothing is sent, so currentPage keeps whatever value the caller gave it.
			VelviZoUtil.getErroToast(context);
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {

				// Parses a list of CP_List into list and only changes visibility; the adapter and
				// jzgList are left untouched.
				case 2:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					try {

						BaseBean<List<CP_List>> myUserBean = gson
								.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
								}
										.getType());
						if (myUserBean != null && myUserBean.getCode() == 0) {
							list = myUserBean.getContent();
							if (list != null && list.size() > 0) {
								listView.setVisibility(View.VISIBLE);
								errorview.setVisibility(View.GONE);
							}
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context, myUserBean.getMsg());
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case REFRESH:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Only the swipe spinner is stopped here; the list's own indicator is
					// completed only when rows arrive.
					swipeLayout.setRefreshing(false);
					try {

						BaseBean<Lybean2> baseBean = gson.fromJson(result, new TypeToken<BaseBean<Lybean2>>() {
						}.getType());
						if (baseBean != null && baseBean.getCode() == 0) {
							// Replaces the rows and rebinds the adapter. An empty page clears the
							// adapter rows and shows errorview.
							jzgList = baseBean.getContent().getList();
							if (jzgList != null && jzgList.size() > 0) {
								errorview.setVisibility(View.GONE);
								qiYeAdapter.setList(jzgList);
								// Setting the adapter again makes the list redraw from the new
								// jzgList.
								listView.setAdapter(qiYeAdapter);
								listView.onRefreshComplete();
							}else{
								jzgList = new ArrayList<HuaBeiBean>();
								qiYeAdapter.setList(jzgList);
								qiYeAdapter.notifyDataSetChanged();
								errorview.setVisibility(View.VISIBLE);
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
					// Completed before parsing, so the footer indicator stops even when parsing
					// throws.
					listView.onRefreshComplete();
					try {

						BaseBean<Lybean2> baseBean = gson.fromJson(result, new TypeToken<BaseBean<Lybean2>>() {
						}.getType());
						if (baseBean != null && baseBean.getCode() == 0) {
							List<HuaBeiBean> jzgList2 = baseBean.getContent().getList();
							if (jzgList2 != null && jzgList2.size() > 0) {
								errorview.setVisibility(View.GONE);
								// Appends to jzgList, the list last passed to qiYeAdapter.setList,
								// and then notifies the adapter so the new rows appear.
								jzgList.addAll(jzgList2);
								listView.setAdapter(qiYeAdapter);
								qiYeAdapter.notifyDataSetChanged();
							}
						}else{
							VelviZoUtil.getToast(context,"没有更多数据了");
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
					// isRefreshing is true only for the list's own pull-up gesture, so a failed
					// swipe refresh leaves currentPage alone.
					if (listView.isRefreshing() && currentPage > 1) {
						currentPage--;
					}
					listView.onRefreshComplete();
					VelviZoUtil.getToast(context,"服务器连接失败");
					break;
			}
		}

	};

}
