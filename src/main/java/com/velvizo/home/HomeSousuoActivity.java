/*
 * Runs a product search screen: it keeps a keyword history of up to ten entries, stored as JSON in
 * shared preferences, and sends paged search requests whose answers come back on a Handler. A
 * search starts from the keyboard search action, from the search button (which hardware Enter also
 * reaches through dispatchKeyEvent), or from a tap on a history row. Each of these resets the page
 * to 1 and calls initLoadData with REFRESH, while a pull-up load first advances the page and then
 * calls it with PULLUPTOREFRES. The handler parses each reply into xqlist, shows it through the
 * buy or sell adapter chosen by the sousuo extra, and switches between the history panel, the
 * result list and the error view. The query title, currentPage, keywords and xqlist are shared by
 * all of these paths.
 */
package com.velvizo.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;
import com.velvizo.view.tongxunlu.SearchEditText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeSousuoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ListView list_history;
    private PullToRefreshListView list_result;
    private VelviZoSwipeRefreshLayout swipeLayout;
    private LinearLayout ll_error;
    private BuyLiangAdapter buyLiangAdapter;
    private SellLiangAdapter sellLiangAdapter;
    private SearchHistoryAdapter historyAdapter;
    private TextView label_lishi;
    private TextView text_rm_history;
    private LinearLayout ll_history;
    private SearchEditText ed_text;
    private Button btn_sousuo;
    private HomeBuyAdapter buyAdapter;
    /**
     * Query sent as product_name; the text watcher updates it on every edit and the search button
     * sets it to the trimmed keyword.
     */
    private String title;
    /**
     * Comes from the "sousuo" intent extra, default 0. It is sent as product_type and picks the
     * adapter: 0 uses BuyLiangAdapter and any other value uses SellLiangAdapter.
     */
    private int sousuo;

    private String user_id ;
    /**
     * Search history in insertion order, oldest at index 0; init replaces it with the stored
     * history.
     */
    private List<String> keywords = new ArrayList<String>();
    /**
     * Backing list for buyAdapter; only a GET_SOUSUO reply fills it, and emptying the input clears
     * it.
     */
    List<HomeBuyBean> list = new ArrayList<HomeBuyBean>();
    /**
     * Current results: a REFRESH reply replaces this reference, a pull-up reply appends to it, and
     * result-row clicks index into it.
     */
    private List<CP_List> xqlist = new ArrayList<CP_List>();
    /**
     * These constants are msg.what codes in the handler, which also treats 404 as a connection
     * failure.
     */
    private static final int GET_SOUSUO = 1;
    private final int REFRESH=4;
    private final int PULLUPTOREFRES=2;
    private String cust_id;
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so any view lookup done during the base
        // onCreate finds this layout.
        setContentView(R.layout.home_sousuo);
        super.onCreate(savedInstanceState);
    }

    /**
     * One-based page sent as current_page. For example, refresh sends 1, two pull-ups send 2 and
     * then 3, and a failed third pull-up steps back to 2.
     */
    private int currentPage =1;
    /**
     * init overwrites this with the "searchType" extra (default 0); it is only passed to
     * HomeBuyAdapter.
     */
    private int searchType = 2;

    @Override
    public void initView() {
        super.initView();
        img_back = (ImageView) findViewById(R.id.back);
        list_history = (ListView) findViewById(R.id.list_history);
        list_result = (PullToRefreshListView) findViewById(R.id.sousuo_list);
        swipeLayout=(VelviZoSwipeRefreshLayout) findViewById(R.id.sousuo_swipeLayout);
        ll_error = (LinearLayout) findViewById(R.id.sousuo_error);
        text_rm_history = (TextView) findViewById(R.id.text_rm_history);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        btn_sousuo = (Button) findViewById(R.id.sousuo);
        img_back.setOnClickListener(this);
        text_rm_history.setOnClickListener(this);
        btn_sousuo.setOnClickListener(this);

        // Only the end of the list pulls: the swipe layout handles pull-down refresh and this list
        // handles pull-up paging.
        list_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, list_result.getRefreshableView(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is cleared after one second, so it does not keep
                // spinning with no request in flight.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    list_result.postDelayed(new Runnable() {
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    swipeLayout.setRefreshing(true);
                    currentPage = 1;
                    initLoadData(REFRESH);
                }

            }
        });

        list_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    list_result.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list_result.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    currentPage++;
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });

        // This header becomes row 0 of list_history once added below, which is why the history
        // click ignores position 0.
        View headView = LayoutInflater.from(context).inflate(R.layout.home_search_history_header, null);
        TextView view1 = (TextView) headView.findViewById(R.id.text_tishi);
        label_lishi = (TextView) headView.findViewById(R.id.label_lishi);
        ed_text = (SearchEditText) findViewById(R.id.ed_text);
        // 监听输入框的事件
        ed_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    closeInput(ed_text);
                    // 搜索功能在这里实现
                    if (!VelviZoUtil.IsHaveInternet(context)) {
                        VelviZoUtil.getErroToast(context);
                    } else {
                        String currKeyWord = ed_text.getText().toString().trim();

                        if (!StringUtils.isEmpty(currKeyWord)) {
                            if (keywords != null) {
                                // At ten entries the oldest is dropped before the new one is
                                // added, so the history never grows past ten before
                                // de-duplication.
                                if (keywords.size() == 10) {// 搜索历史已满10条时，移除最早的一条
                                    keywords.remove(0);
                                }
                                keywords.add(currKeyWord);
                            } else {
                                keywords = new ArrayList<String>();
                                keywords.add(currKeyWord);
                            }
                            swipeLayout.setVisibility(View.VISIBLE);
                            ll_history.setVisibility(View.GONE);
                            // De-duplication runs after the add; the result is saved as JSON and
                            // pushed to the history adapter so the list and the stored copy match.
                            keywords = VelviZoUtil.removeDuplicate(keywords);// 搜索历史去重
                            String ss = gson.toJson(keywords);
                            SharedPreferencesUtil.writeHomeSearchHistory(ss,context);
                            historyAdapter.setList(keywords);
                            // 根据关键字搜索
                            currentPage =1;
                            if (VelviZoUtil.IsHaveInternet(context)) {
                                dialog.show();
                                initLoadData(REFRESH);
                            } else {
                                VelviZoUtil.getErroToast(context);
                            }
                        }

                    }
                }

                return false;
            }
        });
        ed_text.addTextChangedListener(new TextWatcher() {
            // A blank query, after trimming, sends the screen back to the history panel, and the
            // history labels show only when at least one keyword exists.
            public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
                title=str.toString();
                if (StringUtils.isEmpty(title.trim())) {
                    list.clear();
                    swipeLayout.setVisibility(View.GONE);
                    ll_history.setVisibility(View.VISIBLE);
                    historyAdapter.setList(keywords);
                    if (keywords.size() > 0) {
                        label_lishi.setVisibility(View.VISIBLE);
                        text_rm_history.setVisibility(View.VISIBLE);
                    } else {
                        label_lishi.setVisibility(View.GONE);
                        text_rm_history.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            /**
             * 输入框中最终要显示的内容
             */
            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        list_history.addHeaderView(headView);
        list_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row positions here are one ahead of xqlist indexes, so position 1 opens
                // xqlist[0].
                String add_user = xqlist.get(position-1).getAdd_user();
                Intent intent = new Intent(context, LiangXiaoDetailActivity.class);
                intent.putExtra("product_id",xqlist.get(position-1).getProduct_id()+"");
                intent.putExtra("add_user",add_user);
                // The sticky event is posted before the detail screen starts, so it is still there
                // when that screen subscribes.
                EventBus.getDefault().postSticky(new MsgBean("给我打开","供应"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void init() {
        super.init();
        user_id = SharedPreferencesUtil.readUserId(context);
        // Defaults to 0 when the extra is absent, replacing the field's initial 2.
        searchType = getIntent().getIntExtra("searchType", 0);
        sousuo = getIntent().getIntExtra("sousuo",0);
        String hos = SharedPreferencesUtil.readHomeSearchHistory(context);
        buyLiangAdapter = new BuyLiangAdapter(context, xqlist);
        sellLiangAdapter = new SellLiangAdapter(context, xqlist);
        historyAdapter = new SearchHistoryAdapter(context, keywords);
        buyAdapter = new HomeBuyAdapter(context, list, searchType);
        // With no stored history an empty list is used and the history labels are hidden.
        if (StringUtils.isEmpty(hos)) {
            keywords = new ArrayList<String>();
            label_lishi.setVisibility(View.GONE);
            text_rm_history.setVisibility(View.GONE);
        } else {
            // The stored JSON array of strings is parsed back into the keyword list written by the
            // search paths.
            keywords = gson.fromJson(hos, new TypeToken<List<String>>() {
            }.getType());
        }
        list_history.setAdapter(historyAdapter);
        historyAdapter.setList(keywords);
        list_result.setAdapter(buyAdapter);
        swipeLayout.setVisibility(View.GONE);
        ll_history.setVisibility(View.VISIBLE);
        // 点击搜索历史事件
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, not a keyword.
                if (position < 1) {
                    return;
                }
                try {
                    if (VelviZoUtil.IsHaveInternet(context)) {
                        ll_history.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                        // Rows map to keywords from the end: with 3 keywords, position 1 gives
                        // index 2, the newest, and position 3 gives index 0.
                        ed_text.setText(keywords.get(keywords.size() - position));
                        currentPage = 1;
                        dialog.show();
                        initLoadData(REFRESH);
                    } else {
                        VelviZoUtil.getErroToast(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Constructed with no looper argument, so it uses the looper of the thread creating the
     * activity, the main thread, which lets handleMessage change views directly.
     */
    Handler handler =new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case REFRESH:
                    if (dialog != null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    swipeLayout.setRefreshing(false);
                    try {
                        // A successful reply replaces the results and selects the adapter by
                        // sousuo; an empty list shows ll_error in the result area. A non-zero code
                        // resets the page and shows the server message.
                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result,new TypeToken<BaseBean<List<CP_List>>>() {}.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            xqlist=myUserBean.getContent();
                          if (xqlist!= null&&xqlist.size()>0) {
                                ll_history.setVisibility(View.GONE);
                                swipeLayout.setVisibility(View.VISIBLE);
                                if (sousuo==0) {
                                    buyLiangAdapter.setList(xqlist,0);
                                    list_result.setAdapter(buyLiangAdapter);
                                    buyLiangAdapter.notifyDataSetChanged();
                                } else {
                                    sellLiangAdapter.setList(xqlist,0);
                                    list_result.setAdapter(sellLiangAdapter);
                                    sellLiangAdapter.notifyDataSetChanged();
                                }
                                ll_error.setVisibility(View.GONE);
                            } else {
                                swipeLayout.setVisibility(View.VISIBLE);
                                ll_history.setVisibility(View.GONE);
                                ll_error.setVisibility(View.VISIBLE);
                            }
                        } else {
                            currentPage =1;
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES:
                    if (dialog != null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    list_result.onRefreshComplete();
                    try {
                        // A pull-up reply is parsed the same way, but a non-empty page is appended
                        // to xqlist instead of replacing it.
                        BaseBean<List<CP_List>> myUserBean = gson.fromJson(result,new TypeToken<BaseBean<List<CP_List>>>() {}.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            List<CP_List> linshiList =myUserBean.getContent();
                            if (linshiList != null&&linshiList.size()>0) {
                                    ll_history.setVisibility(View.GONE);
                                    swipeLayout.setVisibility(View.VISIBLE);
                                    xqlist.addAll(linshiList);
                                    if (sousuo==0) {
                                        buyLiangAdapter.setList(xqlist,0);
                                    } else {
                                        sellLiangAdapter.setList(xqlist,0);
                                    }
                            }
                        } else {
                            // The page advanced by the failed pull-up is handed back.
                            currentPage--;
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context,myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_SOUSUO:
                    if (dialog != null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    //解析商城的json List对象
                    try {
                        // This case parses HomeBuyBean items into list for buyAdapter, independent
                        // of xqlist.
                        BaseBean<List<HomeBuyBean>>  myUserBean = gson.fromJson(result, new TypeToken<BaseBean<List<HomeBuyBean>>>() { }.getType());
                        if (myUserBean != null&&myUserBean.getCode() == 0) {
                                list = myUserBean.getContent();
                                buyAdapter.setList(list);
                        }else{
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Connection failure: both refresh indicators are cleared, so the spinner stops
                // whichever kind of load failed.
                case 404:
                    if (dialog != null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    list_result.onRefreshComplete();
                    swipeLayout.setRefreshing(false);
                    // Only a pull-up sends a page above 1, so that page is handed back.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }

        }
    };

    private void initLoadData(int flag) {
        // cust_id is read again on each call, so a change saved in preferences since the last
        // search is picked up.
        cust_id = SharedPreferencesUtil.readCustId(context);
        if (VelviZoUtil.IsHaveInternet(context)){
            dialog.show();
            // Unused filters are sent as empty strings; product_status and sort_method are fixed
            // at "1", and product_name comes from title.
            RequestParams params =new RequestParams("http://app.grainmarket.example/website-mg/shopinfo/searchproduct.do");
            params.addBodyParameter("add_user", "");
            params.addBodyParameter("product_type", sousuo + "");
            params.addBodyParameter("product_status", "1");
            params.addBodyParameter("trade_id", "");
            params.addBodyParameter("grade", "");
            params.addBodyParameter("product_name", title);
            params.addBodyParameter("cust_id", cust_id);
            params.addBodyParameter("delivery_province_id", "");
            params.addBodyParameter("delivery_city_id", "");
            params.addBodyParameter("delivery_address", "");
            params.addBodyParameter("position", "");
            params.addBodyParameter("sort_method", "1");
            params.addBodyParameter("current_page", currentPage+"");
            // The flag passed here is what the handler's cases switch on: REFRESH replaces the
            // results and PULLUPTOREFRES appends to them.
            VelviZoHttp.postHttp(handler, params, flag, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 点击回车执行查询操作
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed here and never reaches the focused view. The key-down of each Enter
        // press is routed to the search button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onClick(btn_sousuo);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:// 返回
                finish();
                break;

            case R.id.sousuo:
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                }
                // The trimmed text is used, so a query made only of spaces changes nothing.
                String currKeyWord = ed_text.getText().toString().trim();

                if (!StringUtils.isEmpty(currKeyWord)) {
                    if (keywords != null) {
                        if (keywords.size() == 10) {// 搜索历史已满10条时，移除最早的一条
                            keywords.remove(0);
                        }
                        keywords.add(currKeyWord);
                    } else {
                        keywords = new ArrayList<String>();
                        keywords.add(currKeyWord);
                    }

                    list_result.setVisibility(View.VISIBLE);
                    ll_history.setVisibility(View.GONE);
                    keywords = VelviZoUtil.removeDuplicate(keywords);// 搜索历史去重
                    String ss = gson.toJson(keywords);
                    SharedPreferencesUtil.writeHomeSearchHistory(ss,context);
                    historyAdapter.setList(keywords);
                    // 根据关键字搜索
                    currentPage = 1;
                    if(VelviZoUtil.IsHaveInternet(context)){
                        dialog.show();
                        // Here title is set explicitly to the trimmed keyword, so spaces around it
                        // are not sent.
                        title = currKeyWord;
                        initLoadData(REFRESH);
                    }else{
                        VelviZoUtil.getErroToast(context);
                    }
                }
                break;
            case R.id.text_rm_history:// 清空历史记录

                // Writing an empty string makes init treat the history as empty on the next start.
                SharedPreferencesUtil.writeHomeSearchHistory("",context);
                keywords = new ArrayList<String>();
                historyAdapter.setList(keywords);
                label_lishi.setVisibility(View.GONE);
                text_rm_history.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics agent can count time on this page.
        MobclickAgent.onResume(this); // 注册页面计数
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    /**
     * 关闭软键盘
     * @param editText
     */
    private void closeInput(EditText editText) {
        // Hides the soft keyboard attached to the given field's window; the flags argument 0
        // applies no extra conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //取消软键盘
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
