/*
 * Shows up to twelve PinZhongBean trade names as cells from home_pz_item. The cell at clickTemp
 * gets the biankuang background and dark text, and every other cell gets home_langye and white
 * text.
 */
package com.velvizo.an;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.PinZhongBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ZiXunPinZhongAdapter extends BaseAdapter {
	private Context context;
	private PinZhongBean pinzhongList;
	private List<PinZhongBean> list;

	public ZiXunPinZhongAdapter(Context context) {
		this.context = context;
		list = new ArrayList<PinZhongBean>();
	}

	public void setList(List<PinZhongBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the cell count at twelve: 20 entries give 12 cells, and 5 give 5.
		return list.size() <= 12 ? list.size() : 12;
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	// 记录点击的变量
	private int clickTemp = -1;

	// 设置选中位置
	public void setSeclection(int position) {
		// No notifyDataSetChanged here, so the highlight moves only when the list next redraws.
		clickTemp = position;
	}

	@Override
	public View getView(int postion, View view, ViewGroup viewGroup) {
		MHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.home_pz_item, null);

			holder = new MHolder();
			holder.tv_pinzhong = (TextView) view.findViewById(R.id.home_pz_tv);

			view.setTag(holder);
			// Runs only on freshly inflated views; recycled ones were adjusted when first created.
			AutoUtils.autoSize(view);

		} else {
			holder = (MHolder) view.getTag();

		}

		pinzhongList = list.get(postion);

		holder.tv_pinzhong.setText(pinzhongList.getTradename());
		
		// The default of -1 matches no position, so no cell is highlighted until a selection is
		// set.
		if (clickTemp == postion) {
			holder.tv_pinzhong.setBackgroundResource(R.drawable.biankuang);
			holder.tv_pinzhong.setTextColor(Color.parseColor("#3C3F41"));
		}else{
			holder.tv_pinzhong.setBackgroundResource(R.drawable.home_langye);
			holder.tv_pinzhong.setTextColor(Color.parseColor("#ffffff"));		
		}
		

		return view;
	}

	private class MHolder {
		TextView tv_pinzhong;
	}
}
