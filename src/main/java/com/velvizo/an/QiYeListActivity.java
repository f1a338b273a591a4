/*
 * Lists companies for the port named by the intent's port extra, 12 per page, sorted by the jiage
 * code that the two header buttons set. Each load goes through initLoadData, and handler parses
 * the reply by msg.what: REFRES replaces jzgList and the adapter contents, PULLUPTOREFRES appends
 * to jzgList, and 0 reports failure. Pull-down and the header buttons reset currentPage to 1,
 * while pull-up advances it. init reads title and listview, so initView must have bound them
 * first.
 */
package com.velvizo.an;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.adapter.ShanDongHeBeiAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.pengyouq.Lybean2;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import org.xutils.http.RequestParams;

public class QiYeListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qiyelist_return;//退出按钮
    private AutoRelativeLayout qiyelist_moren,qiyelist_price;//默认和价格
    private TextView title;//标题
    /**
     * Only the values 1 and 2 are mapped to a title and a msgname.
     */
    private int port;
    private LinearLayout ll_error;//网络错误
    private PullToRefreshListView listview;
    private List<HuaBeiBean> jzgList;
    /**
     * Sent as companyGang; it stays null when port is neither 1 nor 2.
     */
    private String msgname;
    /**
     * Sent as jiage on every request; it is 0 until a header button sets 3, 1 or 0.
     */
    private int jiage;
    private ShanDongHeBeiAdapter qiYeAdapter;
    private int currentPage=1;
    /**
     * These modes are passed to VelviZoHttp.postHttp and matched in handler's switch next to 0 for
     * failure, so the three values must stay distinct.
     */
    private final int REFRES=2;//刷新
    private final int PULLUPTOREFRES=3;//上拉刷新;
    /**
     * Flips after each non-empty refresh; onClick reads it to pick the price code.
     */
    private Boolean collect=true;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.qiyexiangqing);//布局文件
        qiyelist_moren=(AutoRelativeLayout)findViewById(R.id.qiyelist_moren);//默认
        qiyelist_price=(AutoRelativeLayout)findViewById(R.id.qiyelist_price);//价格
        title=(TextView)findViewById(R.id.qiyelist_title);
        ll_error=(LinearLayout)findViewById(R.id.jb_error);//网络错误
        qiyelist_return=(ImageView)findViewById(R.id.qiyelist_return);//退出
        listview=(PullToRefreshListView)findViewById(R.id.jb_listview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    // Offline, nothing is requested, so the header is closed by hand after one
                    // second; otherwise it would stay in its refreshing state.
                    listview.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            listview.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    currentPage = 1;
                    initLoadData(REFRES);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!VelviZoUtil.IsHaveInternet(context)) {
                    VelviZoUtil.getErroToast(context);
                    listview.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            listview.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    currentPage+=1;
                    Log.d("页码",currentPage+"页");
                    initLoadData(PULLUPTOREFRES);
                }
            }


        });
        qiyelist_return.setOnClickListener(this);
        qiyelist_moren.setOnClickListener(this);
        qiyelist_price.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // Defaults to 0 when the extra is missing, which leaves the title and msgname unset.
        port=getIntent().getIntExtra("port",0);
        if(port==1){
            title.setText("锦州港");
            msgname="2";
        }else if(port==2){
            title.setText("鲅鱼圈港");
            msgname="3";
        }
        qiYeAdapter=new ShanDongHeBeiAdapter(context);
        initLoadData(REFRES);//数据
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int postion, long l) {
                Intent intent=new Intent(context, HuaBeiDetailsActivity.class);
                // Positions run one ahead of jzgList, so position 1 opens index 0 and position 0
                // is ignored.
                if (postion-1 >= 0) {
                    String jzId = "" + jzgList.get(postion-1).getCompany_id();
                    intent.putExtra("companyId", jzId);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Shows dialog and posts the port, sort code and current page. Offline, it only shows an error
     * toast.
     */
    private void initLoadData(int fram) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain.example/website-mg/CompanyNew/selectCompanyNewX1");
            params.addBodyParameter("companyGang",msgname);
            params.addBodyParameter("jiage",jiage+"");
            params.addBodyParameter("pageNo", currentPage + "");
            params.addBodyParameter("pageSize","12");
            VelviZoHttp.postHttp(handler, params, fram, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    @Override
    public void onClick(View view) {
        // A new order is listed again from its first page.
        currentPage = 1;
        switch (view.getId()){
            case R.id.qiyelist_moren:
                // Both branches send 3, so this button does not depend on collect.
                if(collect==true){
                    jiage=3;
                    initLoadData(REFRES);//数据
                }else{
                    jiage=3;
                    initLoadData(REFRES);//数据
                }
                break;
            case R.id.qiyelist_price:
                // With collect true this sends 1, otherwise 0. Trace: the first load succeeds and
                // sets collect to false, so the first price tap sends 0; if that load succeeds,
                // collect is true again and the next tap sends 1.
                if(collect==true){
                    jiage=1;
                    initLoadData(REFRES);//数据
                }else{
                    jiage=0;
                    initLoadData(REFRES);//数据
                }
                break;
            case R.id.qiyelist_return:
                finish();
                break;
        }
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 0://网络错误
                    wangluo();
                    listview.onRefreshComplete();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                case REFRES://默认
                    wangluo();
                    listview.onRefreshComplete();
                    try {
                        BaseBean<Lybean2> bean = gson.fromJson(result, new
                                TypeToken<BaseBean<com.velvizo.pengyouq.Lybean2>>() {
                                }.getType());
                        // Only code 0 is handled; any other code leaves the rows and ll_error as
                        // they were.
                        if (bean != null && bean.getCode() == 0) {
                            List<HuaBeiBean> list = bean.getContent().getList();
                            if (list != null && list.size() >
                                    0) {
                                // A non-empty page replaces jzgList and the adapter is attached
                                // again. An empty page keeps the adapter's old rows and shows
                                // ll_error.
                                jzgList = list;
                                ll_error.setVisibility(View.GONE);
                                qiYeAdapter.setList(jzgList);
                                listview.setAdapter(qiYeAdapter);
                                listview.onRefreshComplete();
                                collect=!collect;
                            } else {
                                qiYeAdapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse is only logged; the refresh header was
                        // already closed above.
                        e.printStackTrace();
                    }
                    break;
                case PULLUPTOREFRES:
                    wangluo();
                    listview.onRefreshComplete();
                    try {
                        BaseBean<Lybean2> bean = gson.fromJson(result, new TypeToken<BaseBean<com.velvizo.pengyouq.Lybean2>>() {
                        }.getType());
                        if (bean != null && bean.getCode() == 0) {
                            List<HuaBeiBean> list = bean.getContent().getList();
                            if (list != null && list.size() > 0) {
                                ll_error.setVisibility(View.GONE);
                                // Appending relies on jzgList holding a list from an earlier
                                // non-empty refresh. An empty page changes nothing.
                                jzgList.addAll(list);
                                listview.setAdapter(qiYeAdapter);
                                qiYeAdapter.notifyDataSetChanged();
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
     * Closes the loading dialog if it is showing; every reply case calls this first.
     */
    private void wangluo() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collect=true;
    }
}
