/*
 * Shows a paged list of companies fetched from the server, 12 per page. Pull-down refresh runs
 * through the swipe layout and pull-up paging through the list view. initView wires both gestures,
 * initData sets up the adapter and loads page 1, and onResume reloads page 1 each time the
 * fragment resumes. Every request goes through initLoadData, which tags it with REFRESH or
 * PULLUPTOREFRES so the handler either replaces hainanlist or appends to it. currentPage is
 * advanced before a pull-up request and stepped back when that request fails.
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
import com.velvizo.activity.Information;
import com.velvizo.adapter.Home_Qiye_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HainanBean;
import com.velvizo.bean.HannanBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ViolateFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private VelviZoSwipeRefreshLayout swipeLayout;
    private NoNetView errorview;
    /**
     * Backing list shown by the adapter; it is replaced on refresh and extended on pull-up.
     */
    private List<HannanBean> hainanlist;
    private Context context;
    private Home_Qiye_Adapter h1;
    private String userId, custId;
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;
    /**
     * Page index sent as pageIndex, starting at 1.
     */
    private int currentPage = 1;
    private GyAdapter gyAdapter;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRESH: // 下拉刷新
                    // dialog and gson are inherited fields, set in initData.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<HainanBean> baseBean = gson.fromJson(
                                result, new TypeToken<BaseBean<HainanBean>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            HainanBean hb = baseBean.getContent();
                            // A refresh replaces the list. A non-empty page hides the empty view;
                            // an empty or missing list is reset to a new empty list, and errorview
                            // is shown.
                            hainanlist = hb.getList();
                            if (hainanlist != null && hainanlist.size() > 0) {
                                errorview.setVisibility(View.GONE);
                                h1.setList(hainanlist, 0);
                            } else {
                                hainanlist = new ArrayList<>();
                                h1.setList(hainanlist, 0);
                                errorview.setVisibility(View.VISIBLE);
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
                case PULLUPTOREFRES:// 上拉刷新
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listView.onRefreshComplete();
                    try {
                        BaseBean<HainanBean> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<HainanBean>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            HainanBean hb = baseBean.getContent();
                            // New items are appended to the existing list. An empty page only
                            // shows a no-more-data toast, and the adapter is handed the same list
                            // again.
                            List<HannanBean> list = hb.getList();
                            if (list != null && list.size() > 0) {
                                hainanlist.addAll(list);
                            } else {
                                VelviZoUtil.getToast(context, "没有更多数据了");
                            }
                            h1.setList(hainanlist, 0);

                        } else {
                            // A non-zero code undoes the page advance made in onPullUpToRefresh,
                            // so the next pull-up asks for the same page again.
                            currentPage--;
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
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
                    listView.onRefreshComplete();
                    // On connection failure the page is stepped back, but never below 1. For
                    // example, a failed pull-up from page 2 to 3 returns to 2, and a failed
                    // refresh at page 1 stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }

        }

        ;
    };

    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.fragment_up, null);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.gongying_listview);
        // Only pull-up is enabled, so onPullDownToRefresh stays empty; pull-down is handled by
        // swipeLayout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只有上拉刷新
        errorview = (NoNetView) view.findViewById(R.id.gongyint_error);
        swipeLayout = (VelviZoSwipeRefreshLayout) view
                .findViewById(R.id.gongying_swipeLayout);
        swipeLayout.autoRefresh();// 一进入立即有刷新动画
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
                swipeLayout);
        swipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 回掉上面会自动设置成true刷新，但是如果没有网络我们需要给它设置成false
                        if (!VelviZoUtil.IsHaveInternet(context)) {
                            VelviZoUtil.getErroToast(context);
                            // The spinner is stopped after 1000 ms rather than at once.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);// 设置刷新动画关闭，数据回来再加载新的数组也可以
                                }
                            }, 1000);
                        } else {
                            // A refresh always restarts at page 1.
                            currentPage = 1;
                            swipeLayout.setRefreshing(true);// 设置刷新动画开始旋转，防止是下拉刷新的
                            initLoadData(REFRESH);
                        }
                    }
                });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();// 设置刷新动画关闭，数据回来再加载新的数组也可以
                        }
                    }, 1000);
                } else {
                    // The page is advanced before the request is sent; the handler rolls it back
                    // if the request fails.
                    currentPage++;
                    initLoadData(PULLUPTOREFRES);

                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();
        hainanlist = new ArrayList<>();
        h1 = new Home_Qiye_Adapter(context, hainanlist);
        listView.setAdapter(h1);
        initLoadData(REFRESH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are offset by one. Position 0 is ignored, and position p opens
                // Information with hainanlist entry p-1, passed under "hainan".
                if(position-1 != -1){
                    Intent intent=new Intent(context,Information.class);
                    intent.putExtra("hainan", hainanlist.get(position-1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新加载时从第一页开始，与下拉刷新一致
        currentPage = 1;
        initLoadData(REFRESH);
    }

    /**
     * 加载数据
     */
    private void initLoadData(int fram) {
        // Shows the loading dialog and posts the current page with a page size of 12. fram becomes
        // msg.what of the reply, which tells the handler whether to replace or append. Without a
        // connection, only an error toast is shown.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/follow/selectFollowCompanyList.do");
            params.addBodyParameter("companyGang","1");
            params.addBodyParameter("user_id", userId);
            params.addBodyParameter("pageIndex", currentPage + "");
            params.addBodyParameter("pageSize", 12 + "");
            VelviZoHttp.postHttp(handler, params, fram, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }
    /**
     * EventBus calls this on the main thread for posted MsgBean events. The ids 重新上架 and 修改
     * restart the swipe refresh; any other id is ignored.
     */
    public void onEventMainThread(MsgBean msg) {
        if("重新上架".equals(msg.getId())){
            swipeLayout.autoRefresh();
        }else if("修改".equals(msg.getId())){
            swipeLayout.autoRefresh();
        }
    }
}
