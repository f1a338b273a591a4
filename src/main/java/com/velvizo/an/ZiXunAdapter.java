/*
 * Turns a list of item_list entries into rows of R.layout.zixun_adapter, reusing recycled rows
 * through an MHolder stored as the view tag. Each row shows an image from the shared ImageLoader
 * or a default drawable, a title, a trade name with "暂无" as fallback, and a time. The last row
 * also shows a bottom strip with caller-set text, but only while home_index is 0. Each setter
 * replaces its value and calls notifyDataSetChanged so the list redraws.
 */
package com.velvizo.an;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.item_list;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

public class ZiXunAdapter extends BaseAdapter {
	/**
	 * Only the value 0 turns on the bottom strip of the last row.
	 */
	private int home_index = 0;
	private String dibuweizi = "正在加载数据";
	private Context context;
	private List<item_list> list;
	private item_list itemList;

	public ZiXunAdapter(Context context) {
		this.context = context;
		list = new ArrayList<item_list>();
	}

	public void setList(List<item_list> list) {
		// Keeps the given list itself; it must not be null, since getCount calls size() on it.
		this.list = list;
		notifyDataSetChanged();
	}

	public void setHome_index(int home_index) {
		this.home_index = home_index;
		notifyDataSetChanged();
	}

	public void setDibuText(String str) {
		this.dibuweizi = str;
		notifyDataSetChanged();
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

		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		MHolder holder = null;
		// A new row is inflated and its views are looked up once into the holder; recycled rows
		// reuse that holder from the tag.
		if (convertView == null) {
			holder = new MHolder();
			convertView = View.inflate(context, R.layout.zixun_adapter, null);
			holder.iv_zixun_icon = (ImageView) convertView
					.findViewById(R.id.iv_zixun_icon);
			holder.tv_zixun_biaoti = (TextView) convertView
					.findViewById(R.id.tv_zixun_biaoti);
			holder.tv_zixun_pinzhong = (TextView) convertView
					.findViewById(R.id._tv_zixun_pinzhong);
			holder.tv_zixun_shijian = (TextView) convertView
					.findViewById(R.id.tv_zixun_shijian);
			holder.dibu = (LinearLayout) convertView.findViewById(R.id.dibu);
			holder.dibu_tv = (TextView) convertView.findViewById(R.id.tv_dubu);
			convertView.setTag(holder);
		} else {
			holder = (MHolder) convertView.getTag();
		}
		itemList = list.get(position);
		String iv_url = itemList.getNews_img();
		String tv_biaoti = itemList.getTitle();
		String tv_pinzhong = itemList.getTradename_name();
		String tv_shijian = itemList.getOper_time();

		if (!StringUtils.isEmpty(iv_url)) {
			ImageLoader.getInstance().displayImage(
					iv_url,
					holder.iv_zixun_icon,
					VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		} else {
			// Setting the default here makes sure a recycled row never keeps the image of an
			// earlier item.
			holder.iv_zixun_icon.setImageResource(R.drawable.moren_item);
		}
		holder.tv_zixun_biaoti.setText(tv_biaoti);

		if (StringUtils.isEmpty(tv_pinzhong)) {
			holder.tv_zixun_pinzhong.setText("暂无");
		} else {
			holder.tv_zixun_pinzhong.setText(tv_pinzhong);
		}

		holder.tv_zixun_shijian.setText(tv_shijian);

		// With 5 items and home_index 0, only position 4 shows the strip; the others set GONE,
		// because a recycled row may still be VISIBLE from an earlier use.
		if (position == list.size() - 1 && home_index == 0) {
			holder.dibu.setVisibility(View.VISIBLE);
			holder.dibu_tv.setText(dibuweizi);
		} else {
			holder.dibu.setVisibility(View.GONE);
		}

		return convertView;
	}

	class MHolder {

		LinearLayout dibu;// 最底部
		TextView dibu_tv;// 最底部的文字提示

		ImageView iv_zixun_icon;
		TextView tv_zixun_biaoti;
		TextView tv_zixun_pinzhong;
		TextView tv_zixun_shijian;
	}

}
