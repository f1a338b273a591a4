/*
 * Binds a list of HannanBean records to rows that show a name, a pinzhong text and a logo. setList
 * swaps the list together with an index that controls how many rows getCount reports. addList
 * appends to the list already held. getView reuses a holder stored in the view's tag, and loads
 * the logo through ImageLoader or falls back to a default image.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.HannanBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class Home_Qiye_Adapter extends BaseAdapter {
	/**
	 * Shared by getView, setList and addList. addList calls add on this list, so it must be a
	 * modifiable list.
	 */
	List<HannanBean> list;
	Context context;
	/**
	 * 0 means every item is shown; any other value limits the count to three.
	 */
	private int index = 0;

	/**
	 * Takes a raw List without type checks. index stays 0, so all items are shown until setList
	 * changes it.
	 */
	public Home_Qiye_Adapter(Context context, List list) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		// For example, index 0 with five items gives 5, index 1 with five items gives 3, and index
		// 1 with two items gives 2.
		int count = 3;
		if (index == 0) {
			count = list.size();
		} else if (list.size() <= 3) {
			count = list.size();
		}
		return count;
	}

	public void setList(List<HannanBean> list, int index) {
		this.list = list;
		this.index = index;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends each element in order to the held list. Null or empty input adds nothing but still
	 * triggers a redraw.
	 */
	public void addList(List<HannanBean> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns null, and getItemId returns 0, so neither can be used to look up a row's data.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_home_qiye_item, null);
			holder = new Holder();
			holder.title = (TextView) convertView
					.findViewById(R.id.hainanqiye_title);
			holder.pinzhong = (TextView) convertView
					.findViewById(R.id.hainanqiye_pinzhong);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.hainanqiye_img);
			holder.geren = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			holder.qiye = (LinearLayout) convertView
					.findViewById(R.id.hainanqiye_linearLayout3);
			convertView.setTag(holder);
			// AutoUtils scaling is applied only to newly inflated views, never again to recycled
			// ones.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String string = list.get(position).getCompany_name();
		holder.title.setText(string);
		holder.pinzhong.setText(list.get(position).getCompany_pinzhong());
		list.get(position).getCompany_renzheng();
		String logo = list.get(position).getCompany_tou();
		// With an empty logo nothing is loaded and the default image is shown.
		if (!StringUtils.isEmpty(logo)) {
			ImageLoader.getInstance().displayImage(logo.replace("small_", ""),
					holder.logo,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		} else {
			// A recycled view may still have a pending load from an earlier row. Cancelling it
			// keeps that load from replacing the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.logo);
			holder.logo.setImageResource(R.drawable.register_touxiang);
		}

		return convertView;
	}

	class Holder {
		TextView title;
		TextView pinzhong;
		ImageView renzheng1;
		TextView renzheng2;
		LinearLayout geren;
		LinearLayout qiye;
		ImageView logo;
	}
}
