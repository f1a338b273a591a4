/*
 * Lists grain variety groups; each row is a title over a TagCloudLayout of child varieties, and
 * tapping the row header folds or unfolds it. Fold state per group lives in map, keyed by
 * position. Taps on a child tag reach mHandler through ChoiceTagAdapter. mHandler looks up the
 * tapped variety and forwards its id and display name, as message 6, to the handler the caller
 * supplied.
 */
package com.velvizo.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.activity.ChoiceTagAdapter;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.utils.StringUtils;
import com.velvizo.view.TagCloudLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;

public class FilterPinZhongAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> parentList;
	private List<List<VarietiesInfo>> childList;
	private Handler handler;
	/**
	 * Maps a group position to true when folded. Every key starts false, so all groups open
	 * expanded. Keys exist only for positions present at construction, so parentList must not grow
	 * later, or map.get returns null and unboxing it throws.
	 */
	private HashMap<Integer, Boolean> map;

	public FilterPinZhongAdapter(Context context, List<String> parentList,
			List<List<VarietiesInfo>> childList, Handler handler) {
		this.mContext = context;
		this.parentList = parentList;
		this.childList = childList;
		this.handler = handler;

		map = new HashMap<Integer, Boolean>();
		if (parentList != null && parentList.size() > 0) {
			for (int i = 0; i < parentList.size(); i++) {
				map.put(i, false);
			}
		}
	}

	/**
	 * Does not refresh; rows pick up the new children at their next bind.
	 */
	public void setChildList(List<List<VarietiesInfo>> childList) {
		this.childList = childList;
	}
	public List<List<VarietiesInfo>> getChildList(){
		return childList;
	}

	@Override
	public int getCount() {
		return parentList != null ? parentList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads arg1 as the group index and arg2 as the child index into childList, then resends the
	 * choice to the caller's handler.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Message message = new Message();
				message.what = 6;
				message.arg1 = childList.get(msg.arg1).get(msg.arg2).getGrain_type_id();
				// An id of -1 sends the group title instead of the child's name. For example, a -1
				// tag under 小麦 sends what 6 with arg1 -1 and obj 小麦.
				if(childList.get(msg.arg1).get(msg.arg2).getGrain_type_id() == -1){
					message.obj = parentList.get(msg.arg1);
				}else{
					message.obj = childList.get(msg.arg1).get(msg.arg2).getGrain_type_name();
				}
				handler.sendMessage(message);
				break;

			}
		}
	};

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_choice_varieties, null);
			holder = new ViewHolder();
			holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.taglayout = (TagCloudLayout) convertView.findViewById(R.id.taglayout);
			convertView.setTag(holder);
			
			AutoUtils.autoSize(convertView);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (!StringUtils.isEmpty(parentList.get(position))) {
			holder.tv_title.setText(parentList.get(position));
		}
		// 判断是否打开
		if (!map.get(position)) {
			holder.taglayout.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setImageResource(R.drawable.jiantou_hui_shang);
		} else {
			holder.taglayout.setVisibility(View.GONE);
			holder.iv_jiantou.setImageResource(R.drawable.jiantou_hui_xia); 
		}
		// A new tag adapter is built on every bind, carrying this row's position so child taps can
		// be traced to their group. childList therefore needs an entry for each parent row.
		ChoiceTagAdapter adapter = new ChoiceTagAdapter(mContext, childList.get(position), mHandler, position);
		holder.taglayout.setAdapter(adapter);

		// 整个一栏的点击效果
		holder.ll_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the flag and calling notifyDataSetChanged rebinds all rows, which
				// applies the new visibility and arrow.
				if (map.get(position)) {
					map.put(position, false);
				} else {
					map.put(position, true);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_top;
		TextView tv_title;
		ImageView iv_jiantou;
		TagCloudLayout taglayout;
	}
}
