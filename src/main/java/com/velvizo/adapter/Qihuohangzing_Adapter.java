/*
 * Binds a list of DaShangBean futures rows to a ListView row layout showing name, latest price,
 * change and volume. getView reuses rows through a ViewHolder stored as the view tag and shades
 * even rows grey and odd rows white. It colors the price and change red when the parsed change is
 * zero or above, and green when it is below zero. The row count comes straight from the list
 * passed to the constructor, which the adapter keeps by reference.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class Qihuohangzing_Adapter extends BaseAdapter {
	private List<DaShangBean> list;
	private Context context;

	public Qihuohangzing_Adapter(Context context, List<DaShangBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_qihuo_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.qihuo_name);
			holder.new_price = (TextView) convertView.findViewById(R.id.qihuo_new_price);
			holder.updown = (TextView) convertView.findViewById(R.id.qihuo_updown);
			holder.turnover = (TextView) convertView.findViewById(R.id.qihuo_turnover);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.qihuo_ll);
			convertView.setTag(holder);
			// Scaling runs only when a row is first inflated; recycled rows already carry the
			// adjusted sizes.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the background on every bind, so a recycled row never keeps the shade
		// of its previous position: position 0 is grey, 1 white, 2 grey.
		if (position % 2 == 0) {
			holder.ll.setBackgroundColor(Color.parseColor("#F0F0F0"));
		} else {
			holder.ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		holder.name.setText(list.get(position).getFutures_name());
		holder.new_price.setText(String.valueOf(list.get(position).getFutures_price()));
		String number = list.get(position).getUp_down();
		// When StringUtils.isEmpty reports the change as empty, b stays 0 and the row takes the
		// red, non-negative colors.
		double b=0;
		if (!StringUtils.isEmpty(number)) {
			// Accepts whole and decimal numbers: "-3" gives -3.0 and "1.5" gives 1.5.
			b = Double.parseDouble(number);
			
		} 
		if (b >= 0) {
			holder.updown.setTextColor(Color.parseColor("#EF7578"));
			holder.new_price.setTextColor(Color.parseColor("#EF7578"));
		} else {
			holder.updown.setTextColor(Color.parseColor("#61E65A"));
			holder.new_price.setTextColor(Color.parseColor("#61E65A"));
		}
		holder.updown.setText(String.valueOf(list.get(position).getUp_down()));
		holder.turnover.setText(String.valueOf(list.get(position).getTransaction_volume()));
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView new_price;
		private TextView updown;
		private TextView turnover;
		private LinearLayout ll;
	}
}
