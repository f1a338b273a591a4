/*
 * Shows a paged news list fetched by POST: a swipe-down refresh loads page 1, and a pull-up from
 * the list's end adds the next page. Both gestures check connectivity first. initHttpData then
 * sends currentPage with a flag that VelviZoHttp.postHttp hands back to the handler as msg.what.
 * The handler parses the JSON reply into BaseBean<Zixun>, replaces or extends zixun, pushes it to
 * myadapter and moves currentPage. initView must run before initData, because initData attaches
 * the adapter to the listView that initView looks up.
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
 *政策法规界面
 */
public class PolicyFoodfragment extends BaseFragment {
    private Context context;
    private  VelviZoSwipeRefreshLayout swipeLayout;
    /**
     * Rows currently shown. A successful refresh replaces it with the server's list and a
     * successful pull-up appends to it; each is followed by myadapter.setList.
     */
    private List<item_list> zixun;
    /**
     * The flag passed to VelviZoHttp.postHttp comes back as msg.what, so these values pick the
     * handler branch. In the handler, 404 means the server could not be reached.
     */
    private final int REFRESH = 4;// 刷新、上啦刷新
    private final int PULLUPTOREFRES = 5;
    private MyAdapter myadapter;
    private LinearLayout ll_error;
    /**
     * Page the next request asks for. A refresh resets it to 1, a refresh that returns rows sets
     * it to 2, and each pull-up that returns rows raises it by one, so a refresh then two pull-ups
     * request pages 1, 2 and 3.
     */
    private int currentPage = 1;// 当前 页码
    private PullToRefreshListView listView;

    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.fragment_supply, null);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.food_listview);
        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.food_swipeLayout);
        ll_error = (LinearLayout) view.findViewById(R.id.food_ll_error);
        // Only pulling from the end is enabled on the PullToRefreshListView, which is why
        // onPullDownToRefresh below is empty; refreshing from the top is left to swipeLayout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    // When offline, the spinner is hidden after a 1000 ms delay instead of at
                    // once; View.postDelayed runs the hide on the UI thread.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // A refresh always restarts at the first page before initHttpData reads
                    // currentPage into the request.
                    currentPage = 1;
                    swipeLayout.setRefreshing(true);
                    initHttpData(REFRESH);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // currentPage is not changed here; the handler raises it only after the page
                    // comes back with rows.
                    initHttpData(PULLUPTOREFRES);
                }
            }
        });
        // initData replaces this list with a new one, which it hands to the adapter.
        zixun = new ArrayList<item_list>();
        return view;
    }

    @Override
    public void initData() {
        zixun = new ArrayList<item_list>();
        // The cast to ArrayList holds because zixun is built as an ArrayList on the line above.
        myadapter = new MyAdapter((ArrayList<item_list>) zixun, context);
        listView.setAdapter(myadapter);
    }

    /**
     * @param flag 4:刷新 5:上拉加载更多
     */
    private void initHttpData(final int flag) {
        // The connectivity check is repeated here, so a call made offline only shows a toast,
        // sends nothing and leaves dialog hidden.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.portal.example/website-mg/newsInfo/getNewsList.do");
            params.addBodyParameter("class_id", "170");
            params.addBodyParameter("pageIndex", currentPage + "");
            // pageSize is fixed at 12, and pageIndex is whatever currentPage holds when the call
            // is made.
            params.addBodyParameter("pageSize", "12");
            params.addBodyParameter("tradename_id", "");
            VelviZoHttp.postHttp(handler, params, flag, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    /**
     * Receives each reply; msg.obj is cast to String before the switch, even for the 404 branch,
     * which does not read it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRESH:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The spinner is stopped before parsing, so it ends even if parsing throws.
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        // A null bean or a non-zero code skips the list update and resets
                        // currentPage to 1, showing the server's msg when it is not empty.
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            List<item_list> itemList = myUserBean.getContent().getItemList();
                            if (itemList != null && itemList.size() > 0) {
                                // zixun now refers to the server's list, so a later pull-up
                                // appends into that list.
                                zixun = itemList;
                                myadapter.setList(zixun);
                                ll_error.setVisibility(View.GONE);
                                // Page 1 is on screen, so the next pull-up asks for page 2.
                                currentPage = 2;
                            } else {
                                // An empty first page shows ll_error but leaves zixun and the
                                // adapter holding the previous rows.
                                ll_error.setVisibility(View.VISIBLE);
                            }
                        } else {
                            currentPage = 1;
                            if (myUserBean != null && !StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or reading content, such as a reply without
                        // content, ends in the same connection-failed toast as the 404 branch.
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "服务器连接失败");
                    }
                    break;

                case PULLUPTOREFRES:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The pull-up indicator is finished before parsing, so it ends whatever the
                    // reply holds.
                    listView.onRefreshComplete();
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            List<item_list> zixun2 = myUserBean.getContent().getItemList();
                            // An empty page changes nothing, so currentPage stays the same and the
                            // next pull-up asks for the same page again.
                            if (zixun2 != null && zixun2.size() > 0) {
                                zixun.addAll(zixun2);
                                myadapter.setList(zixun);
                                currentPage++;
                            }
                        } else {
                            if (myUserBean != null && !StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "服务器连接失败");
                    }
                    break;

                // Either gesture may have started the failed request, so both the swipe spinner
                // and the pull-up indicator are stopped here.
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;

                default:
                    break;
            }
        }

        ;
    };
}
