/*
 * Shows the current user's supply product listings as a paged list loaded by POST requests. A
 * swipe-down refresh reloads page one, and a pull-up at the end of the list asks for the next
 * page. initView builds the views and their listeners. initData reads the user and organization
 * ids and creates the loading dialog, Gson and adapter; initLoadData and the handler rely on these
 * fields. Replies come back through the handler, which picks a branch by msg.what: REFRESH
 * replaces the list, PULLUPTOREFRES appends to it, and the 404 branch ends the loading state.
 */
package com.velvizo.fragment.gongying;

import android.app.Dialog;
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
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.MsgBean;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class Supplyfragment extends BaseFragment {
    private Context context;

    //刷新
    private VelviZoSwipeRefreshLayout swipeLayout;
    //列表
    private PullToRefreshListView listView;
    //缺省页面
    private NoNetView errorview;

    /**
     * These flags are passed to postHttp and matched against msg.what in the handler, so each
     * reply goes to the branch for the gesture that started the request.
     */
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;
    /**
     * The page number starts at 1. It is reset to 1 on a swipe refresh, raised before each pull-up
     * request, and lowered again in the 404 branch when a pull-up is still in progress.
     */
    private int currentPage = 1;

    /**
     * The adapter and the item click listener both read this list. The REFRESH branch replaces the
     * reference and passes the new list to the adapter through setList.
     */
    private List<CP_List> list;
    private GyAdapter gyAdapter;

    private String userId;
    private String custId;
    public Dialog dialog;

    public Gson gson;

    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.fragment_up, null);
        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.gongying_swipeLayout);
        listView = (PullToRefreshListView) view.findViewById(R.id.gongying_listview);
        // The list view only reacts to pulls from the end, which is why onPullDownToRefresh is
        // empty; pulling down is handled by the swipe layout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    // When there is no network, the spinner is stopped after one second, so it
                    // shows briefly and then clears.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // The page is reset before the request, so current_page is sent as 1.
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
                    // The page is raised before the request. For example, from page 2 the request
                    // sends current_page=3, and a 404 reply lowers it back to 2.
                    currentPage++;
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });

        errorview = (NoNetView) view.findViewById(R.id.gongyint_error);
        list = new ArrayList<>();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering as sticky delivers a MsgBean posted before onStart; the unregister call in
        // onStop balances it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //刷新页面
    public void onEventMainThread(MsgBean msg) {
        // Both message ids do the same thing: they trigger a reload and notify the adapter.
        // gyAdapter must already have been created in initData.
        if ("刷新".equals(msg.getId())) {
            swipeLayout.autoRefresh();
            gyAdapter.notifyDataSetChanged();
        } else if ("修改".equals(msg.getId())) {
            swipeLayout.autoRefresh();
            gyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();

        gyAdapter = new GyAdapter(list, context, 0);
        listView.setAdapter(gyAdapter);

        //item点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, LiangXiaoDetailActivity.class);
                // The click position is one higher than the index into list, so the row at
                // position 1 opens list.get(0).
                intent.putExtra("product_id", "" + list.get(position - 1).getProduct_id());
                intent.putExtra("add_user", "" + list.get(position - 1).getAdd_user());
                startActivity(intent);
            }
        });
    }

    //加载数据
    private void initLoadData(int flag) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            // product_type "0" selects supply listings, and the empty strings send those filters
            // blank.
            RequestParams params = new RequestParams("http://app.example/website-mg/shopinfo/searchproduct.do");
            //当前用户id
            params.addBodyParameter("add_user", userId);
            //当前用户的机构id
            params.addBodyParameter("cust_id", custId);
            //供应
            params.addBodyParameter("product_type", "0");
            //商品状态
            params.addBodyParameter("product_status", "1");
            //交易品种
            params.addBodyParameter("trade_id", "");
            //交货地址
            params.addBodyParameter("delivery_province_id", "");
            params.addBodyParameter("delivery_city_id", "");
            params.addBodyParameter("delivery_address", "");
            params.addBodyParameter("position", "");
            //排序方式
            params.addBodyParameter("sort_method", "1");
            /**当前页*/
            params.addBodyParameter("current_page", currentPage + "");
            /**等级*/
            params.addBodyParameter("grade", "");
            VelviZoHttp.postHttp(handler, params, flag, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every branch reads msg.obj as a String, including the 404 branch, which does not use
            // it.
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRESH:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The dialog and spinner are stopped before parsing, so a parse exception
                    // still ends the loading state.
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // A null content becomes an empty list, so the filter and the
                            // empty-page handling below still run.
                            list = myUserBean.getContent() != null ? myUserBean.getContent() : new ArrayList<CP_List>();
                            /**若id为空为无效数据移除掉*/
                            for (int i = 0; i < list.size(); i++) {
                                CP_List cl = list.get(i);
                                if (cl == null || cl.getUser_id() == null || "".equals(cl.getUser_id()) || cl.getProduct_id() == 0) {
                                    list.remove(i);
                                    i--;
                                }
                            }
                            if (list != null && list.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                errorview.setVisibility(View.GONE);
                                gyAdapter.setList(list);
                            } else {
                                // An empty first page shows the default view and the adapter is
                                // given the same empty list.
                                errorview.setVisibility(View.VISIBLE);
                                gyAdapter.setList(list);
                            }
                        } else {
                            // A non-zero code shows the server's message, but only when that
                            // message is not empty.
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or handling error is only printed, and the list keeps its
                        // previous contents.
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listView.onRefreshComplete();
                    try {
                        BaseBean<List<CP_List>> myUserBean2 = gson.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
                        }.getType());
                        if (myUserBean2 != null && myUserBean2.getCode() == 0) {
                            // An empty or null page leaves the list and the adapter unchanged.
                            List<CP_List> zixun2 = myUserBean2.getContent();
                            if (zixun2 != null && zixun2.size() > 0) {
                                // The whole list is filtered again after the append. Earlier
                                // entries already passed the filter, so only new invalid entries
                                // are removed.
                                list.addAll(zixun2);
                                /**若id为空为无效数据移除掉*/
                                for (int i = 0; i < list.size(); i++) {
                                    CP_List cl = list.get(i);
                                    if (cl == null || cl.getUser_id() == null || "".equals(cl.getUser_id()) || cl.getProduct_id() == 0) {
                                        list.remove(i);
                                        i--;
                                    }
                                }
                                gyAdapter.setList(list);
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean2.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean2.getMsg());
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
                    // Only the pull-up list view is checked here, so a failed pull-up undoes its
                    // page increment and the next pull-up asks for the same page again.
                    if (listView.isRefreshing()) {
                        currentPage--;
                    }
                    listView.onRefreshComplete();
                    // The toast reports that the server connection failed.
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };
}
