/*
 * Shows a paged list of buy/sell listings under a header row of address, post, category and filter
 * buttons. Page 1 comes from the first load, swipe-down refresh, the address picker and EventBus
 * events, and scrolling to the bottom appends further pages. Each request sends the fragment's
 * handler a message code, and the handler parses the JSON and updates the adapter, the empty view
 * and the paging flag. currentPage, isUpDown and the filter fields are shared between the request
 * methods and the handler, so any path that reloads page 1 resets them first.
 */
package com.velvizo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.ClassifyActivity;
import com.velvizo.activity.PublicDeal;
import com.velvizo.activity.XuanZeCityActivity;
import com.velvizo.adapter.BuAndSelAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.BuAndSelBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.User;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BuyingAndSellingFragment extends BaseFragment implements
		View.OnClickListener {
	private PullToRefreshListView listView;
	/**
	 * The inner ListView wrapped by listView; the header row is attached to it, not to the
	 * wrapper.
	 */
	private ListView listView2;
	private VelviZoSwipeRefreshLayout layout;
	private AutoLinearLayout dizhi, fabu, pinzhong, shaixuan;
	private Context context;
	private NoNetView jb_error;
	private BuAndSelAdapter adapter;
	private List<BuAndSelBean> buandsel;
	/**
	 * One-based page number sent as current_page; incremented before each load-more request and
	 * reset to 1 before each first-page reload.
	 */
	private int currentPage = 1;
	/**
	 * Message codes that travel with each request and come back as msg.what, so the handler can
	 * tell which request a response answers.
	 */
	private final int PULLUPTOREFRES = 2, REFRES = 3, FABUXUQIU = 4,
			CHONGXINJIAZAI = 5;
	private String cust_id, userId;
	/**
	 * isUpDown gates load-more; it turns false when a load-more page arrives empty.
	 */
	private boolean isUpDown = true, Initialize = true;
	private TextView tv_pinzhong, tv_diqu;
	/**
	 * The ids are sent as filters and start as null, except tradename_id, which starts empty; the
	 * names are stored on return from the address picker but never sent.
	 */
	private String area_id, province_id, country_id, areaName, provinceName,
			countryName, tradename_id = "";
	private String grade = "";

	@Override
	public View initView() {
		// 注册
		EventBus.getDefault().register(this);
		context = getActivity();

		/** 头布局 */
		View headLayout = View.inflate(context, R.layout.andheadlayout, null);
		dizhi = (AutoLinearLayout) headLayout.findViewById(R.id.ll_dizhi);
		fabu = (AutoLinearLayout) headLayout.findViewById(R.id.ll_fabu);
		pinzhong = (AutoLinearLayout) headLayout.findViewById(R.id.ll_pinzhong);
		shaixuan = (AutoLinearLayout) headLayout.findViewById(R.id.ll_shaixuan);
		tv_pinzhong = (TextView) headLayout.findViewById(R.id.tv_pinzhong);
		tv_diqu = (TextView) headLayout.findViewById(R.id.tv_diqu);
		dizhi.setOnClickListener(this);
		fabu.setOnClickListener(this);
		pinzhong.setOnClickListener(this);
		shaixuan.setOnClickListener(this);

		View view = View.inflate(context, R.layout.buandsellayout, null);
		layout = (VelviZoSwipeRefreshLayout) view
				.findViewById(R.id.jb_swipeLayout);
		listView = (PullToRefreshListView) view.findViewById(R.id.jb_listview);
		listView2 = listView.getRefreshableView();
		// Once the header is added, list positions no longer match indexes in buandsel; the item
		// click handler offsets for this.
		listView2.addHeaderView(headLayout);
		jb_error = (NoNetView) view.findViewById(R.id.jb_error);
		layout.autoRefresh();
		VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
				layout);
		// Swipe refresh reloads page 1 through initInitialize, which sends no address, grade or
		// trade filters.
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// 判断网络
				if (!VelviZoUtil.IsHaveInternet(context)) {
					VelviZoUtil.getErroToast(context);
					listView.postDelayed(new Runnable() {
						public void run() {
							// Hides the spinner after a second so the refresh does not appear to
							// hang without a network.
							layout.setRefreshing(false);
						}
					}, 1000);
					return;
				}
				currentPage = 1;
				isUpDown = true;
				// The spinner stops here, and the progress dialog shown by the request covers the
				// wait instead.
				layout.setRefreshing(false);
				initInitialize();
			}
		});
		listView.noShuXin();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {// 滚动到底部
				// Loads the next page once the last row is visible and there are more than 6 rows.
				// Once an empty page arrives, scrolling to the bottom no longer sends requests,
				// until the first page is reloaded.
				if (isUpDown && (dialog == null || !dialog.isShowing()) && totalItemCount > 6
						&& firstVisibleItem + visibleItemCount == totalItemCount) {
					currentPage++;
					initLoadData(PULLUPTOREFRES);
				}
			}
		});

		return view;
	}

	/**
	 * Requests page currentPage with the same fixed listing parameters as initLoadData but no
	 * filters, so the response replaces the whole list through the CHONGXINJIAZAI case.
	 */
	private void initInitialize() {

		// 判断网络
		if (!VelviZoUtil.IsHaveInternet(context)) {
			VelviZoUtil.getErroToast(context);
			return;
		}
		// While this dialog is showing, onScroll sends no further page requests; wangluo dismisses
		// it when the response arrives.
		dialog.show();
		RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/shopinfo/searchproduct.do");
		params.addBodyParameter("product_type", "2");
		params.addBodyParameter("add_user", "");
		params.addBodyParameter("product_status", "1");
		params.addBodyParameter("sort_method", "1");
		params.addBodyParameter("cust_id", cust_id);
		params.addBodyParameter("current_page", "" + currentPage);
		VelviZoHttp.postHttp(handler, params, CHONGXINJIAZAI, 2);
	}

	@Override
	public void initData() {
		adapter = new BuAndSelAdapter(context);
		listView.setAdapter(adapter);
		// cust_id and userId must be read before the first load and before the post button is
		// used, because both requests send them.
		cust_id = SharedPreferencesUtil.readCustId(context);
		userId = SharedPreferencesUtil.readUserId(context);
		initLoadData(REFRES);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(context,
							LiangXiaoDetailActivity.class);
					// Subtracting 2 turns a list position into an index in buandsel. A tap on a
					// row outside the data gives an index out of range, which lands in the empty
					// catch, so nothing opens.
					intent.putExtra("product_id", "" + buandsel.get(position-2).getProduct_id());
					intent.putExtra("add_user", buandsel.get(position-2).getAdd_user());
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dizhi:
			Intent intent = new Intent(context, XuanZeCityActivity.class);
			// Request code 2 is matched in onActivityResult, which applies the chosen address.
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_fabu:
			// Posting first fetches the user's profile; the FABUXUQIU case opens the post screen
			// only for a verified account.
			initUserInfo(FABUXUQIU);
			break;
		case R.id.ll_pinzhong:
			startActivity(new Intent(context, ClassifyActivity.class));
			break;
		case R.id.ll_shaixuan:
			VelviZoUtil.getToast(context, "抱歉、此功能暂时未开放！");
			break;
		}
	}

	/** 判断用户有没有实名认证 */
	private void initUserInfo(int flag) {
		RequestParams params = new RequestParams(
				"http://app.grainmarket.example/website-mg/userinfo/showPersonAll.do");
		params.addBodyParameter("userId", userId);
		VelviZoHttp.postHttp(handler, params, flag, 2);
	}

	/**
	 * Builds a listing search with every current filter and posts it. The flag chooses how the
	 * handler applies the result: REFRES replaces the list, PULLUPTOREFRES appends to it.
	 */
	private void initLoadData(int pulluptorefres) {

		// 判断网络
		if (!VelviZoUtil.IsHaveInternet(context)) {
			VelviZoUtil.getErroToast(context);
			return;
		}
		dialog.show();
		RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/shopinfo/searchproduct.do");
		params.addBodyParameter("product_type", "2");
		params.addBodyParameter("add_user", "");
		params.addBodyParameter("product_status", "1");
		params.addBodyParameter("sort_method", "1");
		params.addBodyParameter("cust_id", cust_id);
		// Null ids are passed as they are, so the very first load goes out with no address chosen.
		params.addBodyParameter("delivery_province_id", province_id);
		params.addBodyParameter("delivery_city_id", area_id);
		params.addBodyParameter("delivery_address", country_id);
		params.addBodyParameter("grade", grade);// 等级
		params.addBodyParameter("trade_id", tradename_id);
		params.addBodyParameter("current_page", "" + currentPage);
		VelviZoHttp.postHttp(handler, params, pulluptorefres, 2);
	}

	/**
	 * Runs on the thread that created the fragment, so it can touch the views directly. Every case
	 * calls wangluo first, so the spinner and dialog close even when parsing fails or the server
	 * code is nonzero.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case CHONGXINJIAZAI:
				wangluo();
				try {
					BaseBean<List<BuAndSelBean>> chongxin = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<BuAndSelBean>>>() {
							}.getType());
					// A null result or a nonzero code leaves the current list as it is.
					if (chongxin == null || chongxin.getCode() != 0) {
						return;
					}
					buandsel = chongxin.getContent();
					// An empty result clears the adapter's list and shows the no-data view.
					if (buandsel == null || buandsel.size() <= 0) {
						buandsel = new ArrayList<BuAndSelBean>();
						adapter.setList(buandsel);
						jb_error.setVisibility(View.VISIBLE);
						return;
					}
					jb_error.setVisibility(View.GONE);
					adapter.setList(buandsel);
					// Ends any pull-to-refresh animation still running on the wrapper list.
					listView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case REFRES:
				wangluo();
				try {
					BaseBean<List<BuAndSelBean>> refres = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<BuAndSelBean>>>() {
							}.getType());
					if (refres == null || refres.getCode() != 0) {
						return;
					}
					buandsel = refres.getContent();
					// No matches: all filters are cleared and the list is reloaded unfiltered; with no
					// filter set there is nothing to clear, so the empty view shows instead.
					// currentPage is not reset here.
					if (buandsel == null || buandsel.size() <= 0) {
						if (StringUtils.isEmpty(province_id) && StringUtils.isEmpty(tradename_id)) {
							jb_error.setVisibility(View.VISIBLE);
							return;
						}
						province_id = "";
						area_id = "";
						country_id = "";
						grade = "";
						tradename_id = "";
						VelviZoUtil.getToast(context, "没有符合条件的数据！");
						// The filters are already empty at this point, so the repeated request
						// cannot hit this branch again through the filter check; an empty second
						// result shows the empty view.
						initLoadData(REFRES);
						return;
					}
					jb_error.setVisibility(View.GONE);
					adapter.setList(buandsel);
					listView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case PULLUPTOREFRES:
				wangluo();
				try {
					BaseBean<List<BuAndSelBean>> pullupt = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<BuAndSelBean>>>() {
							}.getType());
					if (pullupt == null || pullupt.getCode() != 0) {
						return;
					}
					// Appends to buandsel, so this case depends on an earlier first-page load
					// having set that list.
					List<BuAndSelBean> content = pullupt.getContent();
					if (content == null || content.size() <= 0) {
						// Stops onScroll from sending more requests; only a first-page reload sets
						// it back to true.
						isUpDown = false;
						return;
					}
					jb_error.setVisibility(View.GONE);
					buandsel.addAll(content);
					adapter.setList(buandsel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FABUXUQIU:
				wangluo();
				try {
					BaseBean<User> fabux = gson.fromJson(result,
							new TypeToken<BaseBean<User>>() {
							}.getType());
					if (fabux == null || fabux.getCode() != 0) {
						return;
					}
					User user = fabux.getContent();
					if (user == null) {
						return;
					}
					// A cust_state of 1 opens the post screen. Any other value shows the
					// verification dialog, built from the state and the card status.
					if (user.getCust_state() == 1) {
						startActivity(new Intent(context, PublicDeal.class));
					} else {
						VelviZoUtil.showAuthDialog(context,
								user.getCust_state(), user.getCard_status());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};

	};

	/**
	 * Shared cleanup for every response: stops the swipe spinner and closes the progress dialog if
	 * it is open.
	 */
	private void wangluo() {
		// 停止刷新
		layout.setRefreshing(false);
		// 关闭对话框
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with result code 10 from the address picker is applied; data is read
		// without a null check.
		if (requestCode == 2) {
			if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					provinceName = bundle.getString("provinceName");// 得到新Activity关闭后返回的数据
					province_id = bundle.getString("province_id");
					areaName = bundle.getString("areaName");// 得到新Activity关闭后返回的数据
					area_id = bundle.getString("area_id");
					countryName = bundle.getString("countryName");// 得到新Activity关闭后返回的数据
					country_id = bundle.getString("country_id");
					// Returning to page 1 with isUpDown re-enabled means the new address filter
					// starts a fresh paged list.
					currentPage = 1;
					isUpDown = true;
					initLoadData(REFRES);
				}
			}
		}
	}

	// ***************************** EventBus的反注册 **********************************
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// *************************** EventBus的处理事件 ************************
	public void onEvent(MsgBean strEvent) {
		// This id reloads page 1 with no filters, the same path as swipe refresh.
		if (strEvent.getId().equals("发布买卖")) {
			currentPage = 1;
			isUpDown = true;
			initInitialize();
		}
		/** 采购分类 */
		if (strEvent.getId().equals("分类")) {
			// The event index becomes the trade filter, and page 1 reloads with all current
			// filters; an empty result then clears every filter through the REFRES case.
			tradename_id = strEvent.getIndex();
			currentPage = 1;
			isUpDown = true;
			initLoadData(REFRES);
		}

	}
}
