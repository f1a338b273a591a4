/*
 * Shows a paged list of the products stored for the user id and cust id kept in SharedPreferences,
 * querying with product_type and product_status "1", with swipe-down reload and pull-up loading of
 * further pages. Each gesture checks connectivity, adjusts currentPage and calls initLoadData,
 * which posts the query with handler as the reply target. handleMessage parses the JSON into list
 * and passes it to gyAdapter: REFRESH replaces list, PULLUPTOREFRES appends to it, and a failed
 * page or a 404 moves currentPage back. A MsgBean received through EventBus between onStart and
 * onStop starts a fresh reload.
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

/**
 * 发布中的碎片
 *
 */
public class PurchaseFragement extends BaseFragment {

    /**
     * Set from getActivity() in initView; initData, the listeners and handler all use it, so
     * initView must run before them.
     */
    private Context context;

    //刷新界面控件
    private VelviZoSwipeRefreshLayout swipeLayout;

    /**
     * Loading dialog created in initData, shown for every request in initLoadData and dismissed by
     * whichever handler case receives the reply.
     */
    public Dialog dialog;

    //listview 集合
    private PullToRefreshListView listView;
    //网络错误显示页面
    private NoNetView errorview;

    //集合数据
    private List<CP_List> list;
    /**
     * Created in initData over the initial empty list with 0 as the third argument
     * (SoldOutFragment passes 1); the handler later swaps its rows through setList.
     */
    private GyAdapter gyAdapter;

    /**
     * Sent as add_user in every request.
     */
    private String userId;  //用戶的人id

    public Gson gson;

    /**
     * Sent as cust_id in every request.
     */
    private String custId;

    /**
     * These values are also the msg.what codes the handler switches on, so they must stay distinct
     * from each other and from 404.
     */
    private final int REFRESH = 4;   //下拉刷新
    private final int PULLUPTOREFRES = 5;  //上拉加载更多

    /**
     * 1-based page sent as current_page: a reload resets it to 1, each pull-up adds 1, and a
     * failed page takes it back.
     */
    private int currentPage = 1;



    @Override
    public View initView() {

        context = getActivity();

        // fragment_up holds the swipe layout, the pull-to-refresh list and the error view looked
        // up below.
        View view = View.inflate(context, R.layout.fragment_up, null);

        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.gongying_swipeLayout);
        listView = (PullToRefreshListView) view.findViewById(R.id.gongying_listview);

