/*
 * Binds message entries to list rows with title, content, date and a read-state label. The list
 * starts empty, and setList replaces it and refreshes.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.XiaoXiBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyXiaoXiAdapter extends BaseAdapter {

	private Context context;

	private List<XiaoXiBean> list;

	public MyXiaoXiAdapter(Context context) {
		this.context = context;
		list = new ArrayList<XiaoXiBean>();
	}

	public void setList(List<XiaoXiBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_xiaoxi, null);
			holder = new Holder();
			holder.title = (TextView) convertView
					.findViewById(R.id.xiaoxi_title);
			holder.text = (TextView) convertView
					.findViewById(R.id.xiaoxi_content);
			holder.time = (TextView) convertView.findViewById(R.id.xiaoxi_time);
			holder.isweidu=(TextView) convertView.findViewById(R.id.is_weidu);
			convertView.setTag(holder);
			// Scales the views once when the row is first inflated.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		XiaoXiBean xiaoXiBean = list.get(position);
		// A null entry leaves the recycled row's previous text and colours on screen.
		if (xiaoXiBean != null) {
			holder.title.setText(xiaoXiBean.getMsgTitle());
			holder.text.setText(xiaoXiBean.getMsgContent());
			holder.time.setText(xiaoXiBean.getAddDate());
			String readState=xiaoXiBean.getReadState();
			
			// Only "0" counts as unread and is shown in red. Any other value, including null, is
			// shown as read in green.
			if("0".equals(readState)){
				holder.isweidu.setText("未读");
				holder.isweidu.setTextColor(Color.RED);
			}else{
				holder.isweidu.setText("已读");
				holder.isweidu.setTextColor(Color.GREEN);
			}
			
			
			
		}

		return convertView;
	}

	class Holder {
		TextView title, text, time,isweidu;
	}

}
