/*
 * Shows a user's varieties as name tags and limits the list while it is closed: getCount reports
 * at most PART items unless isOpen is set. For example, with 10 varieties a closed adapter shows 6
 * and an open one shows 10, and with 4 varieties both show 4. setOpen and setData only change
 * fields, so the count changes when the view next asks, for example after notifyDataSetChanged.
 */
package com.velvizo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.VarietiesInfo;

import java.util.List;

/**
 * Shows a user's varieties as tags, by name; nothing to click. Until opened it shows only the
 * first few (the detail pages' "全部商品" toggles it).
 */
public class VarietiesInfoAdapter extends BaseAdapter {

	private static final int PART = 6;
	public boolean isOpen;

	private Context mContext;
	private List<VarietiesInfo> varietiesInfos;

	public VarietiesInfoAdapter(Context context, List<VarietiesInfo> varietiesInfos) {
		mContext = context;
		this.varietiesInfos = varietiesInfos;
	}

	public void setOpen(boolean open) {
		isOpen = open;
	}

	public void setData(List<VarietiesInfo> varietiesInfos) {
		this.varietiesInfos = varietiesInfos;
	}

	@Override
	public int getCount() {
		int size = varietiesInfos != null ? varietiesInfos.size() : 0;
		// Only the count is limited; getItem and getView still index the full list, and the view
		// only asks for positions below the count.
		return isOpen ? size : Math.min(size, PART);
	}

	@Override
	public VarietiesInfo getItem(int position) {
		return varietiesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_varieties_tag, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(varietiesInfos.get(position).getGrain_type_name());
		return convertView;
	}
}
