/*
 * Shows a paged list of companies from the server for companyQiye "3", reloaded by swiping down
 * and extended by pulling up. initView inflates the layout and attaches the swipe and pull-up
 * listeners. initData builds the list and adapter and asks for the first page. initHainamInfo
 * posts the filters and pageno, and the handler reads msg.what to replace the list (REFRESH),
 * append a page (PULLUPTOREFRES) or clear the spinners on 404. The listeners raise or reset
 * pageno, and the handler lowers it when a page fails.
 */
package com.velvizo.fragment.hainan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HaiNanQiYe;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.Home_Qiye_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HainanBean;
import com.velvizo.bean.HannanBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class LiangShi extends BaseFragment {
	private List<HannanBean> hainanlist;
	private Home_Qiye_Adapter h1;
	private Context context;
	private PullToRefreshListView listView;
	private VelviZoSwipeRefreshLayout swipeLayout;
	private static final int HANNAMSHICHANG = 1;
	private LinearLayout ll_error;
	private final int REFRESH = 4;
	private final int PULLUPTOREFRES = 5;
	/**
	 * Current page, starting at 1; a swipe reload sets it back to 1, and each pull-up adds one
	 * before the request is sent.
	 */
	private int pageno = 1;
	/**
	 * Must be non-null by the time a request is made, since initHainamInfo reads it without a
	 * check; initView fills it from the activity if no constructor argument gave it.
	 */
	private HaiNanQiYe haiNanQiYe;

	public LiangShi(HaiNanQiYe haiNanQiYe) {
		super();
		this.haiNanQiYe = haiNanQiYe;
	}

	/**
	 * Leaves haiNanQiYe null, so initView casts the hosting activity to HaiNanQiYe instead.
	 */
	public LiangShi() {
		super();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View initView() {
		context = getActivity();
		if (haiNanQiYe == null) {
			haiNanQiYe = (HaiNanQiYe) getActivity();
		}
		View view = View.inflate(context, R.layout.fragment_supply, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.food_listview);
		swipeLayout = (VelviZoSwipeRefreshLayout)view.findViewById(R.id.food_swipeLayout);
		ll_error = (LinearLayout) view.findViewById(R.id.food_ll_error);
		// Mode BOTH enables pull-up paging, but the pull-down callback is empty; a full reload
		// comes from swipeLayout.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		swipeLayout.autoRefresh();
	    VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					// Without network nothing will reach the handler, so the swipe spinner is
					// cleared after one second here.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 1000);
				} else {
					// The page goes back to 1 so the REFRESH reply replaces every loaded row.
					pageno = 1;
					initHainamInfo("3", REFRESH);
					swipeLayout.setRefreshing(true);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				} else {
					// The page is raised before sending, and the handler lowers it again on a
					// failed reply.
					pageno+=1;
					initHainamInfo("3", PULLUPTOREFRES);
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		hainanlist = new ArrayList<HannanBean>();
		h1 = new Home_Qiye_Adapter(context, hainanlist);
		listView.setAdapter(h1);
		initHainamInfo("3", REFRESH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run one past hainanlist indexes: position 0 does nothing, and
				// position 1 opens hainanlist.get(0).
				int position_ = position - 1;
				if(position_ != -1){
					Intent intent = new Intent(context, HuaBeiDetailsActivity.class);
					intent.putExtra("companyId", ""+hainanlist.get(position-1).getCompany_id());
					startActivity(intent);
				}
			}
		});
	}

	//companyQiye 1国企 3粮食
	private void initHainamInfo(String msg, int flag) {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// Shown for every request and dismissed by each handler branch.
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg//CompanyNew/selectCompanyNewX2");
			params.addBodyParameter("companyQiye", msg);
			params.addBodyParameter("companyGang", "1");
			params.addBodyParameter("pageNo", "" + pageno);
			// companyGrainmarket is added only when non-empty; companyPinzhong is added every
			// time.
			if(!StringUtils.isEmpty(haiNanQiYe.getCompanyGrainmarket())){
				params.addBodyParameter("companyGrainmarket", haiNanQiYe.getCompanyGrainmarket());
			}
			// Twelve rows per page, so page 2 covers rows 13 to 24.
			params.addBodyParameter("pageSize", "12");
			params.addBodyParameter("companyPinzhong", haiNanQiYe.getPinzhongName());
			// flag is returned as msg.what on the reply.
			VelviZoHttp.postHttp(handler, params, flag, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Created with the current thread's Looper, so replies touch the views on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case REFRESH:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				swipeLayout.setRefreshing(false);
				try {
					BaseBean<HainanBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<HainanBean>>() {}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						HainanBean hb = baseBean.getContent();
						List<HannanBean> newList = hb.getList();
						// A non-empty page becomes the new list; otherwise a fresh empty list is
						// set and ll_error is shown.
						if (newList != null && newList.size() > 0) {
							hainanlist = newList;
							ll_error.setVisibility(View.GONE);
							h1.setList(hainanlist, 0);
						} else {
							hainanlist = new ArrayList<HannanBean>();
							h1.setList(hainanlist, 0);
							ll_error.setVisibility(View.VISIBLE);
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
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
					BaseBean<HainanBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<HainanBean>>() {}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						HainanBean hb = baseBean.getContent();
						List<HannanBean> list = hb.getList();
						// A missing or empty page adds nothing and shows a toast instead, and
						// pageno is not lowered.
						if (list != null && list.size() > 0) {
							hainanlist.addAll(list);
						} else {
							VelviZoUtil.getToast(context, "没有更多数据了");
						}
						h1.setList(hainanlist, 0);
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
						// A failed page is rolled back, so with pageno 4 it returns to 3 and the
						// next pull-up requests page 4 again.
						pageno -= 1;
					}
				} catch (Exception e) {
					pageno -= 1;
					e.printStackTrace();
				}
				break;
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Any page above 1 is rolled back, whichever request failed; after a swipe reload
				// pageno is already 1, so it stays 1.
				if (pageno > 1) {
					pageno -= 1;
				}
				// Both indicators are cleared because the failure could belong to either request.
				swipeLayout.setRefreshing(false);
				listView.onRefreshComplete();
				VelviZoUtil.getToast(context, "服务器连接失败");// 404
				break;
			}
		};
	};
}
