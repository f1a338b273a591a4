/*
 * Shows one user's circle posts, whose id and name come from the launching intent, as a list
 * loaded 12 posts per page. init fills the title, binds an empty list to the adapter and loads
 * page 1, and each pull-up at the end raises ye1 and appends the next page. All requests post to
 * the shared handler, which replaces or extends lylist depending on msg.what and steps ye1 back on
 * failure. A detail screen opened from a row can report a deleted post through onActivityResult,
 * which removes it and toggles the empty view.
 */
package com.velvizo.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.adapter.My_Phone_Adapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.pengyouq.LiangyouBean;
import com.velvizo.pengyouq.Lybean;
import com.velvizo.pengyouq.Pyq_item;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoNetView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyPhone extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private PullToRefreshListView pullToRefreshListView;
    private My_Phone_Adapter my_phone_adapter;
    /**
     * Message codes passed as the request flag and returned as msg.what; code 404 is also handled
     * separately in the handler.
     */
    private static final int REFRESH = 1;
    private static final int PULLUPTOREFRES = 2;
    /**
     * Backing data for the adapter; a refresh replaces it and a pull-up appends to it.
     */
    private List<LiangyouBean> lylist;
    private TextView my_phone_title;
    private String userId;
    private String userName;

    private int ye1 = 1;
    private NoNetView noNetView;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.myphone);

        iv_return = (ImageView) findViewById(R.id.my_phone_finish);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myphone_listview);
        my_phone_title = (TextView) findViewById(R.id.my_phone_tv_title);
        noNetView = (NoNetView) findViewById(R.id.myphone_error);

        // Only pulling up from the end loads more, so onPullDownToRefresh does nothing.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Without a network connection, ye1 is not raised, and the indicator is
                        // closed after 1000 ms.
                        if (!VelviZoUtil.IsHaveInternet(context)) {
                            VelviZoUtil.getErroToast(context);
                            pullToRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshListView.onRefreshComplete();
                                }
                            }, 1000);
                        } else {
                            // ye1 is the 1-based page number sent as pageNo. It is stepped back
                            // when a page request fails, so a failed page is asked for again; an
                            // empty page is not.
                            ye1++;
                            initHttpData(PULLUPTOREFRES);
                        }
                    }
                });
        iv_return.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // userId is sent as cust_id and passed on to the detail screen. If there is no intent,
        // both values stay null.
        Intent intent = getIntent();
        if (intent!=null) {
            userId = intent.getStringExtra("userid");
            userName = intent.getStringExtra("username");
        }
        // The title is only replaced when a name was passed in.
        if (!StringUtils.isEmpty(userName)) {
            my_phone_title.setText(userName+"的粮友圈");
        }
        // An empty list is bound before the first response, so the list view has an adapter from
        // the start.
        lylist = new ArrayList<LiangyouBean>();
        my_phone_adapter = new My_Phone_Adapter(context, lylist);
        pullToRefreshListView.setAdapter(my_phone_adapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are one ahead of lylist. Position 0 takes the else branch, which reads
                // index 0 directly.
                if (position - 1 >= 0) {
                    String foodid = "" + lylist.get(position - 1).getFoodCircle_Id();
                    Intent intent = new Intent(context,Pyq_item.class);
                    intent.putExtra("foodid", foodid);
                    intent.putExtra("user_id", userId);
                    // Request code 1 is the code onActivityResult checks before removing a post.
                    startActivityForResult(intent, 1);
                } else {
                    String foodid = "" + lylist.get(position).getFoodCircle_Id();
                    Intent intent = new Intent(context,Pyq_item.class);
                    intent.putExtra("foodid", foodid);
                    intent.putExtra("user_id", userId);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // First load of page 1, which the handler treats as a replacing refresh.
        initHttpData(REFRESH);
    }

    private void initHttpData(int flag) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            // The dialog opened here is closed by each handler branch except default.
            dialog.show();
            RequestParams params = new RequestParams("http://app.example/website-mg/FoodCircle/selectFoodCircle");
            // Only cust_id and pageNo vary between requests; the filter fields are always sent
            // empty.
            params.addBodyParameter("pageLocation","0");
            params.addBodyParameter("pageSize", "12");
            params.addBodyParameter("cust_id", userId);
            params.addBodyParameter("screen", "");
            params.addBodyParameter("pageNo", ye1+"");
            params.addBodyParameter("province", "");
            params.addBodyParameter("city", "");
            params.addBodyParameter("information_type", "");
            params.addBodyParameter("varieties", "");
            VelviZoHttp.postHttp(handler, params,flag, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            // The pull-up indicator is closed for every message code, so a failed request never
            // leaves it spinning.
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case REFRESH:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<Lybean> myUserBean = gson.fromJson(result,
                            new TypeToken<BaseBean<Lybean>>() {}.getType());
                        if (myUserBean!=null && myUserBean.getCode()==0) {
                            Lybean lyb = myUserBean.getContent();
                            if (lyb!=null) {
                                // A refresh takes the server's list as the new lylist and passes
                                // it to the adapter; an empty or missing list shows noNetView
                                // instead.
                                lylist = lyb.getList();
                                if (lylist!=null && lylist.size()>0) {
                                    pullToRefreshListView.setVisibility(View.VISIBLE);
                                    noNetView.setVisibility(View.GONE);
                                    my_phone_adapter.setList(lylist);
                                } else {
                                    pullToRefreshListView.setVisibility(View.GONE);
                                    noNetView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A non-zero code shows a generic toast, then the server message if
                            // there is one.
                            VelviZoUtil.getToast(context, "请求网络失败");
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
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
                    pullToRefreshListView.onRefreshComplete();
                    try {
                        BaseBean<Lybean> myUserBean = gson.fromJson(result,
                            new TypeToken<BaseBean<Lybean>>() {}.getType());
                        if (myUserBean!=null && myUserBean.getCode()==0) {
                            Lybean lyb = myUserBean.getContent();
                            if (lyb!=null) {
                                List<LiangyouBean> list = lyb.getList();
                                if (list!=null &&list.size()>0) {
                                    // The new page is appended to lylist, and the whole list is
                                    // passed to the adapter again.
                                    lylist.addAll(list);
                                    my_phone_adapter.setList(lylist);
                                } else {
                                    // On an empty page ye1 is kept, so the next pull-up asks for
                                    // the page after it.
                                    VelviZoUtil.getToast(context, "已加载全部数据");
                                }
                            }
                        } else {
                            VelviZoUtil.getToast(context, "请求网络失败");
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                            // A failure lowers ye1, so the next pull-up asks for the same page
                            // again.
                            ye1--;
                        }
                    } catch (Exception e) {
                        ye1--;
                        e.printStackTrace();
                    }
                    break;
                // Code 404 does not touch the list. It steps ye1 back past page 1 only, reports
                // the error and closes the dialog.
                case 404:
                    if (ye1 > 1) {
                        ye1--;
                    }
                    VelviZoUtil.getToast(context, "请求网络异常");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 from the detail screen carries the id of a post to drop, with 0 used
        // when the extra is missing. The visibility check that follows switches to noNetView once
        // nothing is left.
        if (requestCode == 1 && resultCode == 2) {
            int foodid = data.getIntExtra("foodid", 0);
            my_phone_adapter.removeList(foodid);
            if (lylist!=null && lylist.size()>0) {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
            } else {
                pullToRefreshListView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Only delegates to the superclass; nothing is saved here.
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes the screen.
            case R.id.my_phone_finish:
                finish();
                break;
        }
    }
}
