package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The company pictures of PublishCust: each uploaded picture, then, while there are fewer than nine,
 * one cell that adds another (the screen's item click tells the two apart by position).
 */
public class PublishCust_img_Adapter extends BaseAdapter {

	private final Context context;
	private List<String> list = new ArrayList<String>();

	public PublishCust_img_Adapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size() < 9 ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.gridview_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.item_imageview);
		if (position < list.size()) {
			ImageLoader.getInstance().displayImage(list.get(position), iv, VelviZoUtil.getImageOptions(0));
		} else {
			iv.setImageResource(R.drawable.tianjia2);
		}
		return view;
	}
}
