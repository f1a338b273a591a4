/*
 * Lists the companies a user follows, fetched 12 at a time by a POST request keyed by the stored
 * user id, and opens HuaBeiDetailsActivity for a tapped row. A swipe-down refresh, onResume and
 * initData each load page 1 with REFRESH. A pull-up from the list's end raises currentPage first,
 * then loads with PULLUPTOREFRES. initLoadData hands the flag to VelviZoHttp.postHttp, which
 * returns it to the handler as msg.what; the handler parses BaseBean<Lybean2>, replaces or extends
 * jzgList and feeds qiYeAdapter. initLoadData and the handler need the dialog and gson that
 * initData creates, and initData needs the listView that initView looks up.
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
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.fragment.gongying.GyAdapter;
import com.velvizo.pengyouq.Lybean2;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShangjiaFragment extends BaseFragment {
    private Context context;
    private VelviZoSwipeRefreshLayout swipeLayout;
    //下拉刷新，上啦加载更多
    private final int REFRESH = 4;// 刷新、上啦刷
    /**
     * As in the request, the flag passed to VelviZoHttp.postHttp returns as msg.what. The value 404
     * marks a failed connection.
     */
    private final int PULLUPTOREFRES = 5;//上啦加载更多
    private PullToRefreshListView listView;
    private int currentPage = 1;//当前页面
    /**
     * Rows behind qiYeAdapter and behind the item-click lookup. A refresh replaces it with the
     * server's list, or with an empty list when none comes back; a pull-up appends to it.
     */
    private List<HuaBeiBean> jzgList;
    public Gson gson;
    /**
     * Created in initData. Each request shows the dialog, and the REFRESH, PULLUPTOREFRES and 404
     * branches of the handler dismiss it.
     */
    public Dialog dialog;
    /**
     * Read from SharedPreferences in initData and sent as user_id with each request.
     */
    private String userId;
    private ShanDongHeBeiAdapter qiYeAdapter;
    private GyAdapter gyAdapter;
    private NoNetView errorview;
    private String custId;


    @Override
    public View initView() {
        context = getActivity();
        View view = View.inflate(context, R.layout.fragment_up, null);
        swipeLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.gongying_swipeLayout);
        listView = (PullToRefreshListView) view.findViewById(R.id.gongying_listview);
        //上啦加载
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
                    // The 404 branch lowers currentPage only when it is above 1, so a failed
                    // refresh leaves the page at 1.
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
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    // When offline, currentPage is not raised and the pull-up indicator is closed
                    // after a 1000 ms delay.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Here the page advances before the request; a failed request lowers it
                    // again. After a refresh of page 1, a pull-up asks for page 2 and the next
                    // one for page 3.
                    currentPage++;
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });
        // The handler hides errorview whenever a load returns rows and shows it when a refresh
        // returns none.
        errorview = (NoNetView) view.findViewById(R.id.gongyint_error);
        list = new ArrayList<CP_List>();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1 with the refresh flag.
        currentPage = 1;
        initLoadData(REFRESH);
    }

    private List<CP_List> list;
    @Override
    public void initData() {
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        // dialog and gson must exist before initLoadData runs, because it shows dialog and the
        // handler parses replies with gson.
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();
        // The adapter is attached to listView only when a load returns rows.
        qiYeAdapter = new ShanDongHeBeiAdapter(context);
        initLoadData(REFRESH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion,
                                    long id) {
                Intent intent = new Intent(context,
                        HuaBeiDetailsActivity.class);
                // 列表带有头部，位置需减一
                if(postion-1>=0) {
                    // Position 0 is skipped by the check above; any other row maps to jzgList at
                    // position minus one, and its company_id is turned into a String by
                    // concatenating it with "".
                    String jzId = "" + jzgList.get(postion-1).getCompany_id();
                    intent.putExtra("companyId", jzId);
                    startActivity(intent);
                }
        }
        });
    }

    /**
     * 请情加载关注的企业
     *
     * @param fram 请情状态 刷新 加载更多
     */
    private void initLoadData(final int fram) {
        // When offline, only a toast is shown and the handler receives no message.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.portal.example/website-mg/follow/selectFollowCompanyList.do");
            // companyGang is fixed at 2 and pageSize at 12; pageIndex is currentPage as it stands
            // at the time of the call.
            params.addBodyParameter("companyGang", "2");
            params.addBodyParameter("user_id", userId);
            params.addBodyParameter("pageIndex", currentPage + "");
            params.addBodyParameter("pageSize","12");
            VelviZoHttp.postHttp(handler, params, fram, 2);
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
                case REFRESH://刷新
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<Lybean2> baseBean = gson.fromJson(result, new TypeToken<BaseBean<Lybean2>>() {
                        }.getType());
                        // A null bean or a non-zero code changes nothing on screen beyond the
                        // spinner and dialog already stopped above.
                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                jzgList = baseBean.getContent().getList();
                                if (jzgList != null && jzgList.size() > 0) {
                                    errorview.setVisibility(View.GONE);
                                    qiYeAdapter.setList(jzgList);
                                    listView.setAdapter(qiYeAdapter);
                                    listView.onRefreshComplete();
                                } else {
                                    // An empty first page clears the adapter's rows and shows
                                    // errorview.
                                    jzgList = new ArrayList<HuaBeiBean>();
                                    qiYeAdapter.setList(jzgList);
                                    errorview.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed; unlike the 404 branch, no toast is
                        // shown.
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES://上啦加载
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The pull-up indicator is finished before parsing, so it ends whatever the
                    // reply holds.
                    listView.onRefreshComplete();
                    try {
                        BaseBean<Lybean2> baseBean = gson.fromJson(result, new TypeToken<BaseBean<Lybean2>>() {
                        }.getType());
                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                List<HuaBeiBean> jzgList2 = baseBean.getContent().getList();
                                if (jzgList2 != null && jzgList2.size() > 0) {
                                    errorview.setVisibility(View.GONE);
                                    // The new rows go into jzgList, the list last passed to
                                    // qiYeAdapter.setList, and the adapter is then told its data
                                    // changed.
                                    jzgList.addAll(jzgList2);
                                    listView.setAdapter(qiYeAdapter);
                                    qiYeAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page leaves currentPage at the raised value, so the
                                    // next pull-up asks for the page after it.
                                    VelviZoUtil.getToast(context, "没有更多数据了");
                                }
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
                    // This undoes a pull-up's early increment only while the pull-up indicator is
                    // still running. For example, after a refresh and one pull-up currentPage is
                    // 2; the next pull-up raises it to 3, and a 404 brings it back to 2.
                    if (listView.isRefreshing() && currentPage > 1) {
                        currentPage--;
                    }
                    // This call comes after the check above because it ends the refreshing state
                    // that the check reads.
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
