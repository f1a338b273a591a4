/*
 * Shows a paged list of the products stored for the user id and cust id kept in SharedPreferences,
 * querying with product_type and product_status "2", with swipe-down reload and pull-up loading of
 * further pages. A swipe resets currentPage to 1 and a pull-up increments it before initLoadData
 * posts the query with handler as the reply target. handleMessage parses the JSON into list,
 * filters out incomplete rows and hands the result to gyAdapter: REFRESH replaces list, while
 * PULLUPTOREFRES appends and refilters. MsgBean events with id "重新上架" or "修改", received through
 * EventBus between onStart and onStop, trigger a reload.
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

/**
 * 已下架碎片
 *
 */
public class SoldOutFragment extends BaseFragment {
    /**
     * Set from getActivity() in initView and used by initData, the listeners and handler, so
     * initView must run first.
     */
    private Context context;

    //刷新界面控件
    private VelviZoSwipeRefreshLayout swipeLayout;
    //listview 集合
    private PullToRefreshListView listView;
    //网络错误显示页面
    private NoNetView errorview;

    //集合数据
    private List<CP_List> list;
    /**
     * Sent as add_user in every request.
     */
    private String userId;  //用戶的人id

    /**
     * Sent as cust_id in every request.
     */
    private String custId;

    /**
     * Also the msg.what codes in handler, so they must differ from each other, from 2 and from
     * 404.
     */
    private final int REFRESH = 4;   //下拉刷新
    private final int PULLUPTOREFRES = 5;  //上拉加载更多

    /**
     * 1-based page sent as current_page: reset to 1 on reload, raised by 1 on each pull-up.
     */
    private int currentPage = 1;

    /**
     * Built in initData with 1 as its third argument and updated through setList by the handler.
     */
    GyAdapter gyAdapter;


