/*
 * Lets the user pick a region in up to three steps and returns the choice to the caller. onCreate
 * requests the top-level list. Tapping a row of that list requests its second level, and tapping a
 * second-level row requests the third. Each reply arrives in handler as a JSON string, replaces
 * the shared cityInfos list and is shown through one ListAdapter. Each row's level tag tells the
 * click listener which step the row belongs to. Choosing the added first row of level 2 or 3, or
 * any real level-3 row, puts the chosen ids and names on the launching Intent, sets result code 10
 * and finishes.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BuAndSelSiteActivity extends Activity implements View.OnClickListener{

    private ImageView iv_close;
    private TextView tv_province,tv_city;
    private ListView list;
    private Gson gson;
    private Context context;
    /**
     * Rows currently on screen. Each reply replaces this list, and the adapter reads this field on
     * every call, so a new level shows after notifyDataSetChanged.
     */
    private List<CityInfo> cityInfos;
    private ListAdapter adapter;
    /**
     * Request codes passed to VelviZoHttp.postHttp and matched against msg.what in handler to tell
     * the three replies apart.
     */
    private final int GETPROINFO=1;
    private final int GETCITYINFO=2;
    private final int GETCOUNTYINFO=3;
    private Dialog dialog;
    /**
     * The selection so far, empty until chosen. A level-1 tap sets the province fields and a
     * level-2 tap sets the area fields, and both are copied into the result.
     */
    private String provinceName="",province_id="",areaName="",area_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanze_city);
        context=this;
        // Loading dialog shown before each request and dismissed in every handler branch,
        // including the failure case.
        dialog=VelviZoUtil.createLoadingDialog(context);
        gson=new Gson();
        initView();
        initProHttp();
    }


    private void initView(){
        iv_close= (ImageView) findViewById(R.id.iv_close);
        tv_province= (TextView) findViewById(R.id.tv_province);
        tv_city= (TextView) findViewById(R.id.tv_city);
        list= (ListView) findViewById(R.id.list);

        iv_close.setOnClickListener(this);
    }

    private void initProHttp(){
        // Without connectivity only an error toast appears and no request is sent, so the list
        // stays empty.
        if(VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/common/searchOneAreaApp.do");
            VelviZoHttp.postHttp(handler, params, GETPROINFO,2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    private void initCityHttp(){
        if(VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/common/saarchAreaByIdApp.do");
            // Asks for the children of the province tapped at level 1.
            params.addBodyParameter("areaId",""+province_id);
            VelviZoHttp.postHttp(handler, params, GETCITYINFO,2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }

    private void initCountryHttp(){
        if(VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/common/searchAreaByIdLength15APP.do");
            // Asks for the children of the area tapped at level 2.
            params.addBodyParameter("areaId",""+area_id);
            VelviZoHttp.postHttp(handler, params, GETCOUNTYINFO,2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
        }
    }

    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies carry their body as a String in msg.obj; the 404 branch does not read it.
            String result= (String) msg.obj;
            switch (msg.what){
                case GETPROINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try{
                        // The body must parse as a BaseBean wrapping a list of CityInfo. Code 0
                        // means success; otherwise a non-empty message is toasted. Parse errors
                        // are only printed, and the dialog has already been dismissed by then.
                        BaseBean<List<CityInfo>> baseBean=gson.fromJson(result,new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
                        if(baseBean!=null){
                            if(baseBean.getCode()==0){
                                cityInfos=baseBean.getContent();
                                // A null or empty top level leaves adapter unset, so there are no
                                // rows to tap.
                                if(cityInfos!=null&&cityInfos.size()>0){
                                    for(int i=0;i<cityInfos.size();i++){
                                        // Tags rows as level 1 so the click listener treats a tap
                                        // as a province choice.
                                        cityInfos.get(i).setLevel(1);
                                    }
                                    adapter = new ListAdapter();
                                    list.setAdapter(adapter);
                                }
                            }else{
                                if(!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case GETCITYINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try{
                        BaseBean<List<CityInfo>> baseBean=gson.fromJson(result,new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
                        if(baseBean!=null){
                            if(baseBean.getCode()==0){
                                cityInfos=baseBean.getContent();
                                // A null content becomes an empty list, so the row added below
                                // still gives one choice.
                                if(cityInfos==null){
                                    cityInfos=new ArrayList<>();
                                }
                                // Adds a row with area_id "0" at position 0, and the click
                                // listener treats position 0 as choosing the whole parent. For
                                // example, 5 returned children give 6 rows, with row 0 being the
                                // added one.
                                CityInfo cityInfo=new CityInfo();
                                cityInfo.setLevel(2);
                                cityInfo.setArea_name("全部");
                                cityInfo.setArea_id("0");
                                cityInfos.add(0,cityInfo);

                                // Retags every row, so taps now run the level-2 branch of the
                                // listener.
                                for(int i=0;i<cityInfos.size();i++){
                                    cityInfos.get(i).setLevel(2);
                                }
                                // Creates the adapter if none exists yet. Otherwise a notify is
                                // enough, because getCount and getView read the replaced cityInfos
                                // field.
                                if(adapter==null){
                                    adapter = new ListAdapter();
                                    list.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                if(!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case GETCOUNTYINFO:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try{
                        BaseBean<List<CityInfo>> baseBean=gson.fromJson(result,new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
                        if(baseBean!=null){
                            if(baseBean.getCode()==0){
                                cityInfos=baseBean.getContent();
                                if(cityInfos==null){
                                    cityInfos=new ArrayList<>();
                                }
                                CityInfo cityInfo=new CityInfo();
                                cityInfo.setLevel(3);
                                cityInfo.setArea_name("全部");
                                cityInfo.setArea_id("0");
                                cityInfos.add(0,cityInfo);
                                for(int i=0;i<cityInfos.size();i++){
                                    cityInfos.get(i).setLevel(3);
                                }
                                // This reply only follows a level-2 row tap, and such rows are
                                // shown by an adapter that is already set, so that adapter is
                                // notified directly.
                                adapter.notifyDataSetChanged();
                            }else{
                                if(!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // request failed
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context,"服务器连接失败");
                    break;
            }
        };
    };

    /**
     * Shows one name per row from cityInfos, reading the activity's field each time rather than
     * holding its own copy. Each row's click listener carries the step logic.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return cityInfos.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are looked up by position in cityInfos instead, so item and id lookups carry no
            // data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated once, scaled by AutoUtils and given a ViewHolder in their tag;
            // recycled rows reuse that holder.
            if(view==null){
                holder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.item_xuanze_city,null);
                holder.tv_name= (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
                AutoUtils.autoSize(view);
            }else{
                holder= (ViewHolder) view.getTag();
            }
            // With an empty name, the row text is cleared so a recycled row shows nothing stale.
            if(!StringUtils.isEmpty(cityInfos.get(position).getArea_name())) {
                holder.tv_name.setText(cityInfos.get(position).getArea_name());
            }else{
                holder.tv_name.setText("");
            }
            // A new listener is set on every bind because a recycled view may now show a different
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Level 1: remember the province, show it in the header and request its
                   // children.
                   if(cityInfos.get(position).getLevel()==1){
                       province_id=cityInfos.get(position).getArea_id();
                       provinceName=cityInfos.get(position).getArea_name();
                       tv_province.setText(provinceName);
                       tv_province.setBackgroundResource(R.drawable.auth_bg_unselect);
                       initCityHttp();
                   }else if(cityInfos.get(position).getLevel()==2){
                       // Position 0 is the added whole-province row, so only the province is
                       // returned.
                       if(position==0){
                           // The result reuses the launching Intent with the chosen values added
                           // as extras, under result code 10.
                           Intent intent=getIntent();
                           Bundle bundle=new Bundle();
                           bundle.putString("province_id",province_id);
                           bundle.putString("provinceName",provinceName);
                           intent.putExtras(bundle);
                           setResult(10,intent);
                           finish();
                       }else{
                           // A real level-2 row: remember the area, request its children and show
                           // its name in the header.
                           area_id=cityInfos.get(position).getArea_id();
                           areaName=cityInfos.get(position).getArea_name();
                           initCountryHttp();
                           tv_city.setText(areaName);
                           // Color 0 is fully transparent, which clears the province highlight set
                           // at level 1.
                           tv_province.setBackgroundColor(0);
                       }
                    }else{
                       if(position==0){
                           Intent intent=getIntent();
                           Bundle bundle=new Bundle();
                           bundle.putString("province_id",province_id);
                           bundle.putString("provinceName",provinceName);
                           bundle.putString("area_id",area_id);
                           bundle.putString("areaName",areaName);
                           intent.putExtras(bundle);
                           setResult(10,intent);
                           finish();
                       }else{
                           Intent intent=getIntent();
                           Bundle bundle=new Bundle();
                           bundle.putString("province_id",province_id);
                           bundle.putString("provinceName",provinceName);
                           bundle.putString("area_id",area_id);
                           bundle.putString("areaName",areaName);
                           bundle.putString("country_id",cityInfos.get(position).getArea_id());
                           bundle.putString("countryName",cityInfos.get(position).getArea_name());
                           intent.putExtras(bundle);
                           setResult(10,intent);
                           finish();
                       }
                   }
                }
            });
            return view;
        }
    }

    class ViewHolder{
        TextView tv_name;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Session tracking through MobclickAgent, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
