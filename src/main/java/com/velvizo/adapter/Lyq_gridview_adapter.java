/*
 * Fills a grid with one cell per picture address in imgs. Each cell loads its picture through the
 * shared ImageLoader and shows a placeholder until it arrives. Tapping a cell opens Pv_imageview
 * with the whole array, the tapped position and page as the extras "str", "index" and "page".
 * getCount reads imgs without a null check, so imgs must not be null.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.VelviZoUtil;

/**
 * The pictures of a post in a grid; a tap opens them full size at the tapped one (Pv_imageview,
 * with the given page mode).
 */
public class Lyq_gridview_adapter extends BaseAdapter {

	private Context context;
	private String[] imgs;
	/**
	 * Not used here except to pass it unchanged to the viewer.
	 */
	private int page;

	public Lyq_gridview_adapter(Context context, String[] imgs, int page) {
		this.context = context;
		this.imgs = imgs;
		this.page = page;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout, but its image and click listener are set again on
		// every bind. This stops a reused cell from opening the position it was first made for.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_imageview);
		ImageLoader.getInstance().displayImage(imgs[position], iv, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Pv_imageview.class);
				intent.putExtra("str", imgs);
				intent.putExtra("index", position);
				intent.putExtra("page", page);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
