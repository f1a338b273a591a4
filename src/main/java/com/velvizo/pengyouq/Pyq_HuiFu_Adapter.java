/*
 * Adapts a list of PingLunBean replies to a ListView, one text row per reply formatted as author
 * name, a colon, then the content. Rows reuse convertView through a holder stored in the view tag.
 * getItem returns null and getItemId returns 0.
 */
package com.velvizo.pengyouq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.PingLunBean;

import java.util.List;

public class Pyq_HuiFu_Adapter extends BaseAdapter {
	private Context context;
	private List<PingLunBean> plb;
	public Pyq_HuiFu_Adapter(Context context,List<PingLunBean> plb) {
		this.context=context;
		this.plb=plb;
	}
	@Override
	public int getCount() {
		return plb.size();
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
			// A new holder is built on every call, but for a recycled row it is replaced by the
			// holder saved in the tag.
			Myholder myholder=new Myholder();
			if (convertView==null) {
				convertView=View.inflate(context, R.layout.pyq_huifu_adapter, null);
				myholder.tv=(TextView) convertView.findViewById(R.id.huifu_tv);
				convertView.setTag(myholder);
			}else {
				myholder=(Myholder) convertView.getTag();
			}
		// For example, c_cust_name "user1" and content "ok" give the row text "user1:ok".
		String name=plb.get(position).getC_cust_name()+":";
		String text=plb.get(position).getContent();
		myholder.tv.setText(name+text);
		return convertView;
	}
	class Myholder{
		TextView tv;
	}
}
