package com.velvizo.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.bean.VarietiesInfo;

import java.util.List;

/**
 * The varieties picked before, as tags at the top of the variety filter. A tap posts what 6 to the
 * owner's handler, with the variety's name in obj and its id in arg1.
 */
public class FilterPinZhongTopAdapter extends BaseAdapter {
	private Context context;
	private List<VarietiesInfo> varietiesInfos;
	private Handler handler;

	public FilterPinZhongTopAdapter(Context context, List<VarietiesInfo> varietiesInfos, Handler handler) {
		this.context = context;
		this.varietiesInfos = varietiesInfos;
		this.handler = handler;
	}

	/** Does not redraw; the caller calls notifyDataSetChanged. */
	public void setData(List<VarietiesInfo> varietiesInfos) {
		this.varietiesInfos = varietiesInfos;
	}

	@Override
	public int getCount() {
		return varietiesInfos != null ? varietiesInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return varietiesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VarietiesInfo info = varietiesInfos.get(position);
		TextView tv = FilterHangYeAdapter.tagView(context, info.getGrain_type_name());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 6;
				msg.obj = info.getGrain_type_name();
				msg.arg1 = info.getGrain_type_id() == null ? 0 : info.getGrain_type_id();
				handler.sendMessage(msg);
			}
		});
		return tv;
	}
}
