/*
 * Feeds the album grid from a list of ImageBucket, one cell per album, reusing recycled cells and
 * loading each album's first picture from its file through the shared ImageLoader.
 */
package com.velvizo.xiangceutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.VelviZoUtil;

import java.util.List;

/**
 * The album grid: each album's newest picture, name and number of pictures.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private XiangCeActivity1 act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(XiangCeActivity1 act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list reads as no albums.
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
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_bucket_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.tv_bucket_count)).setText("(" + bucket.imageList.size() + ")");
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_bucket);
		ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, image,
				VelviZoUtil.getImageOptions(R.drawable.icon_addpic_unfocused));
		return convertView;
	}
}
