/*
 * Shows one level of an area picker (province, city or district) and turns taps into Handler
 * messages with what 4. In each message, arg1 gives the depth chosen and obj carries a name,id
 * string. Tapping any province or city row except the first posts a request for the next level's
 * areas through VelviZoHttp, using the same handler. Province and city choices are kept in fields,
 * so a later level can report its parent when its first row is picked. The two TextViews passed in
 * display the current province and city.
 */
package com.velvizo.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.CityInfo;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.http.RequestParams;

public class FilterCityAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// cityInfos must not be null, since its size is read directly.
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

	private Chuandi cd;
	private Context context;
	private List<CityInfo> cityInfos;
	private Handler handler;
	private TextView tv_province;
	private TextView tv_city;
	private StringBuffer sb=new StringBuffer();
	private String province_id;
	private String city_id;
	private String cityName;
	private String provinceName;
	private String jyj;

	public FilterCityAdapter(Context context, List<CityInfo> cityInfos,
			Handler handler, TextView tv_province, TextView tv_city) {
		super();
		this.context = context;
		this.cityInfos = cityInfos;
		this.handler = handler;
		this.tv_province=tv_province;
		this.tv_city=tv_city;
	}
	public FilterCityAdapter(Context context, List<CityInfo> cityInfos,
			Handler handler, TextView tv_province, TextView tv_city,String jyj) {
		super();
		this.context = context;
		this.cityInfos = cityInfos;
		this.handler = handler;
		this.tv_province=tv_province;
		this.tv_city=tv_city;
		this.jyj=jyj;
		
	}
	public String getJyj() {
		return jyj;
	}

	public void setJyj(String jyj) {
		this.jyj = jyj;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list view after swapping
	 * data.
	 */
	public void setList(List<CityInfo> cityInfos) {
		this.cityInfos = cityInfos;
	}
	class ViewHolder{
		TextView tv_name;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_xuanze_city, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!StringUtils.isEmpty(cityInfos.get(position).getArea_name())){
			holder.tv_name.setText(cityInfos.get(position).getArea_name());
		}
		// The listener is set on every bind, so the captured position matches the row now shown
		// rather than the one the recycled view held before.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Message msg=new Message();
				// At province level, row 0 sends arg1 0 with no obj. Any other row starts the city
				// request and records the province for the next level.
				if (cityInfos.get(position).getLevel()==1) {
					if (position==0) {
						msg.what=4;
						msg.arg1=0;
						handler.sendMessage(msg);
					}else {
						initCityHttp(cityInfos.get(position).getArea_id());
						// province_id and provinceName stored here are what a later tap on row 0
						// of the city list reports.
						province_id = cityInfos.get(position).getArea_id();
						provinceName = cityInfos.get(position).getArea_name();
						tv_province.setText(provinceName);
						// Choosing a new province clears any earlier city text from the city
						// label.
						tv_city.setText("");
						tv_province.setBackgroundResource(R.drawable.auth_bg_unselect);
						tv_city.setBackgroundColor(Color.TRANSPARENT);
					}
					sb.append(cityInfos.get(position).getArea_name()+"省-");
					
				}else if (cityInfos.get(position).getLevel()==2) {
					// Row 0 of the city list reports the province chosen earlier with arg1 1, e.g.
					// 河南,410000. If no province row was tapped on this adapter, both parts read
					// null.
					if (position==0) {
						msg.what=4;
						msg.obj=provinceName+","+province_id;
						msg.arg1=1;
						handler.sendMessage(msg);
					}else {
						// A city tap both requests its districts and sends arg1 2 at once, so the
						// city is reported before any district is picked.
						initCountryHttp(cityInfos.get(position).getArea_id());
						city_id = cityInfos.get(position).getArea_id();
						cityName = cityInfos.get(position).getArea_name();
						tv_province.setText(provinceName);
						tv_city.setText(cityName);
						tv_city.setBackgroundResource(R.drawable.auth_bg_unselect);
						tv_province.setBackgroundColor(Color.TRANSPARENT);
						
						msg.what=4;
						msg.obj=cityName+","+city_id;
						msg.arg1=2;
						handler.sendMessage(msg);
					}
					
					sb.append(cityInfos.get(position).getArea_name());
					sb.delete(0, sb.length());
				}else {
					// At district level, row 0 reports the stored city with arg1 2, while any
					// other row reports the district itself with arg1 3, e.g. 金水区,410105.
					if (position==0) {
						msg.what=4;
						msg.obj=cityName+","+city_id;
						msg.arg1=2;
						handler.sendMessage(msg);
					}else {
						msg.what=4;
						msg.obj=cityInfos.get(position).getArea_name()+","+cityInfos.get(position).getArea_id();
						msg.arg1=3;
						handler.sendMessage(msg);
					}
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Posts the area id to the city lookup when a connection is available. Otherwise only an error
	 * toast is shown and no message is sent to the handler.
	 */
	private void initCityHttp(String province_id) {
		boolean b = VelviZoUtil.IsHaveInternet(context);
		if (b) {
			RequestParams rp = new RequestParams("http://app.grainmarket.example/website-mg/common/saarchAreaByIdApp.do");
			rp.addBodyParameter("areaId", ""+province_id);
			VelviZoHttp.postHttp(handler, rp, 2, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}

	}
	/**
	 * Works like initCityHttp but calls the district lookup, passing 3 instead of 2 as the first
	 * code to postHttp.
	 */
	private void initCountryHttp(String province_id) {
		boolean b = VelviZoUtil.IsHaveInternet(context);
		if (b) {
			RequestParams rp = new RequestParams("http://app.grainmarket.example/website-mg/common/searchAreaByIdLength15APP.do");
			rp.addBodyParameter("areaId", ""+province_id);
			VelviZoHttp.postHttp(handler, rp, 3, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}

	}
	public interface Chuandi{
		void chanpin(String name);
	}
	
}
