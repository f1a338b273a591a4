/*
 * Feeds a list of names into rows built in code as plain TextViews. The caller picks a row with
 * setSelectedPosition and must refresh the list itself, because the setter does not call
 * notifyDataSetChanged. After that refresh, getView paints the picked row white with the title
 * colour and every other row grey.
 */
package com.velvizo.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;

import java.util.List;

/**
 * The first column of a drop-down menu (region, kind or sort): one row per name, the row set by
 * setSelectedPosition marked in the title colour on white.
 */
public class YiJiCaiDanAdapter extends BaseAdapter {
	protected Context context;
	protected List<String> list;
	/**
	 * -1 matches no row, so every row is drawn unselected until a position is set.
	 */
	private int selectedPosition = -1;

	public YiJiCaiDanAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows here instead of throwing.
		return list != null ? list.size() : 0;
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
		TextView tv = (TextView) convertView;
		// Only a new TextView gets gravity and padding, and a recycled one keeps them; the padding
		// is 12dp, e.g. 24px at density 2.0.
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(list.get(position));
		// Both branches set the background and the text colour, so a recycled row that was once
		// selected loses its highlight.
		if (position == selectedPosition) {
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(context.getResources().getColor(R.color.title_background));
		} else {
			tv.setBackgroundColor(Color.parseColor("#f2f2f2"));
			tv.setTextColor(Color.parseColor("#333333"));
		}
		return tv;
	}
}
