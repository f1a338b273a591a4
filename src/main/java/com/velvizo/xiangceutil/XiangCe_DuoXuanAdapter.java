package com.velvizo.xiangceutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.VelviZoUtil;

import java.util.List;

/**
 * The pictures of one album, to pick several: a mark on each picked one (XiangCeActivity1.superImage).
 * Once the caller's held pictures and the picks make 9, the pictures not picked are dimmed.
 * The screen itself keeps the count on its button.
 */
public class XiangCe_DuoXuanAdapter extends BaseAdapter {

	private XiangCe_DuoXuanActivity act;
	private List<ImageItem> dataList;
	private int size;

	public XiangCe_DuoXuanAdapter(XiangCe_DuoXuanActivity act, List<ImageItem> list, int size, Button button) {
		this.act = act;
		this.dataList = list;
		this.size = size;
	}

	@Override
	public int getCount() {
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
		String path = dataList.get(position).imagePath;
		boolean picked = XiangCeActivity1.superImage.contains(path);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageLoader.getInstance().displayImage("file://" + path, image,
				VelviZoUtil.getImageOptions(R.drawable.icon_addpic_unfocused));
		convertView.findViewById(R.id.iv_selected).setVisibility(picked ? View.VISIBLE : View.GONE);
		image.setAlpha(!picked && XiangCeActivity1.superImage.size() + size >= 9 ? 0.4f : 1f);
		return convertView;
	}
}
