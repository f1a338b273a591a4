/*
 * Shows a paged list of companies fetched by HTTP POST, with pull-down refresh and loading of the
 * next page when the list is scrolled to its end. Both paths go through initLoadData, whose reply
 * reaches handler tagged REFRES or PULLUPTOREFRES; handler then replaces or extends jzgList and
 * hands it to the adapter. currentPage, isUpDown and isLoading are shared between the listeners
 * and handler: a refresh resets the page to 1, each scroll-triggered load increments it, and
 * isLoading blocks another page request until wangluo clears it. Tapping a row opens a details
 * screen with that row's company id.
 */
package com.velvizo.fragment.j_b;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.ShanDongHeBeiAdapter;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.bean.BaseBean;
import com.velvizo.pengyouq.Lybean2;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BaYu_Fragment extends BaseFragment implements View.OnClickListener{

    private PullToRefreshListView listview;
    private TextView title;
    private NoNetView jb_error;
    private ImageView qiyelist_return;

    private int jiage;

    private Context context;
    private String msgname;
    private ShanDongHeBeiAdapter qiYeAdapter;
    //加载更多的一个递增变量
    private int currentPage =1;
    /**
     * Both constants serve as the mode passed to initLoadData and as msg.what of the reply, so
     * handler knows whether to replace the list (REFRES) or append to it (PULLUPTOREFRES).
     */
    private final int REFRES = 2;
    private final int PULLUPTOREFRES = 3;
    /**
     * All rows loaded so far, in display order; handler replaces it on a refresh and appends to it
     * for a further page, and item clicks index into it.
     */
    private List<HuaBeiBean> jzgList;
    private VelviZoSwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.qiyexiangqing, null);

        title = (TextView) view.findViewById(R.id.qiyelist_title);

        jb_error = (NoNetView)view.findViewById(R.id.jb_error);
        swipeRefreshLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.jb_swipeLayout);
        qiyelist_return = (ImageView)view.findViewById(R.id.qiyelist_return);
        listview = (PullToRefreshListView)view.findViewById(R.id.jb_listview);

        swipeRefreshLayout.autoRefresh();
        //和listview进行绑定
        VelviZoUtil.setSwipeLayout(context,listview.getRefreshableView(),swipeRefreshLayout);

        //下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection no request is sent, and the spinner is stopped after 1000
                // ms rather than at once.
                if (!VelviZoUtil.IsHaveInternet(context)){
                    //提示语
                    VelviZoUtil.getErroToast(context);

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    },1000);
                }else{
                    // A refresh starts over from page 1 and re-enables paging that an earlier
                    // empty page may have switched off.
                    isUpDown = true;
                    currentPage = 1;
                    swipeRefreshLayout.setRefreshing(true);
                    //联网加载数据
                    initLoadData(REFRES);
                }
            }
        });
        listview.noShuXin();
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            /**
             * ListView滑动过程中接口调用和handler的消息发送
             * @param view
             * @param firstVisibleItem 一个用户滑动的过程中，滑动到第几个item
             * @param visibleItemCount 一个用户滑动的过程中，出现多少个item
             * @param totalItemCount 一个用户滑动的过程中，总共多少个item
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only while paging is enabled, no request is in flight and
                // totalItemCount is above 6; for example, after page 1 returns 12 rows, scrolling
                // until the last item shows makes firstVisibleItem + visibleItemCount equal
                // totalItemCount, so currentPage becomes 2 and pageNo 2 is requested.
                if (isUpDown && !isLoading && totalItemCount>6){
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount){
                        //表示你滑动地总数量等于页面的总数量
                        currentPage++;
                        initLoadData(PULLUPTOREFRES);
                    }
                }
            }
        });
        qiyelist_return.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData() {
        qiYeAdapter = new ShanDongHeBeiAdapter(context);
        // Loads page 1 as a refresh; the adapter is created first because handler's reply calls
        // setList on it.
        initLoadData(REFRES);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                Intent intent = new Intent(context,HuaBeiDetailsActivity.class);
                // List positions are one ahead of jzgList indexes, so position 0 opens nothing and
                // position 3 opens jzgList entry 2.
                if (postion-1>=0){
                    String jzId = ""+jzgList.get(postion-1).getCompany_id();

                    intent.putExtra("companyId", jzId);
                    startActivity(intent);

                }
            }
        });
    }

    //联网加载数据

    private void initLoadData(int fram){
        if (VelviZoUtil.IsHaveInternet(context)){
            // dialog and gson are not declared in this class, so they come from BaseFragment.
            dialog.show();

            RequestParams params = new RequestParams("http://api.sample-host.example/website-mg/CompanyNew/selectCompanyNewX1");
            params.addBodyParameter("companyGang", "3");
            params.addBodyParameter("jiage", "");
            params.addBodyParameter("pageNo", currentPage+"");
            params.addBodyParameter("pageSize", "12");
            // Set before sending so onScroll cannot start another page while this one is pending;
            // wangluo clears it when any reply arrives.
            isLoading = true;
            // fram is passed through so that the reply's msg.what tells handler which kind of load
            // this was.
            VelviZoHttp.postHttp(handler, params,fram, 2);
        }else{
            //提示语
            VelviZoUtil.getErroToast(context);
        }

    }
    Handler handler = new Handler(){
        //处理子线程返回的消息，这个地方，可以跟新UI
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each reply carries the JSON body as a String in msg.obj; a parsed BaseBean with code
            // 0 counts as success.
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRES://返回结果
                    // Called before parsing, so the loading flag, spinner and dialog are reset
                    // even if the JSON fails to parse.
                    wangluo();
                    try {
                        Type type = new TypeToken<BaseBean<Lybean2>>() {}.getType();
                        BaseBean<Lybean2> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode()==0){
                            jzgList = baseBean.getContent().getList();
                            // A non-empty first page replaces the adapter contents and re-attaches
                            // the adapter; an empty one clears the list and shows jb_error.
                            if (jzgList != null && jzgList.size()>0){
                                jb_error.setVisibility(View.GONE);
                                qiYeAdapter.setList(jzgList);
                                listview.setAdapter(qiYeAdapter);
                                collect = !collect;
                            }else{
                                jzgList = new ArrayList<HuaBeiBean>();
                                qiYeAdapter.setList(jzgList);
                                qiYeAdapter.notifyDataSetChanged();
                                jb_error.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case PULLUPTOREFRES:
                    wangluo();
                    listview.onRefreshComplete();
                    try {
                        Type type = new TypeToken<BaseBean<Lybean2>>() {}.getType();
                        BaseBean<Lybean2> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode()==0){
                            List<HuaBeiBean> tlist = baseBean.getContent().getList();

                            // An empty further page means there is nothing more to load, so
                            // isUpDown stops scroll paging until the next pull-down refresh.
                            if (tlist != null && tlist.size()>0){
                                jb_error.setVisibility(View.GONE);
                                jzgList.addAll(tlist);
                                qiYeAdapter.setList(jzgList);
                            }else{
                                isUpDown = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                // what 0 is the failure reply; it only resets loading state and shows a toast.
                case 0://返回错误
                    wangluo();
                    listview.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;

                default:
                    break;
            }

        }
    };

    private Boolean collect = true;
    /**
     * isUpDown allows scroll paging; isLoading marks a request in flight.
     */
    private boolean isUpDown = true;
    private boolean isLoading = false;

    /**
     * 处理进度条
     */
    private void wangluo(){
        // Clearing the in-flight flag lets onScroll load again; the swipe spinner is stopped and
        // the dialog dismissed only if it is showing.
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        view.getId();
    }
}
