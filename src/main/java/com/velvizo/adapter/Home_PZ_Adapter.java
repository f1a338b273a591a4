/*
 * Shows a grid of names from PinZhongBean.getTradename, styled by a single index for the whole
 * grid. Index 0 draws white text on home_langye, and any other value draws dark text in a bordered
 * cell. Each cell's TextView is cached as its tag, and setIndex restyles every visible cell
 * through notifyDataSetChanged.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.PinZhongBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * A grid of names (varieties or news categories). Index 0 shows them on the variety background,
 * any other index in a bordered cell.
 */
public class Home_PZ_Adapter extends BaseAdapter {
	private Context context;
	private List<PinZhongBean> list;
	/**
	 * Starts at 0, so the grid shows the variety style until setIndex is called.
	 */
	private int index = 0;

	public Home_PZ_Adapter(Context context, List<PinZhongBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setIndex(int index) {
		this.index = index;
		// Refreshing here means callers do not need to redraw after switching styles.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		TextView tv;
		if (view == null) {
			view = View.inflate(context, R.layout.home_pz_item, null);
			tv = (TextView) view.findViewById(R.id.home_pz_tv);
			view.setTag(tv);
			// New cells are scaled once when inflated; recycled cells keep the scaling.
			AutoUtils.autoSize(view);
		} else {
			tv = (TextView) view.getTag();
		}
		tv.setText(list.get(position).getTradename());
		// Both branches set both background and colour, so a recycled cell never keeps the other
		// style.
		if (index == 0) {
			tv.setBackgroundResource(R.drawable.home_langye);
			tv.setTextColor(Color.parseColor("#ffffff"));
		} else {
			tv.setBackgroundResource(R.drawable.biankuang);
			tv.setTextColor(Color.parseColor("#3C3F41"));
		}
		return view;
	}
}
