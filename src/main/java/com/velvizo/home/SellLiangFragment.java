/*
 * Shows a pageable list of grain sell listings fetched by POST from a product-search endpoint,
 * filtered by region, food type and grade, and sort order picked from a drop-down popup. initView
 * wires the swipe gesture (reload page 1) and the pull-up gesture (next page). initData builds the
 * menu data, registers for sticky EventBus messages and asks for the province list. Every network
 * reply comes back through `handler`, routed by the request code in msg.what. The filter fields
 * are shared state that initLoadData reads when it sends, so each menu handler sets them before
 * calling it. The region menu is chained: a province pick requests cities, and a city pick
 * requests counties, each reply filling the next column.
 */
package com.velvizo.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.MsgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 卖粮页面的fragment
 *
 */
public class SellLiangFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Request codes passed to VelviZoHttp.postHttp as the flag and read back as msg.what in
     * handler, which also handles the literal code 404 as a connection failure.
     */
    private final int GETPROINFO = 1;
    private final int GETCITYINFO = 2;

    private final int GETCOUNTYINFO = 3;
    /**
     * REFRESH replies replace the shown list starting from page 1, while PULLUPTOREFRES replies
     * append the next page to it.
     */
    private final int REFRESH = 4;
    private final int PULLUPTOREFRES = 5;


    private Gson gson;

    private SellLiangAdapter sellLiangAdapter;
    private PullToRefreshListView listView;
    private Context context;

    private Dialog dialog;

    /**
     * Rows currently shown. A REFRESH reply assigns a new list object here and hands it to the
     * adapter through setList, and a pull-up reply appends to whatever list is held at that
     * moment.
     */
    private List<CP_List> list;
    private ImageView img_sousuo;

    /**
     * Region ids picked in the popup. area_id holds the chosen city id and is the parent id sent
     * when counties are requested.
     */
    private String province_id = "";
    private String area_id = "";
    private String qu_id = "";

    /**
     * Region filter sent to the search endpoint. Picking "全部" at a level sets the matching field,
     * and the levels below it, to the empty string.
     */
    private String delivery_province_id = "";
    private String delivery_city_id = "";
    private String delivery_address = "";

    /**
     * Stays empty until a sort option is picked, when it is read from
     * SharedPreferencesUtil.readCustId and then sent with every later search.
     */
    private String cust_id = "";

    /**
     * Slide-in animation, built lazily by animShow on first use and shared by the second and third
     * popup columns.
     */
    private TranslateAnimation mShowAction;

    /**
     * Toggled by changPopState. The popup's dismiss listener resets it to false, so after any
     * dismissal the next tab tap opens the menu again.
     */
    private boolean isOpenPop;
    private LinearLayout ll1, ll2, ll3;

    private VelviZoSwipeRefreshLayout swipeLayout;

    /**
     * The popup and its three columns are inflated again on every showBottomMenu, so these fields
     * always point at the newest popup.
     */
    private PopupWindow popupWindow;
    private ListView yijicaidanListView;
    private ListView erjicaidanListView;
    private ListView sanjicaidanListView;

    private YiJiCaiDanAdapter yijicaidanAdapter;
    private ErJiCaiDanAdapter erjicaidanAdapter;
    private SanJiCaiDanAdapter sanjicaidanAdapter;

    /**
     * Label lists for the popup. provinceNames is filled by the GETPROINFO reply, cityNames and
     * xianNames are cleared before each request and refilled by its reply, and foodGrade is
     * rebuilt whenever a food type is picked.
     */
    private List<String> foodType;
    private List<String> foodGrade;
    private List<String> order;
    private List<String> provinceNames;
    private List<String> cityNames;
    private List<String> xianNames;


    /**
     * Region records behind the name lists, offset by one: the name at index i matches the record
     * at i - 1, because index 0 of each name list is "全部".
     */
    private List<CityInfo> cityInfos;
    private List<CityInfo> shiInfos;
    private List<CityInfo> xianInfos;

    /**
     * Row position picked in the order menu, sent unchanged: 0 for 默认排序, 1 for 时间排序, 2 for 价格排序.
     */
    private int sort_method;

    /**
     * Food type id and grade filter. Both are reset to empty whenever a region or sort option is
     * picked.
     */
    private String tradename_id = "";
    private String grade = "";

    /**
     * One-based page number. It is incremented before a pull-up request and stepped back when that
     * request fails.
     */
    private int currentPage = 1;
    private LinearLayout ll_error;

    private int rank;

    /**
     * Inflates the layout and wires the two refresh gestures. It also sets `context` and `view`,
     * which initData reads, so it has to run before initData.
     */
    @Override
    public View initView() {
        context = getActivity();
        view = View.inflate(getActivity(), R.layout.fragment_sell_liang, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);

        swipeLayout = (VelviZoSwipeRefreshLayout) view
                .findViewById(R.id.swipeLayout);
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);

        img_sousuo = (ImageView) view.findViewById(R.id.img_sousuo);
        img_sousuo.setOnClickListener(this);

        // Only the pull-up end is enabled here, so this view only handles paging; the pull-down
        // reload is handled by swipeLayout, and onPullDownToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        swipeLayout.autoRefresh();

        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(),
                swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline the spinner is still shown briefly: a toast appears and the spinner
                // is cleared after 1000 ms. The page number is left unchanged.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }


                    }, 1000);

                } else {
                    // Resets to page 1 so the reply replaces the list instead of extending it.
                    swipeLayout.setRefreshing(true);
                    currentPage = 1;
                    initLoadData(REFRESH);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline the footer is closed after 1000 ms and currentPage is not
                // incremented, so the next pull asks for the same page.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);

                } else {
                    // Incremented before sending so initLoadData asks for the next page. For
                    // example, after page 1 is shown, a pull sends current_page "2". The handler
                    // steps the number back on an error code or a 404.
                    currentPage++;
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });
        return view;
    }


    /**
     * Builds the search POST from the current filter fields and page. flag becomes msg.what, so
     * the reply reaches the REFRESH or PULLUPTOREFRES branch. It shows `dialog`, which is created
     * in initData, so it must not run before initData. When offline it only shows a toast, and no
     * spinner or dialog is touched.
     */
    private void initLoadData(int flag) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            String url = "http://app.grainshop.example"
                    + "/website-mg/shopinfo/searchproduct.do";

            RequestParams baseRequestParams = new RequestParams(url);

            baseRequestParams.addBodyParameter("product_type", "1");
            baseRequestParams.addBodyParameter("add_user", "");
            baseRequestParams.addBodyParameter("product_status", "1");
            // Empty strings here mean that the type, grade or customer filter has not been set.
            baseRequestParams.addBodyParameter("trade_id", tradename_id);
            baseRequestParams.addBodyParameter("grade", grade);
            baseRequestParams.addBodyParameter("cust_id", cust_id);

            baseRequestParams.addBodyParameter("delivery_province_id", delivery_province_id);
            baseRequestParams.addBodyParameter("delivery_city_id", delivery_city_id);
            baseRequestParams.addBodyParameter("delivery_address", delivery_address);


            baseRequestParams.addBodyParameter("position", "");
            // Numbers are sent as strings. For example, price sorting on page 3 sends sort_method
            // "2" and current_page "3".
            baseRequestParams.addBodyParameter("sort_method", sort_method + "");
            baseRequestParams.addBodyParameter("current_page", currentPage + "");


            VelviZoHttp.postHttp(handler, baseRequestParams, flag, 2);

        } else {
            VelviZoUtil.getErroToast(context);
        }

    }


    /**
     * Registers with EventBus as sticky, so a MsgBean posted before registration is still
     * delivered to onEventMainThread; onDestroy unregisters it. It then creates the list, adapter
     * and menu lists, and asks for provinces.
     */
    @Override
    public void initData() {


        EventBus.getDefault().registerSticky(this);

        list = new ArrayList<CP_List>();
        dialog = VelviZoUtil.createLoadingDialog(context);

        gson = new Gson();
        sellLiangAdapter = new SellLiangAdapter(context, list);

        foodGrade = new ArrayList<String>();
        foodType = new ArrayList<String>();
        order = new ArrayList<String>();
        provinceNames = new ArrayList<String>();
        cityNames = new ArrayList<String>();
        xianNames = new ArrayList<String>();

        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        // The positions of these labels matter: type positions 1 to 4 map to the ids set in the
        // ll2 menu, and order positions become sort_method.
        foodType.add("全部");
        foodType.add("玉米");
        foodType.add("麸皮");
        foodType.add("豆粕");
        foodType.add("其他");

        order.add("默认排序");
        order.add("时间排序");
        order.add("价格排序");

        // A tap opens the detail screen for the tapped row, passing its add_user and product_id as
        // string extras.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Item positions are one ahead of the data, so position p reads list.get(p - 1).
                String add_user = list.get(position - 1).getAdd_user();
                Intent intent = new Intent(context,
                        LiangXiaoDetailActivity.class);
                intent.putExtra("add_user", add_user);
                intent.putExtra("product_id", list.get(position - 1).getProduct_id()+"");
                // Posted as sticky before the activity starts, so a subscriber that registers
                // later still receives it.
                EventBus.getDefault().postSticky(new MsgBean("给我打开", "采购"));
                startActivity(intent);

            }
        });

        // Provinces are requested once here. Until the reply arrives, provinceNames is empty and
        // the region menu opens with no rows.
        initProHttp();
    }


    // 获取省市信息
    private void initProHttp() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            String url = "http://app.grainshop.example"
                    + "/website-mg/common/searchOneAreaApp.do";

            RequestParams baseRequestParams = new RequestParams(url);

            VelviZoHttp.postHttp(handler, baseRequestParams, GETPROINFO,
                    2);

        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    // 获取城市信息
    private void initCityHttp() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            String url = "http://app.grainshop.example"
                    + "/website-mg/common/saarchAreaByIdApp.do";

            RequestParams baseRequestParams = new RequestParams(url);
            baseRequestParams.addBodyParameter("areaId", "" + province_id);

            VelviZoHttp.postHttp(handler, baseRequestParams, GETCITYINFO,
                    2);

        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    // 获取县城信息
    private void initCountryHttp() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            String url = "http://app.grainshop.example"
                    + "/website-mg/common/searchAreaByIdLength15APP.do";

            RequestParams baseRequestParams = new RequestParams(url);
            baseRequestParams.addBodyParameter("areaId", "" + area_id);

            VelviZoHttp.postHttp(handler, baseRequestParams, GETCOUNTYINFO,
                    2);

        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    /**
     * Receives every network reply as a String in msg.obj and picks the branch by msg.what. Each
     * branch closes the loading dialog and parses the JSON with Gson into a BaseBean. Code 0 means
     * success; any other code shows the server message as a toast when it is not empty. Parse
     * exceptions are caught and printed, so a malformed reply leaves the screen unchanged apart
     * from the closed dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            // rank is recomputed before every message is dispatched. It is 4 only while the food
            // type at position 4 of the type menu is selected, otherwise 0, and it is handed to
            // the adapter with every list it receives.
            if ("1Bexf8xLnQ1522O".equals(tradename_id)) {
                rank = 4;
            } else {
                rank = 0;
            }

            switch (msg.what) {
                // Marks each province with level 1 and appends "全部" plus the names. The list is
                // appended to and never cleared, so each reply adds a full set.
                case GETPROINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());

                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                cityInfos = baseBean.getContent();
                                provinceNames.add("全部");

                                if (cityInfos != null && cityInfos.size() > 0) {
                                    for (int i = 0; i < cityInfos.size(); i++) {
                                        cityInfos.get(i).setLevel(1);
                                        String provinceName = cityInfos.get(i).getArea_name();
                                        provinceNames.add(provinceName);
                                    }
                                }

                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case GETCITYINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());

                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                // The city column is disabled while its adapter is replaced and
                                // the slide-in starts, and enabled again afterwards.
                                erjicaidanListView.setEnabled(false);

                                shiInfos = baseBean.getContent();
                                // The province tap clears cityNames before requesting, so after
                                // "全部" the list holds only this province's cities.
                                cityNames.add("全部");
                                for (int i = 0; i < shiInfos.size(); i++) {
                                    String cityName = shiInfos.get(i).getArea_name();
                                    cityNames.add(cityName);
                                }

                                erjicaidanAdapter = new ErJiCaiDanAdapter(context,
                                        cityNames);
                                erjicaidanListView.setAdapter(erjicaidanAdapter);
                                if (mShowAction == null) {
                                    animShow();
                                }
                                erjicaidanListView
                                        .startAnimation(mShowAction);
                                erjicaidanListView
                                        .setVisibility(View.VISIBLE);
                                erjicaidanListView.setEnabled(true);

                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case GETCOUNTYINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());

                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                // Same disable, refill and animate sequence as the city column.
                                // xianNames was cleared by the city tap.
                                sanjicaidanListView.setEnabled(false);

                                xianInfos = baseBean.getContent();
                                xianNames.add("全部");
                                for (int i = 0; i < xianInfos.size(); i++) {
                                    String xianName = xianInfos.get(i).getArea_name();
                                    xianNames.add(xianName);
                                }

                                sanjicaidanAdapter = new SanJiCaiDanAdapter(context,
                                        xianNames);
                                sanjicaidanListView.setAdapter(sanjicaidanAdapter);
                                if (mShowAction == null) {
                                    animShow();
                                }
                                sanjicaidanListView
                                        .startAnimation(mShowAction);
                                sanjicaidanListView
                                        .setVisibility(View.VISIBLE);
                                sanjicaidanListView.setEnabled(true);
                                // Replaces the third-column listener set in showBottomMenu, so
                                // once counties are loaded this one handles county taps. Row 0
                                // clears delivery_address; any other row stores the county id as
                                // qu_id and sends it as delivery_address. The popup is then closed
                                // and page currentPage is reloaded.
                                sanjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        if (position - 1 != -1) {
                                            qu_id = xianInfos.get(position - 1).getArea_id();
                                            delivery_address = qu_id;
                                        } else {
                                            delivery_address = "";
                                        }

                                        swipeLayout.setRefreshing(true);
                                        dismissBottomMenu();

                                        swipeLayout.autoRefresh();

                                        initLoadData(REFRESH);
                                    }
                                });

                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Replaces the shown rows with the reply. Both spinners are stopped before
                // parsing, so they also stop when the reply cannot be parsed.
                case REFRESH:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    try {
                        @SuppressWarnings("unchecked")
                        BaseBean<List<CP_List>> myUserBean = gson
                                .fromJson(result,
                                        new TypeToken<BaseBean<List<CP_List>>>() {
                                        }.getType());

                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            list = myUserBean.getContent();
                            // A success reply with null content becomes an empty list, so the
                            // empty-state view is shown instead of crashing.
                            if (list == null) {
                                list = new ArrayList<CP_List>();
                            }

                            // Drops rows with no user id or a product_id of 0. The i-- after each
                            // remove re-checks the index the next element moved into. For example,
                            // with [a, bad, c], i = 1 removes bad, i goes back to 0 and then to 1,
                            // so c is checked.
                            for (int i = 0; i < list.size(); i++) {
                                CP_List cl = list.get(i);
                                if(cl==null || cl.getUser_id() == null || "".equals(cl.getUser_id()) || cl.getProduct_id() == 0){
                                    list.remove(i);
                                    i--;
                                }
                            }

                            // setAdapter is only called when there are rows. The empty case only
                            // updates the adapter's data and shows ll_error.
                            if (list != null && list.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                sellLiangAdapter.setList(list, rank);
                                listView.setAdapter(sellLiangAdapter);
                            } else {
                                ll_error.setVisibility(View.VISIBLE);
                                sellLiangAdapter.setList(list, rank);
                            }
                        } else {
                            // An error code puts paging back at page 1.
                            currentPage = 1;
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Appends the next page to the current list and then filters the whole list with
                // the same rule as REFRESH. A success reply with no rows changes nothing, and
                // currentPage keeps its incremented value.
                case PULLUPTOREFRES:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listView.onRefreshComplete();
                    try {
                        @SuppressWarnings("unchecked")
                        BaseBean<List<CP_List>> myUserBean = gson
                                .fromJson(result,
                                        new TypeToken<BaseBean<List<CP_List>>>() {
                                        }.getType());

                        if (myUserBean != null) {
                            if (myUserBean.getCode() == 0) {
                                List<CP_List> linshiList = myUserBean.getContent();
                                if (linshiList != null && linshiList.size() > 0) {

                                    list.addAll(linshiList);

                                    for (int i = 0; i < list.size(); i++) {
                                        CP_List cl = list.get(i);
                                        if (cl == null || cl.getUser_id() == null || "".equals(cl.getUser_id()) || cl.getProduct_id() == 0) {
                                            list.remove(i);
                                            i--;
                                        }
                                    }

                                    sellLiangAdapter.setList(list, rank);
                                }
                            } else {
                                // An error code steps the page back, so the next pull asks for the
                                // same page again.
                                currentPage--;
                                if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                    VelviZoUtil.getToast(context, myUserBean.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A connection failure stops both spinners. The page is stepped back only while
                // the pull-up footer is still refreshing, because only a pull-up had incremented
                // it.
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    if (listView.isRefreshing()) {
                        currentPage--;
                    }
                    listView.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called by EventBus on the main thread for each MsgBean. An id of "刷新" or "修改" triggers the
     * swipe reload, and any other id is ignored.
     */
    public void onEventMainThread(MsgBean msg) {
        if("刷新".equals(msg.getId())){
            swipeLayout.autoRefresh();
        }else if("修改".equals(msg.getId())){
            swipeLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The search icon opens HomeSousuoActivity with extra sousuo = 1. Each of the three tabs opens
     * or closes the popup with its own label list: regions, food types or sort orders.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_sousuo:
                Intent intent = new Intent(context, HomeSousuoActivity.class);
                intent.putExtra("sousuo", 1);
                context.startActivity(intent);
                break;
            case R.id.ll1:
                changPopState(ll1, provinceNames);
                break;
            case R.id.ll2:
                changPopState(ll2, foodType);
                break;
            case R.id.ll3:
                changPopState(ll3, order);
                break;
            default:
                break;

        }

    }


    /**
     * When the fragment becomes visible again with no rows, it reloads page 1, or shows the
     * offline toast and clears the spinner.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if ((list == null || list.size() == 0)) {
                if (VelviZoUtil.IsHaveInternet(context)) {
                    swipeLayout.setRefreshing(true);
                    currentPage = 1;
                    initLoadData(REFRESH);
                } else {
                    VelviZoUtil.getErroToast(context);
                    swipeLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Opens the popup on every other call and closes it otherwise. Because the dismiss listener
     * also resets the flag, a popup closed by an outside touch still leaves the next tap opening
     * it.
     */
    public void changPopState(View v, List<String> yiji) {
        isOpenPop = !isOpenPop;
        if (isOpenPop) {
            showBottomMenu(v, yiji);
        } else {
            dismissBottomMenu();
        }
    }

    /**
     * Inflates a new three-column popup as tall and wide as its parent (-1 is MATCH_PARENT) and
     * fills the first column with `yiji`. It then attaches the column listeners for the tab that
     * was tapped and shows the popup below that tab. Only ll1 wires all three columns; ll3 wires
     * only the first.
     */
    private void showBottomMenu(final View v, List<String> yiji) {
        View view = LayoutInflater.from(context).inflate(R.layout.liangyuan_sanjiao, null);
        yijicaidanListView = (ListView) view.findViewById(R.id.yijicandan);
        erjicaidanListView = (ListView) view.findViewById(R.id.erjicaidan);
        sanjicaidanListView = (ListView) view.findViewById(R.id.sanjicaidan);

        popupWindow = new PopupWindow(view, -1, -1, true);

        yijicaidanAdapter = new YiJiCaiDanAdapter(context, yiji);
        yijicaidanListView.setAdapter(yijicaidanAdapter);


        if (v == ll1) {
            // A province tap hides the county column, highlights the row and clears the food type
            // and grade filters. Row 0 drops every region filter and reloads page 1 at once. Any
            // other row stores the province id and asks for its cities; no listing reload happens
            // until a city or county is picked.
            yijicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sanjicaidanListView.setVisibility(View.GONE);
                    yijicaidanAdapter.setSelectedPosition(position);
                    yijicaidanAdapter.notifyDataSetInvalidated();

                    // The city column is only disabled when a city adapter already exists from an
                    // earlier load.
                    if (erjicaidanAdapter != null) {
                        erjicaidanListView.setEnabled(false);
                    }

                    cityNames.clear();
                    tradename_id = "";
                    grade = "";

                    if (position == 0) {
                        delivery_province_id = "";
                        delivery_city_id = "";
                        delivery_address = "";
                        currentPage = 1;
                        dismissBottomMenu();
                        initLoadData(REFRESH);
                    } else {
                        province_id = cityInfos.get(position - 1).getArea_id();
                        delivery_province_id = province_id;
                        initCityHttp();
                    }
                }
            });

            // A city tap keeps the province filter. Row 0 clears the city and county filters and
            // reloads page 1. Any other row sets delivery_city_id and asks for that city's
            // counties.
            erjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    erjicaidanAdapter.setSelectedPosition(position);
                    erjicaidanAdapter.notifyDataSetInvalidated();

                    if (sanjicaidanAdapter != null) {
                        sanjicaidanListView.setEnabled(false);
                    }

                    xianNames.clear();
                    tradename_id = "";
                    grade = "";

                    if (position == 0) {
                        currentPage = 1;
                        delivery_city_id = "";
                        delivery_address = "";
                        dismissBottomMenu();
                        initLoadData(REFRESH);
                    } else {
                        area_id = shiInfos.get(position - 1).getArea_id();
                        delivery_city_id = area_id;
                        initCountryHttp();
                    }
                }
            });

            // This listener only handles taps until the county reply at GETCOUNTYINFO replaces it.
            sanjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    tradename_id = "";
                    grade = "";

                    if (position == 0) {
                        delivery_province_id = "";
                        delivery_city_id = "";
                        delivery_address = "";
                        currentPage = 1;
                        swipeLayout.setRefreshing(true);
                        dismissBottomMenu();
                        initLoadData(REFRESH);
                    } else {
                        province_id = cityInfos.get(position - 1).getArea_id();
                        delivery_province_id = province_id;

                        currentPage = 1;
                        initLoadData(REFRESH);
                    }
                }
            });
        }


        if (v == ll2) {
            // Row 0 clears type and grade and reloads page 1. Rows 1 to 4 set a fixed type id and
            // rebuild foodGrade for that type: 7 labels for row 1, 4 for row 2, 3 for row 3 and
            // only "全部" for row 4. After the switch, the grade column is filled from foodGrade and
            // slides in for every row.
            yijicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    switch (position) {
                        case 0:
                            tradename_id = "";
                            swipeLayout.setRefreshing(true);
                            grade = "";

                            dismissBottomMenu();
                            currentPage = 1;
                            initLoadData(REFRESH);
                            break;
                        case 1:
                            tradename_id = "Ey8p30ij63ji00F";
                            foodGrade.clear();
                            foodGrade.add("全部");
                            foodGrade.add("一等粮");
                            foodGrade.add("二等粮");
                            foodGrade.add("三等粮");
                            foodGrade.add("四等粮");
                            foodGrade.add("五等粮");
                            foodGrade.add("等外粮");
                            break;
                        case 2:
                            tradename_id = "606FwY8rj80yOJ6";
                            foodGrade.clear();
                            foodGrade.add("全部");
                            foodGrade.add("一等粮");
                            foodGrade.add("二等粮");
                            foodGrade.add("三等粮");
                            break;
                        case 3:
                            tradename_id = "GwEgQ1C0Q8wQ60U";
                            foodGrade.clear();
                            foodGrade.add("全部");
                            foodGrade.add("一等粮");
                            foodGrade.add("二等粮");
                            break;
                        case 4:
                            tradename_id = "1Bexf8xLnQ1522O";
                            foodGrade.clear();
                            foodGrade.add("全部");
                            break;
                    }

                    erjicaidanAdapter = new ErJiCaiDanAdapter(context,
                            foodGrade);
                    erjicaidanListView.setAdapter(erjicaidanAdapter);
                    yijicaidanAdapter.setSelectedPosition(position);
                    yijicaidanAdapter.notifyDataSetInvalidated();

                    if (mShowAction == null) {
                        animShow();
                    }
                    erjicaidanListView
                            .startAnimation(mShowAction);
                    erjicaidanListView
                            .setVisibility(View.VISIBLE);

                }
            });

            // A grade tap turns the row position into the grade number and reloads page 1. For
            // example, 二等粮 at position 2 sends grade "2". Row 0 clears the grade filter.
            erjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (position == 0) {
                        swipeLayout.setRefreshing(true);
                        grade = "";
                        dismissBottomMenu();
                        currentPage = 1;
                        initLoadData(REFRESH);
                    } else {
                        int intGrade = position;
                        swipeLayout.setRefreshing(true);
                        // 第6项"等外粮"对应等级0
                        if (intGrade == 6) {
                            grade = 0 + "";
                        } else {
                            grade = intGrade + "";
                        }

                        dismissBottomMenu();
                        currentPage = 1;
                        initLoadData(REFRESH);
                    }

                }
            });

        }

        if (v == ll3) {
            // A sort tap clears the type and grade filters, uses the row position as sort_method
            // and reads cust_id from preferences. For example, 时间排序 at position 1 sends
            // sort_method "1". It then reloads page 1.
            yijicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    tradename_id = "";
                    grade = "";

                    sort_method = position;
                    cust_id = SharedPreferencesUtil.readCustId(context);
                    dismissBottomMenu();

                    currentPage = 1;
                    initLoadData(REFRESH);

                }
            });

        }

        System.out.println("----------------" + popupWindow.getWidth());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it on older Android versions, so an empty BitmapDrawable is set here.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 0, 0);

        // Every way of closing the popup passes through here, which keeps isOpenPop in step with
        // what is on screen.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isOpenPop = false;
            }
        });


        // A touch outside the popup closes it and is consumed, so it does not reach the views
        // underneath.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bool = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissBottomMenu();
                    bool = true;
                }
                return bool;
            }
        });

    }

    /**
     * Closing the popup also fires its dismiss listener, which resets isOpenPop.
     */
    private void dismissBottomMenu() {
        if (null != popupWindow &&  // 如果弹出窗口不为空，并且显示。那么就让其消失.
                popupWindow.isShowing()) {

            popupWindow.dismiss();

        }
    }


    // 显示时动画初始化位置
    private void animShow() {

        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
    }


}
