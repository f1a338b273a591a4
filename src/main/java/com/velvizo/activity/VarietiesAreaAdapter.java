/*
 * Shows a user's business areas as tags, each labelled with its area name, using the same tag
 * layout as the variety pickers. The tag keeps the layout's default look because no style is set
 * here. setData replaces the list without refreshing the view.
 */
package com.velvizo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.VarietiesArea;

import java.util.List;

/**
 * Shows a user's business areas as tags, by name; nothing to click.
 */
public class VarietiesAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<VarietiesArea> varietiesAreas;

	public VarietiesAreaAdapter(Context context, List<VarietiesArea> varietiesAreas) {
		mContext = context;
		this.varietiesAreas = varietiesAreas;
	}

	public void setData(List<VarietiesArea> varietiesAreas) {
		this.varietiesAreas = varietiesAreas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before the areas load.
		return varietiesAreas != null ? varietiesAreas.size() : 0;
	}

	@Override
	public VarietiesArea getItem(int position) {
		return varietiesAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled tags only get new text; nothing else is changed on them.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_varieties_tag, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(varietiesAreas.get(position).getArea_name());
		return convertView;
	}
}
