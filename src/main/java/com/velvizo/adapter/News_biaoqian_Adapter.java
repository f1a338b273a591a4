/*
 * Shows a news item's tags as text rows. Each tag string is passed to VelviZoUtil.getClassName,
 * and the row shows that name when it is non-empty and the raw tag otherwise. A null list gives
 * zero rows.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.List;

/**
 * 资讯详情的标签：品种名照原样显示，分类id显示为分类名
 */
public class News_biaoqian_Adapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public News_biaoqian_Adapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_biaoqian_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_biaoqian);
		String biaoqian = list.get(position);
		String className = VelviZoUtil.getClassName(biaoqian);
		// Whenever the lookup comes back empty, the tag is shown exactly as received, so a tag the
		// lookup does not know still appears.
		tv.setText(StringUtils.isEmpty(className) ? biaoqian : className);
		return convertView;
	}
}
