/*
 * Shows a paged list of news items for one class id and an optional variety id, loaded by POST
 * requests of 12 items per page. initView builds the views and wires swipe refresh, which reloads
 * page 1, and a scroll listener, which asks for the next page. initData creates the adapter and
 * issues the first load. The handler parses each response into BaseBean<Zixun> and either replaces
 * itemList or appends to it. currentPage, isUpDown and isLoading are shared by the listeners, the
 * handler and onEvent, and initView must run before initData because initData uses context and
 * listView.
 */
package com.velvizo.an.qiang;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.activity.FoodNews;
import com.velvizo.activity.NewZiXun;
import com.velvizo.activity.ZixunPinZhong;
import com.velvizo.an.ZiXunAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.Zixun;
import com.velvizo.bean.item_list;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.http.RequestParams;

public class Zixun0Fragment extends BaseFragment implements ZixunPinZhong{
    private LinearLayout zixun_ll;
    private PullToRefreshListView listView;
    private VelviZoSwipeRefreshLayout velviZoSwipeRefreshLayout;
    private NoNetView zixun_error;
    private ZiXunAdapter adapter;
    /**
     * 1-based page index sent as pageIndex; the scroll listener raises it before a next-page
     * request, and the handler lowers it again when that request fails or returns a non-zero code.
     */
    private int currentPage = 1;
    private final int REFRES = 2;
    private final int PULLUPTOREFRES = 3;
    private final int PINLEI = 4;
    /**
     * Allows scroll paging; cleared when a next page comes back empty, and set again by swipe
     * refresh or a variety change.
     */
    private boolean isUpDown = true;
    /**
     * Set when a request is sent and cleared in wangluo; onScroll keeps firing while the list end
     * is visible, so this flag keeps one page request in flight at a time.
     */
    private boolean isLoading = false;
    private NewZiXun newZiXun;
    private String pinzhong;
    private String classId;
    private Context context;
    /**
     * Rows from the last full refresh, with later pages appended; item clicks index into this
     * list.
     */
    private List<item_list> itemList;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message object is read as the response body string; the 404 case does not use
            // it.
            String rseult = (String) msg.obj;
            switch (msg.what) {
                case REFRES:
                    // wangluo runs first so the spinner and dialog close and isLoading clears even
                    // if parsing then throws.
                    wangluo();
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(rseult, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (null != myUserBean && myUserBean.getCode() == 0) {
                            itemList = myUserBean.getContent().getItemList();
                            listView.onRefreshComplete();
                            if (null != itemList && itemList.size() > 0) {
                                // Fewer rows than the page size of 12 means no further page, so
                                // the footer text is set now; for example 7 rows set the footer
                                // and still show the list.
                                if(itemList.size() < 12){
                                    adapter.setDibuText("已展示全部数据");
                                }
                                adapter.setList(itemList);
                                listView.setAdapter(adapter);
                                zixun_error.setVisibility(View.INVISIBLE);
                                zixun_ll.setVisibility(View.VISIBLE);
                            } else {
                                zixun_error.setVisibility(View.VISIBLE);
                                zixun_ll.setVisibility(View.INVISIBLE);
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
                        BaseBean<Zixun> myUserBean = gson.fromJson(rseult, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (null != myUserBean && myUserBean.getCode() == 0) {
                            List<item_list> zixun2 = myUserBean.getContent().getItemList();
                            if (null != zixun2 && zixun2.size() > 0) {
                                zixun_error.setVisibility(View.GONE);
                                listView.onRefreshComplete();
                                // New rows are appended to itemList and the adapter is told to
                                // redraw.
                                itemList.addAll(zixun2);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page marks the end: isUpDown goes false, so scrolling
                                // requests nothing more until a refresh or a variety change.
                                adapter.setDibuText("已展示全部数据");
                                listView.onRefreshComplete();
                                isUpDown = false;
                                VelviZoUtil.getToast(context,"已加载最后一条");
                            }
                        } else {
                            // Undo the increment from the scroll listener so the next attempt asks
                            // for the same page again.
                            currentPage--;
                        }
                    } catch (Exception e) {
                        currentPage--;
                        e.printStackTrace();
                    }
                    break;
                case 404:
                    wangluo();
                    // Step back only above page 1, so a failed first load leaves currentPage at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    break;
            }
        }
    };
    /**
     * classId stays fixed for this fragment; newZiXun supplies the starting variety id in
     * initData. The no-argument constructor leaves both fields null.
     */
    public Zixun0Fragment(NewZiXun newZiXun,String classId){
        this.newZiXun = newZiXun;
        this.classId = classId;
    }
    public Zixun0Fragment(){

    }
    @Override
    public View initView() {
        context = getActivity();
        // A sticky registration hands over the last posted MsgBean at once, so a variety chosen
        // earlier still reaches onEvent.
        EventBus.getDefault().registerSticky(this);
        currentPage = 1;
        view = View.inflate(context, R.layout.zixun_fragment, null);
        zixun_ll = (LinearLayout) view.findViewById(R.id.zixun_ll);
        listView = (PullToRefreshListView) view.findViewById(R.id.zixun_listview);
        velviZoSwipeRefreshLayout = (VelviZoSwipeRefreshLayout) view.findViewById(R.id.zixun_swipeLayout);
        zixun_error = (NoNetView) view.findViewById(R.id.zixun_error);
        velviZoSwipeRefreshLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context, listView.getRefreshableView(), velviZoSwipeRefreshLayout);
        velviZoSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is cleared after one second and no request is
                // made.
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            velviZoSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // A refresh restarts at page 1 and turns paging back on.
                    currentPage = 1;
                    velviZoSwipeRefreshLayout.setRefreshing(true);
                    isUpDown = true;
                    initLoadData(REFRES, pinzhong);
                }
            }
        });
        listView.noShuXin();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("第几条", scrollState + "");

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                Log.d("显示条数", firstVisibleItem + "--" + visibleItemCount + "--" + totalItemCount);

                // Load the next page once the end of the list is visible
                if (isUpDown && !isLoading && totalItemCount > 6) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount ) {
                        currentPage ++;
                        listView.onRefreshComplete();
                        initLoadData(PULLUPTOREFRES, pinzhong);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
        if (newZiXun != null) {
            newZiXun.setZixunPinZhong(this);
            pinzhong = newZiXun.getPinzhongId();
        }
        adapter = new ZiXunAdapter(context);
        initLoadData(REFRES,pinzhong);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                Intent intent = new Intent(context, FoodNews.class);
                // The position is one higher than the matching itemList index, so position 0 is
                // ignored and position n opens entry n - 1.
                if (postion - 1 >= 0) {
                    String news_id = itemList.get(postion - 1).getNews_id();
                    intent.putExtra("news_id", news_id);
                    intent.putExtra("class_id", classId);
                    intent.putExtra("pinzhong_id", pinzhong);
                    intent.putExtra("imgurl", itemList.get(postion - 1).getNews_img());
                    intent.putExtra("html", itemList.get(postion-1).getStatic_html());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * what picks the handler branch for the reply: REFRES replaces the list and PULLUPTOREFRES
     * appends to it. Without a network only a toast is shown and isLoading stays false.
     */
    private void initLoadData(int what,String pinzhong) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            isLoading = true;
            RequestParams params = new RequestParams("http://app.grainnews.example/website-mg/newsInfo/getNewsList.do");
            params.addBodyParameter("class_id", classId);
            params.addBodyParameter("pageIndex", currentPage + "");
            // The page size of 12 is the same number the handler compares against to decide that
            // all rows are shown.
            params.addBodyParameter("pageSize", 12 + "");
            params.addBodyParameter("tradename_id", pinzhong);
            VelviZoHttp.postHttp(handler, params, what, REFRES);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }
    /**
     * Ends any load: clears isLoading, stops the swipe spinner and dismisses the dialog if it is
     * showing.
     */
    private void wangluo(){
        isLoading = false;
        velviZoSwipeRefreshLayout.setRefreshing(false);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky in initView so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPinZhong(String pz) {

    }
    public void onEvent(MsgBean event){
        // Only a MsgBean with id "listid" is handled; its msg becomes the new variety id and the
        // list reloads from page 1 with paging re-enabled.
        if ("listid".equals(event.getId())){
            pinzhong = event.getMsg();
            currentPage = 1;
            isUpDown = true;
            initLoadData(REFRES,pinzhong);
        }
    }
}
