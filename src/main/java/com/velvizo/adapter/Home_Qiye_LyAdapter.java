/*
 * Binds grain-market entries into the company row layout: market name, varieties text and picture.
 * Rows reuse a Holder kept in the tag. Pictures load through the shared ImageLoader with
 * R.drawable.pic as the placeholder. setList swaps the data and refreshes the list in the same
 * call.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.LiangYouShiChangBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The grain-market rows (粮油市场): name, varieties and picture, in the company row layout.
 */
public class Home_Qiye_LyAdapter extends BaseAdapter {
	private List<LiangYouShiChangBean> list;
	private Context context;

	public Home_Qiye_LyAdapter(Context context, List<LiangYouShiChangBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Refreshes at once, so callers can pass a freshly loaded page and not call
	 * notifyDataSetChanged.
	 */
	public void setList(List<LiangYouShiChangBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_qiye_item, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.hainanqiye_title);
			holder.pinzhong = (TextView) convertView.findViewById(R.id.hainanqiye_pinzhong);
			holder.logo = (ImageView) convertView.findViewById(R.id.hainanqiye_img);
			convertView.setTag(holder);
			// Scaling runs only when a row is first inflated, and recycled rows keep it.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LiangYouShiChangBean bean = list.get(position);
		holder.title.setText(bean.getGrain_market_name());
		holder.pinzhong.setText(bean.getGrain_market_pinzhong());
		String logo = bean.getGrain_market_image();
		// Any non-empty image value is handed to ImageLoader, with pic shown while it loads.
		if (!StringUtils.isEmpty(logo)) {
			ImageLoader.getInstance().displayImage(logo, holder.logo,
					VelviZoUtil.getImageOptions(R.drawable.pic, false));
		} else {
			// A recycled row may still have a load running for its previous market; cancelling it
			// stops that picture from landing after pic is set for an entry without an image.
			ImageLoader.getInstance().cancelDisplayTask(holder.logo);
			holder.logo.setImageResource(R.drawable.pic);
		}
		return convertView;
	}

	class Holder {
		TextView title;
		TextView pinzhong;
		ImageView logo;
	}
}
