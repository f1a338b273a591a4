/*
 * Shows the news the signed-in user follows as a paged list, 12 items per page, fetched by POST
 * with the stored user id. A swipe-down refresh, the first load and every onResume reload page 1
 * and replace the list, while a pull-up at the end asks for the next page and appends it. Both
 * paths send their message code through VelviZoHttp.postHttp, and the shared handler uses msg.what
 * to choose between replacing and appending. pageNo is the state shared by all of these paths, and
 * the handler steps it back when an appended page fails. Tapping a row opens FoodNews for that
 * item.
 */
package com.velvizo.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.FoodNews;
import com.velvizo.an.ZiXunAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Zixun;
import com.velvizo.bean.item_list;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的界面之我的关注  资讯列表
 */
public class MyGuanZhuNews extends BaseActivity implements View.OnClickListener {
    private ImageView iv_return;
    /**
     * Message codes: each is passed as the request flag and comes back as msg.what, which tells
     * the handler whether to replace the list or append to it.
     */
    private final int PULLUPTOREFRES =7;
    private final int REFRES =6;
    /**
     * 1-based page index sent as pageIndex. It is reset to 1 for a full refresh and raised before
     * a pull-up, and the handler lowers it again when the appended page fails.
     */
    private int pageNo =1;

    private VelviZoSwipeRefreshLayout swipeRefreshLayout;
    private PullToRefreshListView listView;
    private ZiXunAdapter adapter;
    /**
     * Rows currently shown. A refresh replaces it, a pull-up appends to it, and the item click
     * reads from it with a one-row offset.
     */
    private List<item_list> itemList;
    private NoNetView noNetView;
    private String user_id;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.myguanzhunews);
        user_id = SharedPreferencesUtil.readUserId(context);
        iv_return = (ImageView) findViewById(R.id.gz_return);
        swipeRefreshLayout = (VelviZoSwipeRefreshLayout) findViewById(R.id.gz_swipeLayout);
        listView = (PullToRefreshListView) findViewById(R.id.gz_listview);
        noNetView = (NoNetView) findViewById(R.id.gz_error);

        // Only pulling up from the end triggers loading here, which is why onPullDownToRefresh is
        // empty; refreshing from the top is left to the swipe layout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeRefreshLayout.autoRefresh();

        VelviZoUtil.setSwipeLayout(context,listView.getRefreshableView(),swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network connection, a toast is shown and the spinner is cleared after
                // 1000 ms, so it does not spin forever; pageNo is left unchanged.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    pageNo =1;
                    initLoatData(REFRES);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network connection, pageNo is not raised, and the pull-up indicator is
                // closed after 1000 ms.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Raised before the request so it asks for the next page. For example, after
                    // page 1 it sends 2, and if that fails the handler sets it back to 1.
                    pageNo++;
                     initLoatData(PULLUPTOREFRES);
                }
            }
        });

        iv_return.setOnClickListener(this);

        initLoatData(REFRES);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground and replaces the list with the
        // response. pageNo is reset to 1 so the refresh starts again from the first page.
        pageNo =1;
        initLoatData(REFRES);
    }

    /**
     * shaxin is the message code the response is delivered with. With no connection, only a toast
     * is shown and nothing is posted to the handler.
     */
    private void initLoatData(int shaxin) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params= new RequestParams("http://app.example/website-mg/newsInfo/selectFollowNewsList.do?");
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("pageIndex", pageNo+"");
            // The page size of 12 is what the handler compares against to decide whether the first
            // page was also the last.
            params.addBodyParameter("pageSize", "12");
            VelviZoHttp.postHttp(handler, params, shaxin, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String rseult = (String) msg.obj;
            // The swipe spinner is cleared first for every message code, including errors and the
            // default branch.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case REFRES:
                    swipeRefreshLayout.setRefreshing(false);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(rseult,
                            new TypeToken<BaseBean<Zixun>>() {}.getType());
                        // Only code 0 is treated as success; any other code leaves the current
                        // list and pageNo untouched.
                        if (myUserBean != null && myUserBean.getCode()==0) {
                            itemList = myUserBean.getContent().getItemList();
                            listView.onRefreshComplete();
                            if (itemList != null && itemList.size()>0) {
                                // A first page shorter than 12 rows means there is nothing more to
                                // fetch. For example, 7 rows sets the footer text straight away.
                                if (itemList.size()<12) {
                                    adapter.setDibuText("已展示全部数据");
                                }
                                adapter.setList(itemList);
                                listView.setAdapter(adapter);
                                noNetView.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page shows noNetView in place of the list.
                                noNetView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES:
                    swipeRefreshLayout.setRefreshing(false);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The pull-up indicator is closed before parsing, so it stops even if the
                    // parse throws.
                    listView.onRefreshComplete();
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(rseult,
                            new TypeToken<BaseBean<Zixun>>() {}.getType());
                        if (myUserBean != null && myUserBean.getCode()==0) {
                            List<item_list> zixun2 = myUserBean.getContent().getItemList();
                            if (zixun2 != null && zixun2.size()>0) {
                                noNetView.setVisibility(View.GONE);
                                listView.onRefreshComplete();
                                // The new rows are appended to itemList, the list last given to
                                // adapter.setList, and notifyDataSetChanged then redraws the rows.
                                itemList.addAll(zixun2);
                                adapter.notifyDataSetChanged();
                            } else {
                                // On an empty page pageNo is not stepped back, so the next pull-up
                                // asks for the page after it.
                                adapter.setDibuText("已展示全部数据");
                                listView.onRefreshComplete();
                                VelviZoUtil.getToast(context, "已加载最后一条");
                            }
                        } else {
                            // A non-zero code undoes the increment, so the next pull-up asks for
                            // the same page again. For example, a failed page 3 sets pageNo back
                            // to 2.
                            pageNo--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pageNo--;
                    }
                    break;
                default:
                    // Other message codes lower pageNo only while a pull-up is pending, since only
                    // a pull-up raised it.
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                        pageNo--;
                    }
                    break;
            }
        }
    };

    @Override
    public void init() {
        super.init();
        // The adapter is created here and later used by the handler. listView must already be
        // assigned by initView before this runs.
        adapter = new ZiXunAdapter(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion,
                long id) {
                Intent intent = new Intent(MyGuanZhuNews.this.context,FoodNews.class);
                // List positions are one ahead of itemList: position 1 maps to index 0, and
                // position 0 opens nothing.
                if (postion-1>=0) {
                    String news_id = itemList.get(postion-1).getNews_id();
                    intent.putExtra("news_id",news_id);
                    // This screen has no class or variety context, so both extras are sent empty.
                    intent.putExtra("class_id","");
                    intent.putExtra("pinzhong_id","");
                    intent.putExtra("imgurl",itemList.get(postion-1).getNews_img());
                    intent.putExtra("html",itemList.get(postion-1).getStatic_html());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gz_return:
                finish();
                break;
        }
    }
}
