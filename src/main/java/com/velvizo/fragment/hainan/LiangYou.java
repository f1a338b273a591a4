/*
 * Shows a list of grain markets fetched in one request and opens a detail screen for a tapped
 * market. initView builds the swipe and pull-to-refresh views and their listeners. initData then
 * creates the adapter and fires the first load, and it relies on the listView and context that
 * initView sets. initHainamInfo posts the request through VelviZoHttp, and the answer comes back
 * to handler with msg.what set to the flag passed in or to 404. The handler parses the JSON reply,
 * hands the new list to the adapter and toggles the error view.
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
import com.velvizo.adapter.Home_Qiye_LyAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.HannanBean;
import com.velvizo.bean.LiangYouShiChangBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 粮油
 */

public class LiangYou extends BaseFragment {
    private List<HannanBean> hainanlist;
    /**
     * Rows currently shown. The handler replaces this field on each successful refresh, and the
     * click listener indexes into it, so it must stay the same list the adapter was last given.
     */
    private List<LiangYouShiChangBean> liangyoulistview;
    private PullToRefreshListView listView;
    private Context context;
    private static final int HANNAMSHICHANG = 0X01;
    private Home_Qiye_LyAdapter liangYouAdapter;
    private LinearLayout ll_error;
    private VelviZoSwipeRefreshLayout swipeLayout;
    /**
     * handler switches on these same values, because they are passed to VelviZoHttp.postHttp as the
     * flag. 404 is the third case handled there.
     */
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;
    private int pageno = 1;
    private HaiNanQiYe haiNanQiYe;

    public LiangYou(HaiNanQiYe haiNanQiYe) {
        this.haiNanQiYe = haiNanQiYe;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor; haiNanQiYe then stays
     * null.
     */
    public LiangYou() {
    }

    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.fragment_supply, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.food_listview);

        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.food_swipeLayout);
        ll_error = (LinearLayout) view.findViewById(R.id.food_ll_error);
        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a toast is shown and the spinner is cleared after a 1000 ms delay
                // rather than at once.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // Page 1 plus REFRESH makes the handler replace the whole list instead of
                    // appending to it.
                    pageno = 1;
                    initHainamInfo(REFRESH);
                    // The spinner stays on until the handler's REFRESH or 404 case turns it off.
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
                // Same offline handling as the swipe: the pull indicator is completed after 1000
                // ms.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // the market list is not paged, so pulling up only ends the refresh
                    listView.onRefreshComplete();
                }

            }
        });
        return view;
    }

    @Override
    public void initData() {
        liangyoulistview = new ArrayList<LiangYouShiChangBean>();
        liangYouAdapter = new Home_Qiye_LyAdapter(context, liangyoulistview);
        listView.setAdapter(liangYouAdapter);
        initHainamInfo(REFRESH);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one, so position 0 is ignored and position 3 opens the
                // market at index 2.
                if (position - 1 >= 0) {
                    Intent intent = new Intent(context,BaiShuiTang_Activity.class);
                    // The market id and name travel as extras under these exact keys, which the
                    // detail activity has to read back.
                    intent.putExtra("setCompanyGrainmarket",liangyoulistview.get(position - 1).getGrain_market_id());
                    intent.putExtra("setCompanyGrainmarketname",liangyoulistview.get(position - 1).getGrain_market_name());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * No body parameters are added, so the whole market list comes back in one reply. flag only
     * chooses which handler case treats it.
     */
    private void initHainamInfo(int flag) {
        RequestParams params = new RequestParams("http://app.grain-portal.example/website-mg//grainmarket/selectGrainMarket.do");
        VelviZoHttp.postHttp(handler, params, flag, 2);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is read as the reply text; the 404 case does not use it.
            String result = (String) msg.obj;

            switch (msg.what) {
                case REFRESH:
                    // Each case closes the dialog and the refresh indicator before parsing, so
                    // they are cleared even when parsing then throws.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);

                    try {
                        // The anonymous TypeToken subclass keeps the generic type at runtime,
                        // which Gson needs to build LiangYouShiChangBean elements instead of maps.
                        // A code of 0 is the success case.
                        BaseBean<List<LiangYouShiChangBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<LiangYouShiChangBean>>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            liangyoulistview = baseBean.getContent();

                            // A null or empty content, such as [], gives the adapter a fresh empty
                            // list and shows the error view in place of rows.
                            if (liangyoulistview != null && liangyoulistview.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                liangYouAdapter.setList(liangyoulistview);
                            } else {
                                liangyoulistview = new ArrayList<LiangYouShiChangBean>();
                                liangYouAdapter.setList(liangyoulistview);
                                ll_error.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }

                    } catch (Exception e) {
                        // A parse or runtime error is only logged; the list and the error view
                        // keep their earlier state.
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listView.onRefreshComplete();

                    try {
                        BaseBean<List<LiangYouShiChangBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<LiangYouShiChangBean>>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // A page reply with items is added after the current rows; an empty
                            // page leaves the list and adapter as they are.
                            List<LiangYouShiChangBean> list = baseBean.getContent();
                            if (list != null && list.size() > 0) {
                                liangyoulistview.addAll(list);
                                liangYouAdapter.setList(liangyoulistview);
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
                // Ends both the swipe and the pull indicator, since either may be waiting, and
                // shows a failure toast without touching the list.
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
