/*
 * Shows a list of strings as recycled text cells. Tapping a cell passes that cell's string to the
 * Fabupinzhong callback given at construction. getCount and the click handler read list and
 * fabupinzhong without checks, so both must be non-null.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.pengyouq.Fabupinzhong;

import java.util.ArrayList;

/**
 * The variety names of the publish screen's variety grid; a tap hands the name to the screen.
 */
public class TextAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	private Fabupinzhong fabupinzhong;

	public TextAdapter(Context context, ArrayList<String> list, Fabupinzhong fabupinzhong) {
		this.context = context;
		this.list = list;
		this.fabupinzhong = fabupinzhong;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pinzhongadapter_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.pinzhong_tv);
		tv.setText(list.get(position));
		// The listener is replaced on each bind so that a recycled cell reports its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string is read from the list at tap time, so it reflects the list's contents
				// when the tap happens.
				fabupinzhong.Pinzhong(list.get(position));
			}
		});
		return convertView;
	}
}
