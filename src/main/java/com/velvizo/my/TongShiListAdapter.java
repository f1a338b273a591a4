/*
 * Binds a list of TongShi records to rows that show a name, company, avatar and status label for
 * each colleague. The owning activity passes the list through the constructor or setList and then
 * calls notifyDataSetChanged. getCount reads that list, and getView renders one row per position,
 * recycling rows through a ViewHolder kept in the view's tag. Tapping the status label of a row in
 * state 0 or 6 opens TongShiValidateActivity with that record as the "tongshi" extra.
 */
package com.velvizo.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.TongShi;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class TongShiListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null. getCount then reports 0 rows, so getView, which reads the list without a null
	 * check, is never asked for a row.
	 */
	private List<TongShi> list = null;

	public TongShiListAdapter(Context context, List<TongShi> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference. Callers must call notifyDataSetChanged afterwards for the rows to
	 * update.
	 */
	public void setList(List<TongShi> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0) {
			return 0;
		}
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

	/**
	 * Holds the row's child views so a recycled convertView skips the findViewById lookups. It is
	 * stored with setTag on inflation and read back with getTag.
	 */
	class ViewHolder {
		TextView label_name;
		TextView label_gongsi;
		TextView tv_zhizheng;
		ImageView img_touxiang;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final TongShi bean = list.get(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tongshi_validatelist, null);
			holder.label_name = (TextView) convertView
					.findViewById(R.id.label_name);
			holder.label_gongsi = (TextView) convertView
					.findViewById(R.id.label_gongsi);
			holder.tv_zhizheng = (TextView) convertView
					.findViewById(R.id.tv_zhizheng);
			holder.img_touxiang = (ImageView) convertView
					.findViewById(R.id.img_touxiang);
			convertView.setTag(holder);
			// Scaling runs once per inflated row. Recycled rows keep the sizes already applied.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String contact_name = bean.getContact_name();
		if (StringUtils.isEmpty(contact_name)) {
			holder.label_name.setText("");
		} else {
			holder.label_name.setText(contact_name);
		}

		String cust_name = bean.getCust_name();
		if (StringUtils.isEmpty(cust_name)) {
			holder.label_gongsi.setText("");
		} else {
			holder.label_gongsi.setText(cust_name);
		}

		// State 1 shows a grey passed label and state 2 a red refused label, both on a
		// near-transparent background. State 0 or 6 shows white action text on the my_button
		// background.
		if (bean.getCust_state() == 1) {
			holder.tv_zhizheng.setText("已通过");
			holder.tv_zhizheng.setTextColor(Color.parseColor("#999999"));
			holder.tv_zhizheng.setBackgroundColor(0x0fffffff);
		} else if (bean.getCust_state() == 2) {
			holder.tv_zhizheng.setText("已拒绝");
			holder.tv_zhizheng.setTextColor(Color.parseColor("#ff7777"));
			holder.tv_zhizheng.setBackgroundColor(0x0fffffff);
		} else if (bean.getCust_state() == 6 || bean.getCust_state() == 0) {
			holder.tv_zhizheng.setText("指正");
			holder.tv_zhizheng.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_zhizheng.setBackgroundResource(R.drawable.my_button);
		}

		if (!StringUtils.isEmpty(bean.getPerson_img())) {
			ImageLoader.getInstance().displayImage(bean.getPerson_img(),
					holder.img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		} else {
			// Cancelling any pending load for this ImageView stops an image requested for the
			// row's previous item from replacing the default avatar when it finishes.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_touxiang);
			holder.img_touxiang.setImageResource(R.drawable.register_touxiang);
		}

		holder.tv_zhizheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is checked again at click time, so labels in states 1 and 2 ignore
				// taps. list.get(position) reads whatever list the adapter holds when the label is
				// tapped.
				if (bean.getCust_state() == 6 || bean.getCust_state() == 0) {
					Intent intent = new Intent(context,
							TongShiValidateActivity.class);
					intent.putExtra("tongshi", (Serializable) list.get(position));
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
