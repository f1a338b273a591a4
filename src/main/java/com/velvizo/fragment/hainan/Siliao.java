/*
 * Shows a paged list of companies and opens a company detail screen for a tapped row. initView
 * wires a swipe refresh that reloads page 1 and a pull-up that asks for the next page. initData,
 * relying on the views and context from initView, creates the adapter and loads page 1.
 * initHainamInfo builds the request from pageno and from filters read off the host HaiNanQiYe. The
 * handler then turns the reply into either a full replace (REFRESH) or an append (PULLUPTOREFRES).
 * pageno is advanced before a page request and stepped back when that page brings nothing, so the
 * next pull asks for the same page again.
 */
package com.velvizo.fragment.hainan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.HaiNanQiYe;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.Home_Qiye_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HainanBean;
import com.velvizo.bean.HannanBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 饲料
 */

public class Siliao extends BaseFragment {
    /**
     * Rows shown by the adapter and read by the click listener. A refresh replaces it, and a
     * pull-up appends to it.
     */
    private List<HannanBean> hainanlist;
    private PullToRefreshListView listView;
    private Context context;
    private static final int HANNAMSHICHANG = 0X01;
    private Home_Qiye_Adapter hainanAdapter;
    private LinearLayout ll_error;
    private VelviZoSwipeRefreshLayout swipeLayout;
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;
    /**
     * Last page requested, starting at 1. It runs one ahead while a pull-up is in flight and is
     * rolled back if that page fails or is empty.
     */
    private int pageno = 1;
    private HaiNanQiYe haiNanQiYe;
    public Siliao(HaiNanQiYe haiNanQiYe) {
        this.haiNanQiYe = haiNanQiYe;
    }

    public Siliao() {
    }

    @Override
    public View initView() {
        context = getActivity();
        // After the no-argument constructor, the host activity is used instead. The cast throws
        // ClassCastException if the host is any other activity.
        if (haiNanQiYe == null) {
            haiNanQiYe = (HaiNanQiYe) getActivity();
        }
        View view = View.inflate(context, R.layout.fragment_supply, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.food_listview);

        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.food_swipeLayout);
        ll_error = (LinearLayout) view.findViewById(R.id.food_ll_error);
        // BOTH lets the list report pull-up, which drives paging; pull-down is left empty because
        // the swipe layout does the reload.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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
                    // Resetting to 1 before the REFRESH request makes the reload start from the
                    // first page again.
                    pageno = 1;
                    initHainamInfo("2", REFRESH);
                    swipeLayout.setRefreshing(true);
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

                    // For example, pageno 2 becomes 3, and page 3 is requested.
                    pageno++;
                    initHainamInfo("2", PULLUPTOREFRES);
                }

            }
        });
        return view;
    }

    @Override
    public void initData() {
        hainanlist = new ArrayList<HannanBean>();
        hainanAdapter = new Home_Qiye_Adapter(context, hainanlist);
        listView.setAdapter(hainanAdapter);
        initHainamInfo("2", REFRESH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, so position 4 opens the company at index 3.
                if (position - 1 != -1) {
                    Intent mIntent = new Intent(context, HuaBeiDetailsActivity.class);
                    // The id is sent as a string, so a company id of 57 becomes the extra "57".
                    mIntent.putExtra("companyId", "" + hainanlist.get(position - 1).getCompany_id());
                    startActivity(mIntent);
                }


            }
        });
    }

    /**
     * msg is sent as companyQiye; every call here passes "2".
     */
    private void initHainamInfo(String msg, int flag) {
        // Offline, only a toast is shown and no request is made, so the handler gets no message
        // for that call.
        if (VelviZoUtil.IsHaveInternet(context)) {
            // Shown for each request; every handler case dismisses it.
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-portal.example/website-mg//CompanyNew/selectCompanyNewX2");
            params.addBodyParameter("companyQiye", msg);
            params.addBodyParameter("companyGang", "1");
            params.addBodyParameter("pageNo", pageno + "");
            // The market filter is sent only when the host has a non-empty value; otherwise the
            // parameter is left out.
            if (!StringUtils.isEmpty(haiNanQiYe.getCompanyGrainmarket())) {
                params.addBodyParameter("companyGrainmarket", haiNanQiYe.getCompanyGrainmarket());
            }
            // Fixed page size of 12, sent as a string like the other parameters.
            params.addBodyParameter("pageSize", "12");
            params.addBodyParameter("companyPinzhong", haiNanQiYe.getPinzhongName());
            VelviZoHttp.postHttp(handler, params, flag, 2);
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
                    swipeLayout.setRefreshing(false);

                    try {
                        BaseBean<HainanBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<HainanBean>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // Here the content is a wrapper object whose getList holds the rows.
                            HainanBean hb = baseBean.getContent();
                            hainanlist = hb.getList();

                            if (hainanlist != null && hainanlist.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                // A refresh replaces the rows outright; an empty or null list
                                // shows the error view with no rows.
                                hainanAdapter.setList(hainanlist, 0);
                            } else {
                                ll_error.setVisibility(View.VISIBLE);
                                hainanlist = new ArrayList<HannanBean>();
                                hainanAdapter.setList(hainanlist, 0);
                            }
                        } else {
                            // A non-zero code shows the server message if there is one, and a
                            // missing reply shows the connection failure toast. Parse
                            // errors fall to the catch and leave the list unchanged.
                            if (baseBean == null) {
                                VelviZoUtil.getToast(context, "服务器连接失败");
                            } else if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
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
                        BaseBean<HainanBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<HainanBean>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            HainanBean hb = baseBean.getContent();
                            // The rows of the requested page, appended only when there is at least
                            // one.
                            List<HannanBean> list = hb.getList();
                            if (list != null && list.size() > 0) {
                                hainanlist.addAll(list);

                            } else {
                                // An empty page undoes the advance: if page 4 comes back empty,
                                // pageno returns to 3 and the next pull asks for 4 again.
                                pageno--;
                                VelviZoUtil.getToast(context, "没有更多数据了");

                            }
                            // The adapter is refreshed on both branches, with the grown list or
                            // the unchanged one.
                            hainanAdapter.setList(hainanlist, 0);
                        } else {
                            // A non-zero code also undoes the page advance before the toast is
                            // chosen.
                            pageno--;
                            if (baseBean == null) {
                                VelviZoUtil.getToast(context, "服务器连接失败");
                            } else if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }


                    } catch (Exception e) {
                        // A parse error rolls the page back too, so no page number is skipped.
                        pageno--;
                        e.printStackTrace();
                    }

                    break;
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    // Only a pending pull-up past page 1 rolls the page back; a swipe refresh at
                    // page 1 leaves it at 1. This check has to come before onRefreshComplete,
                    // which ends the refreshing state.
                    if (listView.isRefreshing() && pageno > 1) {
                        pageno--;
                    }
                    listView.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };
}
