/*
 * Shows a paged news list filtered by a category and a tradename, each picked from a drop-down
 * grid popup, with pull-down to reload and pull-up to load more. initView wires the views and pull
 * gestures. init then reads the starting filters from the launching Intent and requests page one.
 * Every request goes to VelviZoHttp.postHttp with a message code, and the shared handler
 * dispatches each reply by that code: REFRES replaces the list, PULLUPTOREFRES appends to it and
 * PINZHONG fills the tradename grid. currentPage, class_id and pinzhong are shared state read by
 * every list request, so each filter change resets currentPage to 1 before reloading.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.adapter.PinZhongAdapter;
import com.velvizo.an.ZiXunAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.bean.Zixun;
import com.velvizo.bean.item_list;
import com.velvizo.pengyouq.Emoji.NoHorizontalScrollerViewPager;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 资讯
 */

public class ZixunActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One-based page index sent as pageIndex. Pull-up increments it before the request, and the
     * handler decrements it when that page fails, so the next pull-up asks for the same page
     * again.
     */
    private int currentPage = 1;

    private TextView zixunOne, zixunTwo;
    private ImageView imageView;
    private ImageView upDown1, upDown2;

    private PullToRefreshListView listView;
    private ZiXunAdapter adapter;
    /**
     * REFRES, PULLUPTOREFRES and PINZHONG are the message codes handed to VelviZoHttp.postHttp and
     * matched in handler, so their values must stay distinct.
     */
    private final int REFRES = 2;
    private final int PULLUPTOREFRES = 3;
    /**
     * Rows currently bound to the adapter. A REFRES reply replaces it wholesale and a
     * PULLUPTOREFRES reply appends to it. The item click handler indexes into it, so it must match
     * what the list shows.
     */
    private List<item_list> itemLists;

    private RelativeLayout zixunRl1, zixunRl2;
    private NoHorizontalScrollerViewPager viewPager;
    private LinearLayout ll;

    /**
     * 品种列表
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindow2;
    private boolean isOpenPop;
    private GridView lyq_one_gv;
    private static final int PINZHONG = 5;
    private PinZhongAdapter pinzhongadapter;
    /**
     * Tradenames from the server with a "全部" entry inserted at index 0, so a grid position maps
     * straight to an index here.
     */
    private List<PinZhongBean> list;
    /**
     * Sent as tradename_id with every list request; choosing the "全部" entry sets it to an empty
     * string.
     */
    private String pinzhong = "";
    private String class_id = "";
    /**
     * Selected grid positions for the tradename popup (index) and the category popup (index2).
     * Each is handed to setIndex when its popup is rebuilt and starts from the Intent extras
     * index1 and index2, defaulting to 0.
     */
    private int index = 0;
    private int index2 = 0;
    private String pinzongname;
    private LinearLayout ll_error;
    private String classname;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.home_activity);

        imageView = (ImageView) findViewById(R.id.home_return);
        listView = (PullToRefreshListView) findViewById(R.id.home_listview);
        // BOTH enables pull-down, which reloads page one, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        zixunOne = (TextView) findViewById(R.id.zixun_one);
        zixunRl1 = (RelativeLayout) findViewById(R.id.zixun_one_rl);
        zixunRl2 = (RelativeLayout) findViewById(R.id.zixun_two_rl);
        zixunTwo = (TextView) findViewById(R.id.zixun_two);

        upDown1 = (ImageView) findViewById(R.id.home_one_updown);
        upDown2 = (ImageView) findViewById(R.id.home_two_updown);
        ll = (LinearLayout) findViewById(R.id.home_ll);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    // Offline, no request is sent, so no handler message will end the refresh. The
                    // indicator is closed by hand after 1.5 s instead; without this the header
                    // would stay spinning.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1500);
                } else {
                    currentPage = 1;
                    initLoadData(REFRES);
                }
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
                    }, 1500);
                } else {
                    // Incremented before the request, so after page one has loaded the first
                    // pull-up asks for page 2.
                    currentPage++;
                    Log.e("页码", currentPage + "页");
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });

        imageView.setOnClickListener(this);
        zixunRl1.setOnClickListener(this);
        zixunRl2.setOnClickListener(this);

    }

    @Override
    public void init() {

        adapter = new ZiXunAdapter(context);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for an absent extra, so class_id and pinzhong lose their
            // "" defaults when the launcher omits them.
            class_id = intent.getStringExtra("classId");
            pinzhong = intent.getStringExtra("pinzhongid");
            index2 = intent.getIntExtra("index2", 0);
            index = intent.getIntExtra("index1", 0);
            pinzongname = intent.getStringExtra("pinzhongname");
            classname = intent.getStringExtra("classname");
        }

        if (!StringUtils.isEmpty(pinzongname)) {
            zixunTwo.setText(pinzongname);
        }

        if (!StringUtils.isEmpty(classname)) {
            zixunOne.setText(classname);
        }
        // The first load uses whichever filters arrived with the Intent.
        initLoadData(REFRES);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {

                Intent intent = new Intent(context, FoodNews.class);

                // Positions are offset by one because the refresh header occupies position 0. For
                // example, tapping position 3 opens itemLists.get(2), and the header tap at
                // position 0 is ignored.
                if (postion - 1 >= 0) {
                    String news_id = itemLists.get(postion - 1).getNews_id();
                    intent.putExtra("news_id", news_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.home_return:
                finish();
                break;

            case R.id.zixun_one_rl:
                showBottomMenu3(v);
                break;

            case R.id.zixun_two_rl:
                showBottomMenu2(v);
                break;


        }

    }

    /**
     * Rebuilds the tradename popup on every open. The grid starts empty until the PINZHONG reply
     * arrives. pinzhongadapter is reassigned before initpinzhong runs, so the handler fills the
     * grid of this latest popup. Its height is fixed at 666 px.
     */
    private void showBottomMenu2(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.lyq_one_pinzhong, null);
        lyq_one_gv = (GridView) view.findViewById(R.id.one_gv);
        pinzhongadapter = new PinZhongAdapter(context);
        lyq_one_gv.setAdapter(pinzhongadapter);
        pinzhongadapter.setIndex(index);
        lyq_one_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps made before the tradename list has arrived.
                if (list != null && list.size() > 0) {
                    pinzhong = list.get(position).getTradename_id();
                    pinzongname = list.get(position).getTradename();
                    zixunTwo.setText(pinzongname);
                    index = position;
                    currentPage = 1;
                    initLoadData(REFRES);
                    dismissBottomMenu(1);
                }
            }
        });
        initpinzhong();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 666, true);
        popBug(v, popupWindow, 1);

    }

    /**
     * Builds the category popup from the local dongtai labels without any network call. Ids are
     * 169 plus the position, so position 2 yields "171". The local list shadows the field, which
     * leaves the tradename list untouched.
     */
    private void showBottomMenu3(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.lyq_one_pinzhong, null);
        lyq_one_gv = (GridView) view.findViewById(R.id.one_gv);
        pinzhongadapter = new PinZhongAdapter(context);
        lyq_one_gv.setAdapter(pinzhongadapter);
        pinzhongadapter.setIndex(index2);
        final List<PinZhongBean> list = new ArrayList<PinZhongBean>();
        for (int i = 0; i < dongtai.length; i++) {
            PinZhongBean pzb = new PinZhongBean();
            pzb.setTradename_id("" + (169 + i));
            pzb.setTradename(dongtai[i]);
            list.add(pzb);
        }
        if (list != null && list.size() > 0) {
            pinzhongadapter.setList(list);
        }
        lyq_one_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                index2 = position;
                class_id = list.get(position).getTradename_id();
                classname = list.get(position).getTradename();
                zixunOne.setText(classname);
                currentPage = 1;
                initLoadData(REFRES);
                dismissBottomMenu(2);
            }
        });

        popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popBug(v, popupWindow2, 2);

    }


    /**
     * framg only chooses which handler branch processes the reply. The request always carries the
     * current class_id, currentPage, a fixed page size of 12 and pinzhong.
     */
    private void initLoadData(int framg) {
        RequestParams params = new RequestParams("http://app.example/website-mg/newsInfo/getNewsList.do");
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("pageIndex", currentPage + "");
        params.addBodyParameter("pageSize", 12 + "");
        params.addBodyParameter("tradename_id", pinzhong);
        VelviZoHttp.postHttp(handler, params, framg, 2);
    }

    /**
     * Offline, it only shows a toast, so the grid of the just-opened popup stays empty.
     */
    private void initpinzhong() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.example/website-mg/shopinfo/getalltradename.do");
            VelviZoHttp.postHttp(handler, params, PINZHONG, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    /**
     * The handler is created as a field while the activity is constructed on the main thread, so
     * every reply branch runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every branch treats the reply object as a JSON string for gson.
            String result = (String) msg.obj;
            switch (msg.what) {

                case REFRES:
                    wangluo();
                    // The refresh is ended before parsing so the indicator resets even when
                    // parsing throws.
                    listView.onRefreshComplete();
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        // Code 0 means success; any other code leaves the current rows on screen.
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            itemLists = myUserBean.getContent().getItemList();

                            listView.onRefreshComplete();
                            if (itemLists != null && itemLists.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                ll.setVisibility(View.VISIBLE);
                                adapter.setList(itemLists);
                                // Setting the adapter again rebinds the list from its first row
                                // after a reload.
                                listView.setAdapter(adapter);
                            } else {
                                // An empty first page swaps the list container for the ll_error
                                // view.
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                ll.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES:
                    wangluo();
                    listView.onRefreshComplete();
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            List<item_list> zixun2 = myUserBean.getContent().getItemList();
                            // itemLists is still null if no page-one load has succeeded. It is
                            // created empty and the adapter is attached so the appended rows
                            // become visible.
                            if (itemLists == null) {
                                itemLists = new ArrayList<item_list>();
                                ll.setVisibility(View.VISIBLE);
                                listView.setAdapter(adapter);
                            }

                            if (zixun2 != null && zixun2.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                listView.onRefreshComplete();
                                itemLists.addAll(zixun2);
                                adapter.setList(itemLists);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page means there is nothing further to load.
                                // currentPage keeps its incremented value here.
                                VelviZoUtil.getToast(context, "已加载全部数据");
                                listView.onRefreshComplete();
                            }
                        } else {
                            // Rolls back the increment from onPullUpToRefresh. After page 3 fails,
                            // currentPage returns to 2 and the next pull-up requests 3 again.
                            currentPage--;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        currentPage--;
                    }

                    break;

                case PINZHONG:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        BaseBean<List<PinZhongBean>> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<PinZhongBean>>>() {
                        }.getType());

                        if (myUserBean != null && myUserBean.getCode() == 0) {

                            // Prepends a "全部" entry with an empty id, so server entry i sits at
                            // grid position i + 1, and position 0 clears the tradename filter.
                            list = myUserBean.getContent();
                            PinZhongBean p = new PinZhongBean();
                            p.setTradename("全部");
                            p.setTradename_id("");
                            list.add(0, p);

                            // Fills the adapter of the popup that showBottomMenu2 built most
                            // recently.
                            pinzhongadapter.setList(list);

                        } else {

                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, "获取品种失败" + myUserBean.getMsg());
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    };

    /**
     * 关闭加载框
     */

    private void wangluo() {

        // The dialog comes from BaseActivity and may be absent or hidden, hence the guard; the two
        // list branches call this method first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }


    /**
     * 显示弹窗，关闭时收起对应菜单
     */
    private void popBug(View v, PopupWindow popupWindow, final int menuType) {
        // Shows the popup as a drop-down under v. menuType 1 marks the tradename popup and 2 the
        // category popup. Both the dismiss listener and outside touches route through
        // dismissBottomMenu with that type.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        //在没有焦点的地方做到关闭。其实也要有一个背景，是透明的。不然没法显示
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击外面可以关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissBottomMenu(menuType);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // A touch outside the popup dismisses the matching menu and consumes the event.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissBottomMenu(menuType);
                    result = true;
                }
                return result;
            }
        });
    }

    private void dismissBottomMenu(int menuType) {
        // Type 1 selects popupWindow and any other value selects popupWindow2. The isShowing check
        // makes repeated calls harmless. For example, a grid tap dismisses the popup, which fires
        // onDismiss and calls this again; the second call then does nothing.
        if (menuType == 1) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow2 != null && popupWindow2.isShowing()) {
                popupWindow2.dismiss();
            }

        }
    }

    /**
     * Labels for the category grid. The label at position i is sent as class_id 169 + i.
     */
    private String[] dongtai = {"行业分析", "国内动态", "国际市场", "价格汇总", "到港船期", "海关数据", "期货市场", "国际市场", "进口成本", "压榨利润", "供求资讯", "供需库存"};
}
