/*
 * Adapter for the picked areas. Each entry is drawn as a selected-style tag with its name, and
 * tapping a tag removes that entry from the list and redraws. The list is held by reference, so
 * removals change the caller's list too.
 */
package com.velvizo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.VarietiesArea;
import com.velvizo.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 被选择的区域
 */
public class ChoiceVarietiesAreaAdapter extends BaseAdapter {
	private Context mContext;
	private List<VarietiesArea> varietiesAreas;

	public ChoiceVarietiesAreaAdapter(Context context, List<VarietiesArea> varietiesAreas) {
		this.mContext = context;
		this.varietiesAreas = varietiesAreas;
	}

	/**
	 * Swaps the list reference without refreshing; the activity follows it with
	 * notifyDataSetChanged.
	 */
	public void setData(List<VarietiesArea> varietiesAreas) {
		this.varietiesAreas = varietiesAreas;
	}

	@Override
	public int getCount() {
		return varietiesAreas != null ? varietiesAreas.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused through the ViewHolder tag. AutoUtils.autoSize
		// rescales a row only at inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_varieties_area, null);
			holder = new ViewHolder();
			holder.ll_tag = (LinearLayout) convertView.findViewById(R.id.ll_tag);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Style is set on every bind because every entry here counts as selected.
		holder.ll_tag.setBackgroundResource(R.drawable.varieties_tag_bg_select);
		holder.text.setTextColor(mContext.getResources().getColor(R.color.title_background));
		// A blank name clears the recycled view's previous text.
		if(!StringUtils.isEmpty(varietiesAreas.get(position).getArea_name())) {
			holder.text.setText(varietiesAreas.get(position).getArea_name());
		} else {
			holder.text.setText("");
		}
		holder.ll_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one bound when the row was drawn. notifyDataSetChanged rebinds
				// all rows, so later entries, shifted down by one, get fresh positions.
				varietiesAreas.remove(position);
				ChoiceVarietiesAreaAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_tag;
		TextView text;
	}
}
