/*
 * Shows variety names and draws the entry at the selected index with a different background.
 * setIndex only stores the index and does not refresh the view. The caller must call
 * notifyDataSetChanged after it, or the old highlight stays until the next rebind.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.PinZhongBean;

import java.util.List;

public class PinZhongAdapter extends BaseAdapter{
	private List<PinZhongBean> list;
	private Context context;
	private int index=0;
	public PinZhongAdapter(Context context){
		this.context=context;
	}
	public void setList(List<PinZhongBean> list){
		this.list=list;
		notifyDataSetChanged();
	}
	public void setIndex(int i){
		index=i;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MHolder holder = null;
		if (convertView == null) {			
			convertView=View.inflate(context, R.layout.pinzhongadapter_item, null);
			holder = new MHolder();
			holder.ll=(LinearLayout) convertView.findViewById(R.id.pinzhong_ll);
			holder.tv=(TextView) convertView.findViewById(R.id.pinzhong_tv);
			convertView.setTag(holder);
		} else {
			holder = (MHolder) convertView.getTag();
		}
		PinZhongBean pinZhongBean = list.get(position);
		// Only the row whose position equals index gets the highlight frame. Every other row is
		// reset, so a recycled row does not keep the highlight.
		if(index==position){
			holder.tv.setBackgroundResource(R.drawable.fabukuang);
		}else{
			holder.tv.setBackgroundResource(R.drawable.pinzhongbiankuang);
		}
		holder.tv.setText(pinZhongBean.getTradename());
		return convertView;
	}
	class MHolder{
		LinearLayout ll;
		TextView tv;
	}

}
