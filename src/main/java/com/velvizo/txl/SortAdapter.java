/*
 * Shows contacts in the order of the given list and draws a letter header only above the first row
 * of each letter. The list must therefore already be grouped by sortLetters.
 */
package com.velvizo.txl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.SortModel;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.List;

/**
 * 通讯录列表：按首字母分组，每组第一行显示字母；行内为头像、姓名和公司。
 */
public class SortAdapter extends BaseAdapter {
	protected List<SortModel> list;
	protected Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// list must not be null here, since there is no empty fallback as in a null-tolerant
		// count.
		return list.size();
	}

	public SortModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.user_list_item, null);
		}
		SortModel mContent = list.get(position);
		// The header shows when this row is the first with its letter: letters A, A, B give
		// headers on rows 0 and 2.
		view.findViewById(R.id.ll_a).setVisibility(
				position == getPositionForSection(mContent.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.label_a)).setText(mContent.getSortLetters());
		((TextView) view.findViewById(R.id.label_name)).setText(mContent.getName());
		((TextView) view.findViewById(R.id.label_gongsi)).setText(StringUtils.isEmpty(mContent.getInfo()) ? "" : mContent.getInfo());
		ImageView img_touxiang = (ImageView) view.findViewById(R.id.img_touxiang);
		if (!StringUtils.isEmpty(mContent.getImg())) {
			ImageLoader.getInstance().displayImage(mContent.getImg(), img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		} else {
			img_touxiang.setImageResource(R.drawable.register_touxiang);
		}
		return view;
	}

	/**
	 * 某字母在列表中第一次出现的位置，没有时为 -1。
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < getCount(); i++) {
			// A linear scan that compares the upper-cased first letter of each row with section;
			// with no match the caller gets -1.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
