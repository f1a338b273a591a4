/*
 * Shows a paged list of supply and demand entries filled from a server search. Swipe-down and the
 * filter setters reset to page 1 and request with REFRESH, while pull-up at the list end raises
 * currentPage and requests with PULLUPTOREFRES. initLoadData sends the filter fields, screen and
 * currentPage with that flag, and the handler branches on msg.what: 0 is treated as a failure, and
 * REFRESH or PULLUPTOREFRES as a reply body to parse. Each setter stores its value before
 * requesting, since every request reads these shared fields; initData uses listView, so initView
 * must have run first.
 */
package com.velvizo.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeInfoFragment extends BaseFragment {

    private Dialog dialog;
    private VelviZoSwipeRefreshLayout swipeLayout;
    private PullToRefreshListView listView;
    private NoNetView ll_error;

    private int which_fragment;
    private Context context;

    private HomeBuyAdapter listAdapter;
    private List<HomeBuyBean> lists;

    private Gson gson;

    /**
     * These flags are passed with each request and matched as msg.what in the handler, so they
     * must stay distinct from each other and from 0, which the handler reads as a failed request.
     */
    private final int REFRESH = 1;
    private final int PULLUPTOREFRES = 2;

    private int stateRz;//是否认证
    private int grainTypeId;//品种id
    private String areaIds = "0";//城市id
    private int industry_id;//行业id
    private String grainTypeName = "";//品种Name
    /**
     * Starts at 1; a pull-up raises it before requesting, and a failed pull-up lowers it again so
     * the same page is asked for next time.
     */
    private int currentPage = 1;
    private int searchType;//是买还是卖的搜索
    private int cityType;//1：固定地点，0：任意地点

    private String screen = "";//关键字搜索

    private BuyFragment buyFragment;

    /**
     * buyFragment is only used so a swipe refresh can call removeSousuo on it, and it is
     * null-checked before that call.
     */
    public HomeInfoFragment(BuyFragment buyFragment) {
        this.buyFragment = buyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Defaults when the argument is absent: which_fragment 1, searchType 2 (buy), stateRz 0.
        which_fragment = bundle.getInt("which_fragment", 1);
        searchType = bundle.getInt("searchType", 2);//1:卖，2：买
        stateRz = bundle.getInt("stateRz", 0);//是否认证
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.home_info_fragment, null);
        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        ll_error = (NoNetView) view.findViewById(R.id.ll_error);
        context = getActivity();
        // PULL_FROM_END gives the list only a pull-up gesture; pull-down refresh comes from
        // swipeLayout instead, which is why onPullDownToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a toast is shown and the spinner is stopped after 1000 ms without any
                // request, so currentPage and screen keep their values.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // A swipe refresh drops the keyword search here and in buyFragment, so page 1
                    // is fetched using only the other filters.
                    currentPage = 1;
                    screen = "";
                    if(buyFragment != null){
                        buyFragment.removeSousuo();
                    }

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
                // Offline, the pull is closed after 1000 ms and currentPage is not raised, so no
                // page is skipped.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Raised before the request: from page 1, the request asks for page 2, and a
                    // failure reply brings it back to 1.
                    currentPage++;
                    Log.d("页码", currentPage + "页");
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // lists starts empty and is shared with the adapter; searchType is handed to the adapter
        // as well.
        lists = new ArrayList<>();
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();
        listAdapter = new HomeBuyAdapter(context, lists, searchType);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A load happens only when the fragment becomes visible with nothing listed, so
            // showing it again does not refetch an already filled list.
            if (lists == null || lists.size() == 0) {
                if (VelviZoUtil.IsHaveInternet(context)) {
                    swipeLayout.setRefreshing(true);
                    currentPage = 1;
                    initLoadData(REFRESH);
                } else {
                    VelviZoUtil.getErroToast(context);
                    swipeLayout.setRefreshing(false);
                }
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 0://请求失败
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    // listView reports refreshing only during a pull-up, so only a failed pull-up
                    // undoes its page increment; a failed swipe refresh leaves currentPage as it
                    // was set.
                    if (listView.isRefreshing()) {
                        currentPage--;
                    }
                    listView.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");

                    break;
                case REFRESH:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<List<HomeBuyBean>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<HomeBuyBean>>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // The server content replaces lists, so later pull-up pages are
                            // appended to this list; empty or null content shows ll_error and
                            // hides the list.
                            lists = myUserBean.getContent();
                            if (lists != null && lists.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                listAdapter.setList(lists);
                            } else {
                                ll_error.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero code resets paging to page 1 and shows the server's msg
                            // when it has one.
                            currentPage = 1;
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case PULLUPTOREFRES:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The pull-up indicator is closed before parsing, so it stops even if the body
                    // cannot be read.
                    listView.onRefreshComplete();
                    try {
                        BaseBean<List<HomeBuyBean>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<HomeBuyBean>>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            List<HomeBuyBean> linshiList = myUserBean.getContent();
                            // An empty page leaves the list as it is but keeps currentPage raised,
                            // so the next pull-up asks for the page after it.
                            if (linshiList != null && linshiList.size() > 0) {
                                lists.addAll(linshiList);
                                listAdapter.setList(lists);
                            }
                        } else {
                            // A non-zero code undoes the increment made in onPullUpToRefresh.
                            currentPage--;
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the setters, this reloads without checking connectivity or showing the spinner.
     */
    public void refreshList() {//重置搜索
        currentPage = 1;
        screen = "";
        initLoadData(REFRESH);
    }

    /**
     * The keyword is kept even when offline, so it is sent with the next request made by any path
     * other than swipe refresh, which clears it.
     */
    public void setSousuo(String value) {
        this.screen = value;
        if (VelviZoUtil.IsHaveInternet(context)) {
            swipeLayout.setRefreshing(true);
            currentPage = 1;
            initLoadData(REFRESH);
        }
    }

    public void setNotify(int linshigrainTypeId) {
        // Only a changed value reloads; offline the new value is still stored and used by the next
        // request.
        if (linshigrainTypeId != stateRz) {
            stateRz = linshigrainTypeId;
            if (VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }

    public void setNotifyByCity(String linshiareaIds, int linshicityType) {
        // Area ids are compared as strings; cityType is updated only when the area id changes, so
        // a new cityType with the same ids is ignored.
        if (!linshiareaIds.equals(areaIds)) {
            areaIds = linshiareaIds;
            cityType = linshicityType;
            if (VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }

    public void setNotifyByHanyYe(int linshiIndustryId) {
        if (linshiIndustryId != industry_id) {
            industry_id = linshiIndustryId;
            if (VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }

    public void setNotifyByPinZhong(int linshigrainTypeId, String linshigrainTypeName) {
        // A change is detected on the id alone; the name is stored alongside it and sent only when
        // non-empty.
        if (linshigrainTypeId != grainTypeId) {
            grainTypeId = linshigrainTypeId;
            grainTypeName = linshigrainTypeName;
            if (VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }

    /**
     * 加载具体的网络数据
     */
    private void initLoadData(int flag) {
        // Every value is sent as a string built by concatenation, e.g. currentPage 2 becomes "2".
        RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/searchLiang.do");
        params.addBodyParameter("paramType", "1");//0-查查量币，1-liang
        params.addBodyParameter("stateRz", "" + stateRz);//是否认证
        // Sent as 3 whatever the searchType field holds; that field only picks which saved area is
        // read below.
        params.addBodyParameter("searchType", "3");//1-卖，2-买，3-供求 【必填】
        // When which_fragment is 3, the saved sale area is read for searchType 1 and the saved buy
        // area otherwise, and the areaIds field is still added as well.
        if (which_fragment == 3) {
            if (searchType == 1) {
                params.addBodyParameter("areaIds", "" + SharedPreferencesUtil.readAreaSale(context));//地域id
            } else {
                params.addBodyParameter("areaIds", "" + SharedPreferencesUtil.readAreaBuy(context));//地域id
            }
        }
        params.addBodyParameter("isVIP", "1");//VIP会员量币优先匹配，0.否，1.是
        params.addBodyParameter("currentPage", "" + currentPage);//当前页
        params.addBodyParameter("areaIds", "" + areaIds);//地域id
        params.addBodyParameter("cityType", "" + cityType);//1：固定地点，0：任意地点
        params.addBodyParameter("industry_id", "" + industry_id);//行业id
        params.addBodyParameter("grainTypeId", "" + grainTypeId);//品种id
        params.addBodyParameter("screen", screen);//筛选条件
        // grainTypeName defaults to "", so it is left out until setNotifyByPinZhong stores a
        // non-empty name.
        if (!grainTypeName.equals("")) {
            params.addBodyParameter("grainTypeName", "" + grainTypeName);//品种Name
        }
        // flag is passed to VelviZoHttp.postHttp together with the handler; the handler's REFRESH
        // and PULLUPTOREFRES branches match the two flag values used here.
        VelviZoHttp.postHttp(handler, params, flag, 1);
    }
}
