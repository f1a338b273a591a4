/*
 * Builds each cell in code as a square ImageView, with no layout file. It then loads the address
 * at that position into the view, showing the avatar placeholder until the picture arrives. A null
 * array gives an empty grid.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.VelviZoUtil;

/**
 * The pictures of a company's detail page: one square image per address.
 */
public class XqImageAdapter extends BaseAdapter {
	private Context context;
	private String[] arr;

	public XqImageAdapter(Context context, String[] arr) {
		this.context = context;
		this.arr = arr;
	}

	@Override
	public int getCount() {
		return arr == null ? 0 : arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only ever returns ImageViews, so a recycled view can be cast directly. Size
		// and scale type are set only when a view is created.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// Converts 90 dp to pixels. At density 2.0 the cell is 180 by 180 px; at 2.75 the
			// product 247.5 is truncated to 247.
			int size = (int) (90 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(arr[position], image,
				VelviZoUtil.getImageOptions(R.drawable.register_touxiang));
		return image;
	}
}
