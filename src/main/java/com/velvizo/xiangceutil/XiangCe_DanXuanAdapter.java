/*
 * Fills a picture grid from one album's ImageItem list, one cell per picture, reusing recycled
 * cells and loading each picture from its file through the shared ImageLoader with
 * icon_addpic_unfocused set in the options.
 */
package com.velvizo.xiangceutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.VelviZoUtil;

import java.util.List;

/**
 * The pictures of one album, to pick one.
 */
public class XiangCe_DanXuanAdapter extends BaseAdapter {

	private XiangCe_DanXuanActivity act;
	private List<ImageItem> dataList;

	public XiangCe_DanXuanAdapter(XiangCe_DanXuanActivity act, List<ImageItem> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_xiangce_image, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageLoader.getInstance().displayImage("file://" + dataList.get(position).imagePath, image,
				VelviZoUtil.getImageOptions(R.drawable.icon_addpic_unfocused));
		return convertView;
	}
}
