package com.velvizo.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.IndustryInfo;

import java.util.List;

/**
 * The industry tags of the trader filter (for a TagCloudLayout). A tap posts what 5 to the owner's
 * handler, with the industry's name in obj and its id in arg1.
 */
public class FilterHangYeAdapter extends BaseAdapter {
	private Context context;
	private List<IndustryInfo> industryInfos;
	private Handler handler;

	public FilterHangYeAdapter(Context context, List<IndustryInfo> industryInfos, Handler handler) {
		this.context = context;
		this.industryInfos = industryInfos;
		this.handler = handler;
	}

	/** Does not redraw; the caller calls notifyDataSetChanged. */
	public void setIndustryInfos(List<IndustryInfo> industryInfos) {
		this.industryInfos = industryInfos;
	}

	@Override
	public int getCount() {
		return industryInfos != null ? industryInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return industryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IndustryInfo info = industryInfos.get(position);
		TextView tv = tagView(context, info.getIndustry_name());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = info.getIndustry_name();
				msg.arg1 = info.getIndustry_id() == null ? 0 : info.getIndustry_id();
				handler.sendMessage(msg);
			}
		});
		return tv;
	}

	/** A tag of the filter popups: the text on the tag background, with a margin around it. */
	static TextView tagView(Context context, String text) {
		TextView tv = new TextView(context);
		float d = context.getResources().getDisplayMetrics().density;
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (6 * d), (int) (6 * d), (int) (6 * d), (int) (6 * d));
		tv.setLayoutParams(lp);
		tv.setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
		tv.setBackgroundResource(R.drawable.varieties_tag_bg);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(text);
		return tv;
	}
}
