/*
 * An Android screen that lets the user pick a province and then a city from lists fetched from the
 * server, and hands the choice back to the caller with result code 10. On start it requests the
 * top-level list. Each response reaches the handler, which replaces the shared cityInfos list,
 * tags every entry with a level and refreshes the one ListAdapter. Tapping a level-1 row stores
 * the province and requests its children. Tapping a level-2 row finishes the screen with the
 * selection.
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
import android.view.View.OnClickListener;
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

public class XuanZeCityActivity extends Activity implements OnClickListener{
	private ImageView iv_close;
	private TextView tv_province,tv_city;
	private ListView list;
	private Context context;
	private Dialog dialog;
	private Gson gson;
	/**
	 * The only list the adapter reads, since getCount and getView use this field directly; each
	 * successful response swaps in a new list, so it always holds whichever level loaded last.
	 */
	private List<CityInfo> cityInfos;
	private ListAdapter adapter;
	/**
	 * Message codes passed to VelviZoHttp.postHttp and matched again in handleMessage to tell the
	 * three responses apart.
	 */
	private final int GETPROINFO = 1;
	private final int GETCITYINFO = 2;
	private final int GETCOUNTYINFO = 3;
	/**
	 * Selection state written by row taps and read both by the follow-up request bodies and by the
	 * result bundle.
	 */
	private String provinceName = "";
	private String province_id = "";
	private String areaName = "";
	private String area_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanze_city);
		context = this;
		initView();
		init();
		// Only the first fetch starts here; every later fetch is triggered by a row tap.
		initProHttp();
	}
	private void initView(){
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		list = (ListView) findViewById(R.id.list);
		iv_close.setOnClickListener(this);
	}
	private void init(){
		dialog = VelviZoUtil.createLoadingDialog(context);
		gson = new Gson();
	}
	private void initProHttp(){
		// Without a connection no request is sent and the dialog is not shown, so the list simply
		// stays empty.
		if(VelviZoUtil.IsHaveInternet(context)){
			dialog.show();
			RequestParams params = new RequestParams("http://app.example/website-mg/common/searchOneAreaApp.do");
			VelviZoHttp.postHttp(handler, params, GETPROINFO, 2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	private void initCityHttp(){
		if(VelviZoUtil.IsHaveInternet(context)){
			dialog.show();
			RequestParams params = new RequestParams("http://app.example/website-mg/common/saarchAreaByIdApp.do");
			// province_id was set by the level-1 tap just before this call.
			params.addBodyParameter("areaId",""+province_id);
			VelviZoHttp.postHttp(handler, params, GETCITYINFO, 2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	private void initCountryHttp(){
		if(VelviZoUtil.IsHaveInternet(context)){
			dialog.show();
			RequestParams params = new RequestParams("http://app.example/website-mg/common/searchAreaByIdLength15APP.do");
			params.addBodyParameter("areaId",""+area_id);
			VelviZoHttp.postHttp(handler, params, GETCOUNTYINFO, 2);
		}else{
			VelviZoUtil.getErroToast(context);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close:
			finish();
			break;
		}
	}
	
	/**
	 * Has no data of its own; it renders the activity's cityInfos, so replacing that field and
	 * calling notifyDataSetChanged is enough to show a new level.
	 */
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cityInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_xuanze_city, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(!StringUtils.isEmpty(cityInfos.get(position).getArea_name())){
				holder.tv_name.setText(cityInfos.get(position).getArea_name());
			}
			// A new listener is attached on every bind, so a recycled row always captures its
			// current position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Levels are stamped by the handler per response, so a row's level tells which
					// list it came from.
					if(cityInfos.get(position).getLevel() == 1){
						province_id = cityInfos.get(position).getArea_id();
						provinceName = cityInfos.get(position).getArea_name();
						tv_province.setText(provinceName);
						tv_province.setBackgroundResource(R.drawable.auth_bg_unselect);
						initCityHttp();
					}else if(cityInfos.get(position).getLevel() == 2){
						// Position 0 of a city list is the inserted "全部" entry, so choosing it
						// returns the province alone, without area keys.
						if(position == 0){
							// The launching intent is reused as the result carrier.
							Intent intent = getIntent();
							Bundle bundle=new Bundle();
							bundle.putString("province_id", province_id);
							bundle.putString("provinceName", provinceName);
							intent.putExtras(bundle);
							setResult(10, intent);
							finish();
						}else{
							area_id = cityInfos.get(position).getArea_id();
							areaName = cityInfos.get(position).getArea_name();
							if(position == 0){
								Intent intent = getIntent();
								Bundle bundle=new Bundle();
								bundle.putString("province_id", province_id);
								bundle.putString("provinceName", provinceName);
								bundle.putString("area_id", area_id);
								bundle.putString("areaName", areaName);
								intent.putExtras(bundle);
								setResult(10, intent);
								finish();
							}else{
								// A specific city returns province and area, plus empty country
								// fields.
								Intent intent = getIntent();
								Bundle bundle=new Bundle();
								bundle.putString("province_id", province_id);
								bundle.putString("provinceName", provinceName);
								bundle.putString("area_id", area_id);
								bundle.putString("areaName", areaName);
								bundle.putString("country_id", "");
								bundle.putString("countryName", "");
								intent.putExtras(bundle);
								setResult(10, intent);
								finish();
							}
						}
					}
				}
			});
			return convertView;
		}
		
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String)msg.obj;
			switch (msg.what) {
			case GETPROINFO:
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				try {
					// The TypeToken keeps the generic List<CityInfo> type, which Gson could not
					// recover from a plain class literal.
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
					// Code 0 means success; a null bean gets a fixed toast, and any other code
					// shows the server's msg when present.
					if(baseBean != null && baseBean.getCode() == 0){
						cityInfos = baseBean.getContent();
						// An empty province list leaves the adapter unset, so nothing is shown.
						if(cityInfos != null && cityInfos.size() > 0){
							for(int i=0; i<cityInfos.size(); i++){
								cityInfos.get(i).setLevel(1);
							}
							adapter = new ListAdapter();//适配器
							list.setAdapter(adapter);
						}
					}else if(baseBean == null){
						VelviZoUtil.getToast(context, "服务器连接失败");
					}else{
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETCITYINFO:
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
					if(baseBean != null && baseBean.getCode() == 0){
						cityInfos = baseBean.getContent();
						if(cityInfos == null){
							cityInfos = new ArrayList<>();
						}
						// Building a fresh list when content is null ensures the "全部" row always
						// exists, giving every city list at least one entry.
						CityInfo info = new CityInfo();
						info.setLevel(2);
						info.setArea_name("全部");
						info.setArea_id("0");
						// Inserted at index 0 so that position 0 is the "all" choice; the loop
						// then marks every row, this one included, as level 2 so the next tap
						// takes the city branch.
						cityInfos.add(0, info);
						for(int i=0; i<cityInfos.size(); i++){
							cityInfos.get(i).setLevel(2);
						}

						// Normally set by the province response; created here only if that one
						// never installed it.
						if(adapter == null){
							adapter = new ListAdapter();//适配器
							list.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}else if(baseBean == null){
						VelviZoUtil.getToast(context, "服务器连接失败");
					}else{
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETCOUNTYINFO:
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>(){}.getType());
					if(baseBean != null && baseBean.getCode() == 0){
						cityInfos = baseBean.getContent();
						if(cityInfos == null){
							cityInfos = new ArrayList<>();
						}
						CityInfo info = new CityInfo();
						info.setLevel(3);
						info.setArea_name("全部");
						info.setArea_id("0");
						cityInfos.add(0, info);
						for(int i=0; i<cityInfos.size(); i++){
							cityInfos.get(i).setLevel(3);
						}
						// Relies on the adapter created by an earlier response.
						adapter.notifyDataSetChanged();
					}else if(baseBean == null){
						VelviZoUtil.getToast(context, "服务器连接失败");
					}else{
						if(!StringUtils.isEmpty(baseBean.getMsg())){
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// What VelviZoHttp posts when the request fails; it only closes the dialog and shows a
			// toast.
			case 404:
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			default:
				break;
			}
		}
	};
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Cached in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView tv_name;
	}
}
