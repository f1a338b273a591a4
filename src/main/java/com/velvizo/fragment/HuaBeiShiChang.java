/*
 * Lists entries carrying a company id, fetched for the stored user twelve per page, and opens
 * HuaBeiDetailsActivity for a tapped row. initData reads the user id, creates dialog, gson and the
 * adapter, and requests page 1. onResume and the swipe refresh also reload page 1, while a pull-up
 * at the list end asks for the following page. Every request goes through initLoadData and
 * VelviZoHttp, and its reply reaches handler: REFRESH replaces sanHeList and PULLUPTOREFRES
 * appends to it. Requests and replies use dialog, gson and adapter, so they depend on initData
 * having run.
 */
package com.velvizo.fragment;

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
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.ShanDongHeBeiAdapter;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.an.HuaBeiErJiBean;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.fragment.gongying.GyAdapter;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HuaBeiShiChang extends BaseFragment {

    private Context context;
    /**
     * Created in initData. It is shown while a request is running and dismissed by each handler
     * branch.
     */
    public Dialog dialog;
    public Gson gson;

    private List<CP_List> list;
    /**
     * Rows behind adapter and item clicks. It stays null until the first REFRESH reply with code
     * 0, since nothing else assigns it.
     */
    private List<HuaBeiBean> sanHeList;

    private VelviZoSwipeRefreshLayout swipeLayout;
    private PullToRefreshListView listView;
    private NoNetView errorview;
    private String userId;
    /**
     * Request codes that return as msg.what, letting handler choose between replacing and
     * appending.
     */
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;
    private boolean isUpDown = true;
    /**
     * Index of the last page merged into sanHeList; a pull-up requests currentPage + 1.
     */
    private int currentPage = 1;
    private GyAdapter gyAdapter;
    private String custId;
    private ShanDongHeBeiAdapter adapter;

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
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<HuaBeiErJiBean> baseBean;
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean<HuaBeiErJiBean>>() {
                        }.getType());
                        // A null bean or a non-zero code leaves the list and the error view as
                        // they were.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            sanHeList = baseBean.getContent().getList();
                            if (sanHeList != null && sanHeList.size() > 0) {
                                errorview.setVisibility(View.GONE);
                                adapter.setList(sanHeList);
                                // The adapter is rebound with the new list on every refresh, and
                                // the list's own refresh state is closed as well.
                                listView.setAdapter(adapter);
                                listView.onRefreshComplete();
                            } else {
                                // An empty page still swaps in a new empty list, so old rows
                                // disappear and later appends have a list to go into.
                                sanHeList = new ArrayList<>();
                                adapter.setList(sanHeList);
                                adapter.notifyDataSetChanged();
                                errorview.setVisibility(View.VISIBLE);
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
                        BaseBean<HuaBeiErJiBean> baseBean;
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean<HuaBeiErJiBean>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            List<HuaBeiBean> hebeiList = baseBean.getContent().getList();
                            if (hebeiList != null && hebeiList.size() > 0) {
                                errorview.setVisibility(View.GONE);
                                // Appends the page and counts it as loaded. For example,
                                // currentPage 1 requested page 2 and now becomes 2.
                                sanHeList.addAll(hebeiList);
                                currentPage++;
                                adapter.notifyDataSetChanged();
                            } else {
                                // currentPage does not advance on an empty page, so the next
                                // pull-up requests the same page again.
                                isUpDown = false;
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
                    // Both refresh indicators are stopped, since either gesture may have started
                    // the failed request.
                    swipeLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    VelviZoUtil.getToast(context,"服务器连接失败");
                    break;
            }
        }
    };


    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.fragment_up, null);
        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.gongying_swipeLayout);
        listView = (PullToRefreshListView) view.findViewById(R.id.gongying_listview);


        // Only the bottom pull is enabled; the top reload belongs to swipeLayout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);



        swipeLayout.autoRefresh();

        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);

                        }
                    }, 1000);
                } else {
                    // Reset so the request below asks for page 1 and the REFRESH reply replaces
                    // the whole list.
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
                    // The request asks for the next page; currentPage only moves on once that
                    // page arrives.
                    currentPage++;
                    initLoadData(PULLUPTOREFRES);
                    // initLoadData has already put pageIndex into params, so restoring the counter
                    // keeps it at the last loaded page. With currentPage 1, page 2 is requested
                    // and the counter stays at 1 until the reply.
                    currentPage--;
                }

            }
        });

        errorview = (NoNetView) view.findViewById(R.id.gongyint_error);


        list = new ArrayList<>();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, dropping any pages appended before.
        currentPage = 1;
        initLoadData(REFRESH);
    }

    @Override
    public void initData() {
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);

        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();

        adapter = new ShanDongHeBeiAdapter(context);
        adapter.setDanwei();
        // The first load happens here, after dialog, gson and adapter exist.
        initLoadData(REFRESH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context,HuaBeiDetailsActivity.class);
                // the pull-to-refresh list counts its header as position 0
                int index = i-1;
                // Taps on the header give index -1 and are ignored; tapping the first row gives i
                // 1 and index 0.
                if (index>=0) {
                    String sandongId = sanHeList.get(index).getCompany_id()+"";
                    intent.putExtra("companyId",sandongId);
                    startActivity(intent);
                }
            }
        });

    }

    private void initLoadData(int fram) {
        if (VelviZoUtil.IsHaveInternet(context)) {

            dialog.show();
            RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/follow/selectFollowCompanyList.do");
            // Parameter values are read at call time, so currentPage must already hold the page
            // wanted when this runs.
            params.addBodyParameter("companyGang", "4");
            params.addBodyParameter("user_id", userId);
            params.addBodyParameter("pageIndex", currentPage + "");
            params.addBodyParameter("pageSize", "12");
            // fram is passed on and returns as msg.what in handler.
            VelviZoHttp.postHttp(handler, params, fram, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }
}
