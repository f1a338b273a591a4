/*
 * Lists every province as a plain tag. A tap is not handled here: it posts message what 2 to the
 * owner's handler with the tapped position in arg1, and the owner looks that position up in its
 * own list.
 */
package com.velvizo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.CityInfo;

import java.util.List;

/**
 * All provinces to choose business areas from; a tap posts what 2 with arg1 = the position.
 */
public class ChoiceVarietiesAllAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<CityInfo> cityInfos;
	private Handler handler;

	public ChoiceVarietiesAllAreaAdapter(Context context, List<CityInfo> cityInfos, Handler handler) {
		mContext = context;
		this.cityInfos = cityInfos;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return cityInfos != null ? cityInfos.size() : 0;
	}

	@Override
	public CityInfo getItem(int position) {
		return cityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled, so the background, text and click listener below are set again for
		// each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_varieties_area, null);
		}
		convertView.findViewById(R.id.ll_tag).setBackgroundResource(R.drawable.varieties_tag_bg);
		((TextView) convertView.findViewById(R.id.text)).setText(cityInfos.get(position).getArea_name());
		// A new listener is set on each bind because the final position it captures must match the
		// row now shown; a recycled tag would otherwise report its previous position.
		convertView.findViewById(R.id.ll_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = handler.obtainMessage(2);
				message.arg1 = position;
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
}
