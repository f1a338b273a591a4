/*
 * Shows a paged list of FocusBean rows fetched from the selectFollow endpoint, eight rows per
 * page. Pulling down on swipeLayout reloads page 1, and pulling up at the list end appends the
 * next page. initLoadData turns the filter fields into a request, and the setNotify* methods
 * reload page 1 only when a filter actually changes. The handler passed with each request
 * dispatches on the request flag, and a failed pull-up moves currentPage back. An event bus
 * message equal to either of two fixed texts also triggers a reload through onEvent.
 */
package com.velvizo.an;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyFocusFragment1 extends BaseFragment{
    /**
     * Shared with listAdapter. A REFRESH reply replaces it, a pull-up reply is appended to it, and
     * onHiddenChanged reloads when it is empty.
     */
    private List<FocusBean>lists;
    private Dialog dialog;
    private FocusAdapter listAdapter;
    private Gson gson;
    /**
     * handleMessage switches on these request flags; 0 is the connection-failure case.
     */
    private final int REFRESH=1;
    private final int PULLUPTOREFRES=2;
    private PullToRefreshListView listView;
    private Context context;
    private VelviZoSwipeRefreshLayout swipeLayout;
    /**
     * Defaults to 1 and is sent as paramType. The value 3 makes the areaIds filter come from
     * preferences instead of the areaIds field.
     */
    private int which_fragment;
    private String user_id;
    /**
     * Defaults to 2. When which_fragment is 3, a value of 1 reads the sale area and any other
     * value reads the buy area.
     */
    private int  searchType;
    private int  stateRz;
    /**
     * Sent as the area filter unless which_fragment is 3; only setNotifyByCity changes it,
     * starting from "0".
     */
    private String areaIds="0";

    private int cityType;
    private int industry_id;
    private int grainTypeId;
    private LinearLayout ll_error;
    private String grainTypeName="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present, because it is read without a null check; missing
        // keys take the given defaults.
        Bundle bundle=getArguments();
        EventBus.getDefault().register(this);
        which_fragment=bundle.getInt("which_fragment",1);
        searchType=bundle.getInt("searchType",2);
        stateRz=bundle.getInt("stateRz",0);
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View initView() {
        view=View.inflate(getActivity(), R.layout.home_info_fragment,null);
        swipeLayout=(VelviZoSwipeRefreshLayout)view.
                findViewById(R.id.swipeLayout);
        listView=(PullToRefreshListView)view.findViewById(R.id.listview);
        ll_error=(LinearLayout)view.findViewById(R.id.ll_error);
        context=getActivity();
        // Pull-up at the end is the only gesture listView handles, leaving onPullDownToRefresh
        // empty; pull-down reloads through swipeLayout.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeLayout.autoRefresh();
        VelviZoUtil.setSwipeLayout(context,listView.getRefreshableView(),
                swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection nothing is requested, so the spinner is stopped by a delayed
                // task after 1000 ms instead of by a reply.
                if(!VelviZoUtil.IsHaveInternet(context)){
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    },1000);
                }else {
                    // Restarting at page 1 lets the REFRESH reply replace the list.
                    currentPage=1;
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
                //向上滑动
                if(!VelviZoUtil.IsHaveInternet(context)){
                    VelviZoUtil.getErroToast(context);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    },1000);
                }else {
                    // Advances the page before asking for it, for example from 2 to 3. A failed or
                    // rejected reply moves it back to 2, so the next pull asks for page 3 again.
                    currentPage++;
                    Log.d("页码",currentPage+"页");
                    initLoadData(PULLUPTOREFRES);
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Uses context and listView, so it depends on initView having run first.
        lists=new ArrayList<FocusBean>();
        user_id= SharedPreferencesUtil.readUserId(context);
        dialog=VelviZoUtil.createLoadingDialog(context);
        gson=new Gson();
        listAdapter=new FocusAdapter(context, lists);
        listView.setAdapter(listAdapter);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Loads only when the fragment is shown with an empty list; a list that already has
            // rows is kept along with its page.
            if(lists==null||lists.size()==0){
                if(VelviZoUtil.IsHaveInternet(context)){
                    swipeLayout.setRefreshing(true);
                    currentPage=1;
                    initLoadData(REFRESH);
                }else{
                    VelviZoUtil.getErroToast(context);
                    swipeLayout.setRefreshing(false);
                }
            }
        }
    }
    public void setNotify(int tiao_zheng_frag){
       
        // A reload happens only when the value differs. Offline, the value is stored silently and
        // the next refresh picks it up.
        if(tiao_zheng_frag!=stateRz){
            stateRz=tiao_zheng_frag;
            if(VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }
    public void setNotifyByCity(String areaIds,int cityType){
        // areaIds must not be null. cityType is stored only together with a changed areaIds, so a
        // new cityType alone is ignored.
        if(!areaIds.equals(this.areaIds)){
            this.areaIds=areaIds;
            this.cityType=cityType;
            if(VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }
    public void setNotifyByHanyYe(int industry_id){
        // Same rule as setNotify: the value is saved and page 1 is reloaded only when it changes
        // and a connection exists.
        if(industry_id!=this.industry_id){
            this.industry_id=industry_id;
            if(VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }
    public void setNotifyByPinZhong(int grainTypeId,String grainTypeName){
        // grainTypeId alone decides the reload. grainTypeName must not be null, because
        // initLoadData compares it with equals.
        if(grainTypeId!=this.grainTypeId){
            this.grainTypeId=grainTypeId;
            this.grainTypeName=grainTypeName;
            if(VelviZoUtil.IsHaveInternet(context)) {
                swipeLayout.setRefreshing(true);
                currentPage = 1;
                initLoadData(REFRESH);
            }
        }
    }

    private int currentPage=1;
    /**
     * Posts the current page with every filter to VelviZoHttp, passing the handler and the flag so
     * handleMessage knows which case applies. For example, page 2 sends pageIndex and currentPage
     * as 2, with pageSize 8.
     */
    private void initLoadData(final int flag) {
        RequestParams params=new RequestParams("http://app.grainmarket.example/website-mg/follow/selectFollow.do?");
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("pageIndex",currentPage+"");
        params.addBodyParameter("pageSize","8");
        params.addBodyParameter("paramType",""+which_fragment);
        params.addBodyParameter("stateRz",""+stateRz);
        params.addBodyParameter("searchType",""+searchType);
        // Exactly one areaIds value is sent: from the preferences when which_fragment is 3, and
        // from the areaIds field otherwise.
        if(which_fragment==3){
            if(searchType==1){
                //销售
                params.addBodyParameter("areaIds",""+SharedPreferencesUtil.readAreaSale(context));
            }else{
                //求购
                params.addBodyParameter("areaIds",""+SharedPreferencesUtil.readAreaBuy(context));
            }
        }else{
            params.addBodyParameter("areaIds",areaIds+"");
        }
        params.addBodyParameter("currentPage",currentPage+"");
        params.addBodyParameter("cityType",cityType+"");
        params.addBodyParameter("industry_id",industry_id+"");
        params.addBodyParameter("grainTypeId",grainTypeId+"");
        // Left out while grainTypeName is empty, which holds until setNotifyByPinZhong supplies a
        // name.
        if(!grainTypeName.equals("")){
            params.addBodyParameter("grainTypeName",grainTypeName+"");
        }
        VelviZoHttp.postHttp(handler, params, flag, 1);
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case closes the loading dialog through wangluo() before it reads obj as the
            // response text.
            String result=(String)msg.obj;
            switch (msg.what){
                case REFRESH:
                    wangluo();
                    swipeLayout.setRefreshing(false);
                    try {
                        BaseBean<GuanZhuBean> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<GuanZhuBean>>() {
                        }.getType());
                        if(myUserBean!=null&&myUserBean.getCode()==0){
                            // The reply's list replaces every earlier page, and null becomes an
                            // empty list so that a later pull-up can call addAll.
                            lists=myUserBean.getContent().getList();
                            if(lists==null){
                                lists=new ArrayList<FocusBean>();
                            }
                            // The adapter is given the list before the size check, so an empty
                            // result also clears the rows and then shows ll_error.
                            listAdapter.setList(lists);
                            if(lists !=null&&lists.size()>0){
                                ll_error.setVisibility(View.GONE);
                                listAdapter.setList(lists);
                            }else{
                                ll_error.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // A non-zero code sets paging back to page 1 and shows the server
                            // message when it is not empty.
                            currentPage=1;
                            if(!StringUtils.isEmpty(myUserBean.getMsg())){
                                VelviZoUtil.getToast(context,myUserBean.getMsg());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A parse failure keeps the current rows and shows a fixed toast.
                        VelviZoUtil.getToast(context,"数据加载失败");
                    }
                    break;
                //连接失败
                case 0:
                    wangluo();
                    swipeLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    // Reverts only a pull-up's page advance, for example 3 back to 2; page 1 stays
                    // at 1.
                    if(currentPage>1){
                        currentPage--;
                    }
                    VelviZoUtil.getToast(context,"服务器连接失败");
                    break;
                //上拉加载更多
                case PULLUPTOREFRES:
                    wangluo();
                    listView.onRefreshComplete();
                    try {
                        BaseBean<GuanZhuBean> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<GuanZhuBean>>() {
                        }.getType());
                        if(myUserBean!=null&&myUserBean.getCode()==0){
                            // Appends the new page to lists, while an empty page changes neither
                            // the rows nor currentPage.
                            List<FocusBean> linshiList = myUserBean.getContent().getList();
                            if(linshiList!=null&&linshiList.size()>0){
                                lists.addAll(linshiList);
                                listAdapter.setList(lists);
                            }
                        }else{
                            if(!StringUtils.isEmpty(myUserBean.getMsg())){
                                VelviZoUtil.getToast(context,myUserBean.getMsg());
                            }
                            // A rejected page is given back, for example 3 returns to 2, so the
                            // next pull requests it again.
                            currentPage--;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A reply that cannot be parsed also gives the page back, as in the
                        // rejected case.
                        currentPage--;
                    }
                    break;
            }
        }
    };
    private void wangluo(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so this fragment no longer receives MyEvent posts.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads through swipeLayout.autoRefresh() when the message equals either of the two fixed
     * texts; any other message is ignored.
     */
    public void onEvent(MyEvent event) {
        String s = event.getmMsg();
        if (TextUtils.equals("关注",s)) {
            swipeLayout.autoRefresh();
        }
        if (TextUtils.equals("取消",s)) {
            swipeLayout.autoRefresh();
        }
    }

}
