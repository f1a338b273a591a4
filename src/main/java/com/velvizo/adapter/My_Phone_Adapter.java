/*
 * Shows a timeline of posts, each with its first image as a thumbnail and its body text with
 * emoji. A date header appears only where a row's relative-time text differs from the previous
 * row's, so consecutive posts with the same text share one header. The list comes from the
 * constructor or from setList, and removeList deletes entries by post id.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.pengyouq.Emoji.SpanStringUtils;
import com.velvizo.pengyouq.LiangyouBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class My_Phone_Adapter extends BaseAdapter{
	private Context context;
	private List<LiangyouBean> lylist;
	public My_Phone_Adapter(Context context,List<LiangyouBean> lylist){
		this.context=context;
		this.lylist=lylist;
	}
	public void setList(List<LiangyouBean> lylist){
		this.lylist=lylist;
		notifyDataSetChanged();
	}
	public void removeList(int foodcircle_id){
		// Scans forward and removes entries whose post id matches, then refreshes the list.
		for(int a=0;a<lylist.size();a++){
			if(foodcircle_id==lylist.get(a).getFoodCircle_Id()){
				lylist.remove(a);
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return lylist.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_phone_item, null);
			h=new Holder();
			h.phone_context=(TextView) convertView.findViewById(R.id.my_phone_content);
			h.phone_logo=(ImageView) convertView.findViewById(R.id.my_phone_icon);
			h.phone_time=(TextView) convertView.findViewById(R.id.my_phone_time);
			h.rl=(RelativeLayout) convertView.findViewById(R.id.my_phone_time_ll);
			h.yue=(TextView) convertView.findViewById(R.id.my_phone_time_yue);
			h.ri=(TextView) convertView.findViewById(R.id.my_phone_time_ri);
			convertView.setTag(h);
			AutoUtils.autoSize(convertView);
		}else{
			h=(Holder) convertView.getTag();
		}
		// This guard checks only the list, so getInformation_img1 must not return null for the
		// split below.
		if(lylist!=null&&lylist.size()>0){
			final LiangyouBean lyb=lylist.get(position);
			// An empty image string splits into one empty element, so url stays empty and the
			// thumbnail is hidden.
			String[] arr=lyb.getInformation_img1().split(",");
			String url = "";
			if(arr!=null&&arr.length>0){
				url=arr[0];
			}
			//如果第一张有图片，就展示头像，如果木有图片，就不显示头像
			if(!StringUtils.isEmpty(url)){
				ImageLoader.getInstance().displayImage(url, h.phone_logo,VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
				h.phone_logo.setVisibility(View.VISIBLE);
				h.phone_context.setBackgroundColor(Color.parseColor("#ffffff"));
			}else{
				h.phone_logo.setVisibility(View.GONE);
				h.phone_context.setBackgroundColor(Color.parseColor("#eeeeee"));
			}
			
			String text=lyb.getInformation_body();		
			h.phone_context.setText(SpanStringUtils.getEmotionContent(1,context, h.phone_context, text));
			//时间
			String time=VelviZoUtil.getTimeDifference2(lyb.getBeginTime());
			if(position>0){
				String endtime=VelviZoUtil.getTimeDifference2(lylist.get(position-1).getBeginTime());
				// Equal text means the same group as the row above, so both header forms are
				// hidden.
				if(!time.equals(endtime)){
					// Text longer than 2 characters is split at 月 and 日: "3月15日" gives yue "3月"
					// and ri "15". Shorter text is shown as plain text instead.
					if(time.length()>2){
						String yue=time.substring(0, time.indexOf("月")+1);
						String ri=time.substring(time.indexOf("月")+1, time.indexOf("日"));
						h.yue.setText(yue);
						h.ri.setText(ri);
						h.phone_time.setVisibility(View.GONE);
						h.rl.setVisibility(View.VISIBLE);
					}else{
						h.phone_time.setText(time);
						h.phone_time.setVisibility(View.VISIBLE);
						h.rl.setVisibility(View.GONE);
					}
				}else{
					h.rl.setVisibility(View.GONE);
					h.phone_time.setVisibility(View.GONE);
				}
			}else{
			// The first row has no previous row to compare with, so it always shows a header.
			if(time.length()>2){
				String yue=time.substring(0, time.indexOf("月")+1);
				String ri=time.substring(time.indexOf("月")+1, time.indexOf("日"));
				h.yue.setText(yue);
				h.ri.setText(ri);
				h.phone_time.setVisibility(View.GONE);
				h.rl.setVisibility(View.VISIBLE);
			}else{
				h.phone_time.setText(time);
				h.phone_time.setVisibility(View.VISIBLE);
				h.rl.setVisibility(View.GONE);
			}}
			
		
			
		}
		return convertView;
	}
	class Holder{
		ImageView phone_logo;
		TextView phone_time;
		TextView phone_context;
		RelativeLayout rl;
		TextView yue,ri;
	}
}
