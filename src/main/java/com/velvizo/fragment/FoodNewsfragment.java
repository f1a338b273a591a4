/*
 * Shows a paged news list that a swipe-down reloads from page 1 and a pull-up at the list end
 * extends with the next page. Both gestures check connectivity first; initHttpData then posts the
 * page request through VelviZoHttp with a what code. The reply comes back to handler, which parses
 * it into BaseBean<Zixun> and either replaces zixun or appends to it. currentPage is the state the
 * gestures and handler share: a refresh resets it to 1, and each successful load moves it forward.
 * initView must run before initData, which binds the adapter to listView.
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

public class FoodNewsfragment extends BaseFragment {


    private Context context;
    private PullToRefreshListView listView;
    private VelviZoSwipeRefreshLayout swipeLayout;
    private LinearLayout ll_error;

    private MyAdapter myadapter;


    /**
     * Rows shown by myadapter. A refresh replaces them with the server's list, and each later page
     * is added with addAll.
     */
    private List<item_list> zixun;

    /**
     * Message codes. The value handed to VelviZoHttp.postHttp comes back as msg.what, which is how
     * handler tells a full refresh from a page append; 404 is handled separately as a connection
     * failure.
     */
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;
    /**
     * Page number sent as pageIndex in the next request; starts at 1.
     */
    private int currentPage = 1;


    @Override
    public View  initView(){

        context=getActivity();

        View view = View.inflate(context, R.layout.fragment_supply,null);



        listView = (PullToRefreshListView) view.findViewById(R.id.food_listview);
        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.food_swipeLayout);

        ll_error = (LinearLayout) view.findViewById(R.id.food_ll_error);


        // Only the bottom pull is enabled on the list, because reloading from the top is left to
        // swipeLayout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        swipeLayout.autoRefresh();

        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Without a connection no request is sent, and the spinner is cleared after 1000
                // ms so it does not stay on screen.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // Reset before the request is built, so it asks for page 1 and handler's
                    // REFRESH branch replaces the whole list.
                    currentPage = 1;
                    swipeLayout.setRefreshing(true);
                    initHttpData(REFRESH);
                }

            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Same connectivity guard as the swipe refresh, but it ends the list's own footer
                // refresh instead.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // currentPage is sent unchanged. After a successful refresh it is already 2,
                    // so the first pull-up fetches page 2.
                    initHttpData(PULLUPTOREFRES);
                }


            }
        });


        zixun = new ArrayList<item_list>();

        return view;
    }


    @Override
    public void initData() {

        // A fresh empty list is handed to the adapter until the first REFRESH reply replaces it.
        zixun = new ArrayList<item_list>();


        // The cast holds because zixun was just created as an ArrayList.
        myadapter = new MyAdapter((ArrayList<item_list>) zixun,context);
        listView.setAdapter(myadapter);


    }


    private void initHttpData(int isWhat) {
        if (VelviZoUtil.IsHaveInternet(context)) {

            dialog.show();
            RequestParams params = new RequestParams ("http://app.grainmarket.example/website-mg/newsInfo/getNewsList.do");
            params.addBodyParameter("class_id", "171");
            params.addBodyParameter("pageIndex", currentPage + "");
            params.addBodyParameter("pageSize", "12");
            params.addBodyParameter("tradename_id", "");
            // isWhat is passed on so the reply arrives in handler with msg.what equal to REFRESH
            // or PULLUPTOREFRES.
            VelviZoHttp.postHttp(handler, params, isWhat, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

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
                    // The dialog and spinner are stopped before parsing, so they end even when
                    // parsing throws.
                    swipeLayout.setRefreshing(false);
                    try {

                        BaseBean<Zixun> myUserBean;

                        myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // zixun now refers to the server's list, so later pages are appended
                            // to it.
                            zixun = myUserBean.getContent().getItemList();
                            if (zixun != null && zixun.size() > 0) {
                                myadapter.setList(zixun);
                                ll_error.setVisibility(View.GONE);
                                // Page 1 has just loaded, so the next pull-up must request page 2.
                                // An empty result leaves currentPage unchanged and shows ll_error
                                // instead.
                                currentPage = 2;
                            } else {
                                ll_error.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-zero code resets paging so the next pull-up starts again from
                            // page 1. The server's message is shown as a toast if it has one.
                            currentPage = 1;
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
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

                        BaseBean<Zixun> myUserBean;

                        myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {

                            List<item_list> xian = myUserBean.getContent().getItemList();
                            if (xian != null && xian.size() > 0) {
                                zixun.addAll(xian);
                                myadapter.setList(zixun);
                                // Only a non-empty page advances currentPage. For example, with
                                // currentPage 3, an empty page 3 leaves it at 3, so the next
                                // pull-up asks for page 3 again.
                                currentPage++;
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

                // Connection failure: the dialog and both refresh indicators are stopped,
                // whichever gesture started the request, and a fixed toast is shown.
                case 404:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    listView.onRefreshComplete();

                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };

}
