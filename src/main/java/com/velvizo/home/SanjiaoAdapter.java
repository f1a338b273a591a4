package com.velvizo.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.VarietiesInfo;

import java.util.List;

/**
 * The title drop-down ("小三角") of the trader lists: one row per choice, the selected one
 * (selected == 1) in the title colour. A tap hands the row's index to the pop's owner.
 */
public class SanjiaoAdapter extends BaseAdapter {
	private Context context;
	private List<VarietiesInfo> list;
	private MyclosePop pop;

	public interface MyclosePop {
		void closePop(int index);
	}

	public SanjiaoAdapter(Context context, List<VarietiesInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setPop(MyclosePop pop) {
		this.pop = pop;
	}

	/** Does not redraw; the caller calls notifyDataSetChanged. */
	public void setList(List<VarietiesInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setBackgroundColor(Color.WHITE);
		}
		VarietiesInfo info = list.get(position);
		tv.setText(info.getGrain_type_name());
		tv.setTextColor(info.getSelected() == 1 ? context.getResources().getColor(R.color.title_background)
				: Color.parseColor("#333333"));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.closePop(position);
				}
			}
		});
		return tv;
	}
}