        //设置模式
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeLayout.autoRefresh();


        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline: show the error toast and clear the spinner 1000 ms later, leaving
                // currentPage and list untouched.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);

                } else {
                    // Restart from page 1 so the REFRESH reply replaces the whole list instead of
                    // appending to it.
                    currentPage = 1;
                    swipeLayout.setRefreshing(true);
                    initLoadData(REFRESH);
                }

            }
        });

        // Mode PULL_FROM_END only enables pulling from the bottom, so only onPullUpToRefresh does
        // any work.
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
                    // Advance the page before the request; the handler undoes this if the page
                    // cannot be loaded, e.g. 2 goes to 3 and falls back to 2 on failure.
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
    public void onStart() {
        super.onStart();
        // Sticky registration also delivers the last sticky MsgBean at once, so an event posted
        // while this fragment was stopped still triggers a reload when it starts.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both ids lead to the same reload and redraw; this assumes initData has already created
     * gyAdapter.
     */
    public void onEventMainThread(MsgBean msg) {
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

        //读取用戶id
        userId = SharedPreferencesUtil.readUserId(context);
        //读取登录的人的cu_stid
        custId = SharedPreferencesUtil.readCustId(context);


        dialog = VelviZoUtil.createLoadingDialog(context);

        gson = new Gson();

        // The adapter starts on the empty list from initView; each reply hands it the current list
        // through setList.
        gyAdapter = new GyAdapter(list, context, 0);
        listView.setAdapter(gyAdapter);

        //跳转产品详情界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                try {
                    Intent intent = new Intent(context, LiangXiaoDetailActivity.class);
                    // The pull-to-refresh list counts one leading row, so position 1 maps to
                    // list.get(0); a tap that maps to index -1 or past the end throws and the
                    // catch ignores it.
                    intent.putExtra("product_id", "" + list.get(position - 1).getProduct_id());
                    intent.putExtra("add_user", "" + list.get(position - 1).getAdd_user());
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
    }




    /**
     * 网路请求原产品
     */
    private void initLoadData(int flag) {


        // Offline, only a toast appears and no request is posted.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();

            // The two "1" values set which products this tab lists (SoldOutFragment sends "2");
            // empty filters are sent blank and sort_method is always "1".
            RequestParams params = new RequestParams("http://app.grainshop.example/website-mg/shopinfo/searchproduct.do");
            params.addBodyParameter("add_user", userId);
            params.addBodyParameter("cust_id", custId);
            params.addBodyParameter("product_type", "1");
            params.addBodyParameter("product_status", "1");
            params.addBodyParameter("trade_id", "");
            params.addBodyParameter("delivery_province_id", "");
            params.addBodyParameter("delivery_city_id", "");
            params.addBodyParameter("delivery_address", "");
            params.addBodyParameter("position", "");
            params.addBodyParameter("sort_method", "1");
            params.addBodyParameter("current_page", "" + currentPage);
            params.addBodyParameter("grade", "");
            // The handler's switch expects this flag or 404 as msg.what, with the JSON reply in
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

            // The raw JSON reply; the cast assumes every message carries a String or null.
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRESH:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Stop the swipe spinner before parsing so it ends even when parsing throws.
                    swipeLayout.setRefreshing(false);

                    try {

                        // Malformed JSON throws here and is caught below, so list and the adapter
                        // keep their current rows.
                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<CP_List>>>() {
                        }.getType());

                        //2.获取code，根据code进行操作
                        int code = myUserBean.getCode();

                        if (myUserBean != null && myUserBean.getCode() == 0) {


                            // Replace missing content with an empty list so the filter and size
                            // checks below can run.
                            list = myUserBean.getContent() != null ? myUserBean.getContent() : new ArrayList<CP_List>();

                            // Drop unusable rows in place, stepping i back after each removal so
                            // the next row is not skipped: [A, null, B] removes null at i=1, i
                            // becomes 0, then the loop checks B at index 1.
                            for(int i=0;i<list.size();i++){

                                CP_List cl=list.get(i);

                                // A row is dropped when it is null, or when it has no user id
                                // (null or "") and its product_id is 0 as well; a row with user id
                                // "" and product_id 7 is kept.
                                if(cl==null||((cl.getUser_id()==null||"".equals(cl.getUser_id()))&&cl.getProduct_id()==0)){

                                    list.remove(i);
                                    i--;

                                }

                            }




                            //加载页面数据适配
                            if (list != null && list.size() > 0) {

                                listView.setVisibility(View.VISIBLE);
                                errorview.setVisibility(View.GONE);



                                gyAdapter.setList(list);

                            } else {

                               // An empty first page shows errorview, and gyAdapter is handed
                               // the empty list.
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
                case PULLUPTOREFRES:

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
                                // Appends to the list stored by the last reload, so earlier pages
                                // stay; the whole list is then filtered again with the same rule.
                                list.addAll(zixun2);

                                for(int i=0;i<list.size();i++){

                                    CP_List cl=list.get(i);

                                    if(cl==null||((cl.getUser_id()==null||"".equals(cl.getUser_id()))&&cl.getProduct_id()==0)){

                                        list.remove(i);
                                        i--;

                                    }
                                }

                                gyAdapter.setList(list);
                            }

                        } else {


                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }

                            // The page was not loaded, so undo the increment and the next pull
                            // asks for the same page again.
                            currentPage--;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure also undoes the page increment.
                        currentPage--;
                    }

                    break;
                // Connection failure: stop both indicators and dismiss the dialog; the page is
                // moved back only when above 1, so a failed reload leaves it at 1.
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