    @Override
    public View initView() {

        context = getActivity();

        // Same layout and view ids as PurchaseFragement.
        View view = View.inflate(context, R.layout.fragment_up, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.gongying_listview);
        // Only pulling from the bottom is enabled, so only onPullUpToRefresh does any work.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);


        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.gongying_swipeLayout);
        swipeLayout.autoRefresh();


        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // Offline: show a toast and clear the spinner 1000 ms later without touching
                // currentPage.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);

                } else {
                    // Restart at page 1 so the REFRESH reply replaces list rather than appending.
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
                    // Advance the page before requesting it; a non-zero reply code moves it back.
                    currentPage++;

                    initLoadData(PULLUPTOREFRES);

                }
            }
        });

        //网络错误显示页面
        errorview = (NoNetView) view.findViewById(R.id.gongyint_error);

        //集合初始化
        list = new ArrayList<>();

        return view;
    }

    @Override
    public void initData() {
        //读取用戶id
        userId = SharedPreferencesUtil.readUserId(context);
        //读取登录的人的cu_stid
        custId = SharedPreferencesUtil.readCustId(context);

        // dialog and gson must be set before any request, because initLoadData shows the dialog
        // and handler parses with gson.
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();

        // Starts over the empty list from initView.
        gyAdapter=new GyAdapter(list,context,1);
        listView.setAdapter(gyAdapter);

        //跳转产品详情界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent intent = new Intent(context, LiangXiaoDetailActivity.class);
                // The list counts one leading row, so position 1 maps to list.get(0).
                intent.putExtra("product_id", "" + list.get(position - 1).getProduct_id());
                intent.putExtra("add_user", "" + list.get(position - 1).getAdd_user());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration also replays the last sticky MsgBean, so a change posted while this
        // fragment was stopped still leads to a reload on start.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike PurchaseFragement, this only starts a reload and leaves the adapter to be redrawn by
     * the reply.
     */
    public void onEventMainThread(MsgBean msg) {
        if ("重新上架".equals(msg.getId())) {
           swipeLayout.autoRefresh();
        }else if("修改".equals(msg.getId())){
            swipeLayout.autoRefresh();
        }
    }


    /**
     * 网络请求原产品
     */
    private void initLoadData(int flag) {

        // Offline, only a toast appears and no request is posted.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();

            RequestParams params = new RequestParams("http://app.grainshop.example/website-mg/shopinfo/searchproduct.do");
            params.addBodyParameter("add_user", userId);
            params.addBodyParameter("cust_id", custId);
            // "2" for both type and status sets which products this tab lists (PurchaseFragement
            // sends "1").
            params.addBodyParameter("product_type", "2");
            params.addBodyParameter("product_status", "2");
            params.addBodyParameter("trade_id", "");
            params.addBodyParameter("delivery_province_id", "");
            params.addBodyParameter("delivery_city_id", "");
            params.addBodyParameter("delivery_address", "");
            params.addBodyParameter("position", "");
            params.addBodyParameter("sort_method", "1");
            params.addBodyParameter("current_page", "" + currentPage);
            params.addBodyParameter("grade", "");
            // handler's switch expects this flag or 404 as msg.what, with the JSON reply in
            // msg.obj.
            VelviZoHttp.postHttp(handler, params, flag, 2);

        } else {

            VelviZoUtil.getErroToast(context);

        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The raw JSON reply; the cast assumes a String or null in msg.obj.
            String result = (String) msg.obj;
            switch (msg.what) {


                // msg.what 2 replaces list with the parsed content and, when it is non-empty,
                // shows listView and hides errorview; this case neither filters nor calls setList,
                // and it leaves both refresh indicators as they are.
                case 2:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {

                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
                        }.getType());

                        //2.获取code，根据code进行操作
                        int code = myUserBean.getCode();

                        if (myUserBean != null && myUserBean.getCode() == 0) {


                            list = myUserBean.getContent();

                            //加载页面数据适配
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
                case REFRESH://下拉刷新

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Stop the swipe spinner before parsing so it ends even if parsing throws.
                    swipeLayout.setRefreshing(false);

                    try {

                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
                        }.getType());

                        //2.获取code，根据code进行操作
                        int code = myUserBean.getCode();

                        if (myUserBean != null && myUserBean.getCode() == 0) {


                            list = myUserBean.getContent();
                            // Missing content becomes an empty list so the filter and size checks
                            // can run.
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Removal steps i back so the row shifted into slot i is checked next:
                            // [A, null, B] removes null at i=1, then checks B.
                            for(int i=0;i<list.size();i++){

                                CP_List cl=list.get(i);

                                // Stricter than PurchaseFragement: any row that is null, has no
                                // user id, or has product_id 0 is dropped, so a row with user id
                                // "" and product_id 7 is removed here.
                                if(cl==null||cl.getUser_id()==null||"".equals(cl.getUser_id())||cl.getProduct_id()==0){

                                    list.remove(i);
                                    i--;

                                }

                            }
                            //加载页面数据适配
                            if (list != null && list.size() > 0) {

                                listView.setVisibility(View.VISIBLE);
                                errorview.setVisibility(View.GONE);


                                // A non-empty result shows the list and hides the error view
                                // before updating the adapter.
                                gyAdapter.setList(list);

                            } else {

                                // An empty result shows errorview and also hands gyAdapter the
                                // empty list.
                                errorview.setVisibility(View.VISIBLE);
                                gyAdapter.setList(list);

                            }

                        } else {

                            // A non-zero code shows the server's msg, if any, and keeps the
                            // current rows.
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case PULLUPTOREFRES://上拉加载

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // End the pull-up indicator before parsing so it stops whatever the outcome.
                    listView.onRefreshComplete();

                    try {

                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
                        }.getType());

                        //2.获取code，根据code进行操作
                        if (myUserBean != null && myUserBean.getCode() == 0) {


                            List<CP_List> zixun2 = myUserBean.getContent();

                            if (zixun2 != null && zixun2.size() > 0) {

                                // Appends to the list from the last reload and filters the
                                // combined list again, so earlier pages stay.
                                list.addAll(zixun2);
                                for(int i=0;i<list.size();i++){

                                    CP_List cl=list.get(i);

                                    if(cl==null||cl.getUser_id()==null||"".equals(cl.getUser_id())||cl.getProduct_id()==0){

                                        list.remove(i);
                                        i--;

                                    }

                                }
                                gyAdapter.setList(list);
                            }
                        } else {
                            // A non-zero code undoes the page increment, e.g. 3 back to 2; an
                            // exception in the catch below leaves currentPage advanced.
                            currentPage--;

                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Connection failure: dismiss the dialog and stop both indicators; the page moves
                // back only when above 1, so it never drops below 1.
                case 404:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    swipeLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                default:
                    break;
            }
        }
    };
}
