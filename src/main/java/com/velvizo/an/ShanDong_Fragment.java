/*
 * Lists one fixed company group (companyGang 4, companyQiye 5), 20 per page. A swipe on the
 * refresh layout reloads page 1 as REFRES, and scrolling to the end of the list requests the next
 * page as PULLUPTOREFRES. handler replaces sanHeList on REFRES, appends to it on PULLUPTOREFRES,
 * and steps currentPage back when a page fails. initData uses the context and list view set up in
 * initView, so initView has to run first.
 */
package com.velvizo.an;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.ShanDongHeBeiAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.List;

import org.xutils.http.RequestParams;

public class ShanDong_Fragment  extends BaseFragment {
    private Context context;
    private PullToRefreshListView listView;
    private VelviZoSwipeRefreshLayout layout;
    private NoNetView jb_error;
    private ShanDongHeBeiAdapter adapter;//适配器
    private List<HuaBeiBean> sanHeList;
    /**
     * The values are the reverse of QiYeListActivity's; handler matches them together with 0 and
     * 404 for failure.
     */
    private final int REFRES = 3;//刷新
    private final int PULLUPTOREFRES = 2;//上拉刷新;
    private int currentPage = 1;
    private boolean isUpDown = true;
    /**
     * onScroll keeps firing while the end of the list is visible. This flag, set when a request is
     * posted and cleared by wangluo, stops one scroll from raising currentPage several times
     * before a reply arrives.
     */
    private boolean isLoading = false;


    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.qiyexiangqing, null);
        layout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.jb_swipeLayout);//刷新
        listView = (PullToRefreshListView) view.findViewById(R.id.jb_listview);//列表
        jb_error= (NoNetView) view.findViewById(R.id.jb_error);//错误提示
        layout.autoRefresh();//头部的刷新动画
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
                layout);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    // Offline, nothing is requested, so the spinner is stopped by hand after one
                    // second.
                    VelviZoUtil.getErroToast(context);
                    //加载完成
                    listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            layout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // A swipe restarts paging from page 1 and turns the scroll loader back on.
                    currentPage = 1;
                    isUpDown = true;
                    layout.setRefreshing(true);
                    initLoadData(REFRES);
                }
            }
        });

        listView.noShuXin();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Auto-paging stops once a page comes back empty, until a swipe sets isUpDown
                // back to true.
                if(isUpDown && !isLoading) {//滚动到底自动加
                    // Needs more than 6 items with the last one in view. For example,
                    // firstVisibleItem 14 plus visibleItemCount 7 equals totalItemCount 21, so the
                    // next page is requested; a short or empty list never pages by itself.
                    if (totalItemCount > 6) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            currentPage+=1;
                            initLoadData(PULLUPTOREFRES);
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        adapter = new ShanDongHeBeiAdapter(context);
        adapter.setDanwei();
        // The adapter is only attached to the list view once this first reply brings rows.
        initLoadData(REFRES);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, HuaBeiDetailsActivity.class);
                // Positions run one ahead of sanHeList, so position 1 opens index 0 and position 0
                // is ignored.
                if (position-1 >= 0) {
                    String sandongId = "" + sanHeList.get(position-1).getCompany_id();
                    intent.putExtra("companyId", sandongId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 数据的请求
     *
     * @param pulluptorefres
     */
    private void initLoadData(int pulluptorefres) {
        // Offline, only a toast is shown and isLoading is left unchanged.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            isLoading = true;
            RequestParams params = new RequestParams("http://app.grain.example/website-mg/CompanyNew/selectCompanyNewX3.do");
            // Only pageNo changes between requests; jiage is always sent empty.
            params.addBodyParameter("companyGang", 4+"");//港口
            params.addBodyParameter("companyQiye", 5+"");//企业级别
            params.addBodyParameter("jiage", "");
            params.addBodyParameter("pageNo", currentPage + "");
            params.addBodyParameter("pageSize", "20");
            VelviZoHttp.postHttp(handler, params, pulluptorefres, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * handle处理器对信息的处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 0://网络错误
                case 404:
                    wangluo();
                    // Undoes the increment made before the failed request, so the next scroll asks
                    // for the same page again: page 3 failing drops back to 2, and the next scroll
                    // asks for 3. Page 1 is never lowered.
                    if (currentPage > 1) {
                        currentPage -= 1;
                    }
                    listView.onRefreshComplete();
                    layout.setRefreshing(false);
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                case PULLUPTOREFRES:
                    wangluo();
                    listView.onRefreshComplete();
                    try {
                        BaseBean<HuaBeiErJiBean> baseBean = gson.fromJson(result, new
                                TypeToken<BaseBean<HuaBeiErJiBean>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            List<HuaBeiBean> hebeiList = baseBean.getContent().getList();
                            if (hebeiList != null && hebeiList.size() > 0) {
                                jb_error.setVisibility(View.GONE);
                                sanHeList.addAll(hebeiList);
                                // Attaches the adapter only if none is attached yet, which happens
                                // when the first refresh came back empty. Calling setAdapter again
                                // would reset the scroll position.
                                if (listView.getRefreshableView().getAdapter() == null) {
                                    listView.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                isUpDown=false;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed is treated like a failed page, so the page
                        // number steps back.
                        currentPage -= 1;
                    }
                    break;
                case REFRES://默认
                    wangluo();
                    try {
                        BaseBean<HuaBeiErJiBean> baseBean = gson.fromJson(result, new
                                TypeToken<BaseBean<HuaBeiErJiBean>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // sanHeList now refers to the new page 1 list given to the adapter,
                            // and later pages are appended into it.
                            sanHeList  = baseBean.getContent().getList();
                            if (sanHeList != null && sanHeList.size() > 0) {
                                jb_error.setVisibility(View.GONE);
                                adapter.setList(sanHeList);
                                listView.setAdapter(adapter);
                                listView.onRefreshComplete();
                            } else {
                                adapter.notifyDataSetChanged();
                                jb_error.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void wangluo() {
        // Clears the swipe spinner and isLoading for every reply, success or failure, so scrolling
        // can request again.
        layout.setRefreshing(false);
        isLoading = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
