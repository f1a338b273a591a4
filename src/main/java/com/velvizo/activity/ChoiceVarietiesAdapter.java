/*
 * Lists one row per category, each with a header that shows or hides a TagCloudLayout of that
 * category's varieties. Every row's tags get a ChoiceTagAdapter along with mHandler and the row
 * position. A tap reported to mHandler sets the variety's select flag in childList, refreshes the
 * rows and forwards that variety to the activity's handler as message 4. Collapse state is kept
 * per row in map, so it survives view recycling.
 */
package com.velvizo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.utils.StringUtils;
import com.velvizo.view.TagCloudLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;

public class ChoiceVarietiesAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> parentList;
	private Handler handler;
	private List<List<VarietiesInfo>> childList;
	/**
	 * Row position to collapsed: false, the starting value for every row, shows the tags with the
	 * up arrow.
	 */
	private HashMap<Integer, Boolean> map;

	public ChoiceVarietiesAdapter(Context context, List<String> parentList,
			List<List<VarietiesInfo>> childList, Handler handler) {
		mContext = context;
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
	 * The activity passes back the same nested lists after clearing their flags and then calls
	 * notifyDataSetChanged itself.
	 */
	public void setChildList(List<List<VarietiesInfo>> childList) {
		this.childList = childList;
	}

	public List<List<VarietiesInfo>> getChildList() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_choice_varieties, null);
			holder = new ViewHolder();
			holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_jiantou = (ImageView) convertView
					.findViewById(R.id.iv_jiantou);
			holder.taglayout = (TagCloudLayout) convertView
					.findViewById(R.id.taglayout);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		if (!StringUtils.isEmpty(parentList.get(position))) {

			holder.tv_title.setText(parentList.get(position));
		}

		if (map.get(position) == false) {
			holder.taglayout.setVisibility(View.VISIBLE);
			holder.iv_jiantou.setImageResource(R.drawable.jiantou_hui_shang);

		} else {

			holder.taglayout.setVisibility(View.GONE);
			holder.iv_jiantou.setImageResource(R.drawable.jiantou_hui_xia);
		}

		// A fresh tag adapter on every bind carries the row position, so a tap can name its
		// category.
		holder.taglayout.setAdapter(new ChoiceTagAdapter(mContext, childList
				.get(position), mHandler, position));

		holder.ll_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips this row's state; redrawing all rows applies it.
				if (map.get(position) == true) {
					map.put(position, false);
				} else {
					map.put(position, true);
				}
				ChoiceVarietiesAdapter.this.notifyDataSetChanged();

			}
		});

		return convertView;
	}

	class ViewHolder {

		TextView tv_title;
		ImageView iv_jiantou;

		TagCloudLayout taglayout;
		LinearLayout ll_top;
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// arg1 is the row, arg2 the tag index within that row, and obj the new Boolean select
			// state.
			case 1:
                // 获取子布局选项卡中是否被选中
                boolean isSelect = (Boolean) msg.obj;
                // 通过索引值设置数据的是否被选中
                childList.get(msg.arg1).get(msg.arg2).setSelect(isSelect);

                // 修改完成进行刷新
                notifyDataSetChanged();

                Message message = new Message();
                // 将被点击的品种交给页面的处理器更新顶部标签
                message.what = 4;
                // The same object, so the activity's selection holds references into childList.
                message.obj = childList.get(msg.arg1).get(msg.arg2);
                handler.sendMessage(message);
                break;
			default:
				break;
			}
		}

	};
}
