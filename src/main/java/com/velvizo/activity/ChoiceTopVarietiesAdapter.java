/*
 * Draws each chosen variety as a tag in the selected style, labelled with its grain type name.
 * Every tag looks the same, so nothing here tracks which item is selected. setData replaces the
 * list only, and the grid shows the change after notifyDataSetChanged.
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
 * The varieties chosen so far, shown as selected tags above the groups to choose from.
 */
public class ChoiceTopVarietiesAdapter extends BaseAdapter {

	private Context mContext;
	private List<VarietiesInfo> varietiesInfos;

	public ChoiceTopVarietiesAdapter(Context context, List<VarietiesInfo> varietiesInfos) {
		mContext = context;
		this.varietiesInfos = varietiesInfos;
	}

	public void setData(List<VarietiesInfo> varietiesInfos) {
		this.varietiesInfos = varietiesInfos;
	}

	@Override
	public int getCount() {
		return varietiesInfos != null ? varietiesInfos.size() : 0;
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
			// Inflated with no parent; recycled tags come back through convertView and are
			// restyled below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_varieties_tag, null);
		}
		// The selected background and the title_background text colour are set on every call, so a
		// recycled tag never keeps another style.
		convertView.findViewById(R.id.ll_tag).setBackgroundResource(R.drawable.varieties_tag_bg_select);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setTextColor(mContext.getResources().getColor(R.color.title_background));
		text.setText(varietiesInfos.get(position).getGrain_type_name());
		return convertView;
	}
}
