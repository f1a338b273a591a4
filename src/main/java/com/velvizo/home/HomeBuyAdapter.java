/*
 * Binds HomeBuyBean records to item_home rows showing contact, company, industry, position,
 * province, goods traded, two verification badges and an avatar. Tapping the contact name or
 * anywhere on the row opens UserDetailActivity, passing the bean's user id as the string extra
 * twoUserId. setList replaces the data and refreshes, and rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.velvizo.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**首页下面的list*/
public class HomeBuyAdapter extends BaseAdapter {

	private List<HomeBuyBean> list = null;
	private Context context;
	private int searchType=0;

	public HomeBuyAdapter(Context context, List<HomeBuyBean> listBean,int searchType) {
		super();
		this.searchType=searchType;
		this.context = context;
		this.list = listBean;
	}

	public void setList(List<HomeBuyBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before data arrives and filled
		// later through setList.
		return list != null && list.size() != 0 ? list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HomeBuyBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home, null);

			holder.label_name = (TextView) convertView.findViewById(R.id.label_name);
			holder.lable_hangye = (TextView) convertView.findViewById(R.id.lable_hangye);
			holder.label_gongsi_name = (TextView) convertView.findViewById(R.id.label_gongsi_name);
			holder.label_zhiwei = (TextView) convertView.findViewById(R.id.label_zhiwei);
			holder.label_dizhi = (TextView) convertView.findViewById(R.id.label_dizhi);
			holder.xiaoshou_shangpin = (TextView) convertView.findViewById(R.id.xiaoshou_shangpin);
			holder.iv_dizhi = (ImageView) convertView.findViewById(R.id.iv_dizhi);
			holder.img_qiyerenzheng = (ImageView) convertView.findViewById(R.id.img_qiyerenzheng);
			holder.img_gerenrenzheng = (ImageView) convertView.findViewById(R.id.img_gerenrenzheng);
			holder.img_touxiang = (ImageView) convertView.findViewById(R.id.img_touxiang);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String contact_name = bean.getContact_name();
		// Empty values are written as an empty string rather than skipped, so a recycled row never
		// keeps the previous record's text. The same pattern repeats for company, industry and
		// position.
		if (StringUtils.isEmpty(contact_name)) {
			holder.label_name.setText("");
		} else {
			holder.label_name.setText(contact_name);
		}
		// The name label needs its own listener because a clickable child takes the tap before the
		// row does; both listeners launch the same screen.
		holder.label_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserDetailActivity.class);
				// The user id is turned into a string by concatenation, so the detail screen must
				// read twoUserId as a string extra.
				intent.putExtra("twoUserId", ""+bean.getUser_id());
				context.startActivity(intent);
			}
		});

		String cust_name = bean.getCust_name();
		if (StringUtils.isEmpty(cust_name)) {
			holder.label_gongsi_name.setText("");
		} else {
			holder.label_gongsi_name.setText(cust_name);
		}

		if (StringUtils.isEmpty(bean.getIndustry_name())) {
			holder.lable_hangye.setText("");
		} else {
			holder.lable_hangye.setText(bean.getIndustry_name());
		}

		String company_position = bean.getCompany_position();// 职位
		if (StringUtils.isEmpty(company_position)) {
			holder.label_zhiwei.setText("");
		} else {
			holder.label_zhiwei.setText(company_position);
		}

		String area_name = bean.getProvince_name();// 经营地址
		// For an empty province, both the pin icon and the label are hidden; otherwise both are
		// made visible. Setting VISIBLE again matters because a recycled row may arrive hidden.
		if (StringUtils.isEmpty(area_name)) {
			holder.iv_dizhi.setVisibility(View.GONE);
			holder.label_dizhi.setVisibility(View.GONE);
		} else {
			holder.iv_dizhi.setVisibility(View.VISIBLE);
			holder.label_dizhi.setVisibility(View.VISIBLE);
			holder.label_dizhi.setText(area_name);
		}

		String variety = bean.getVariety();// 经营商品
		// Missing goods show 暂无 instead of a blank.
		if (StringUtils.isEmpty(variety)) {
			holder.xiaoshou_shangpin.setText("暂无");
		} else {
			holder.xiaoshou_shangpin.setText(variety);
		}

		// Only card status 2 shows the filled personal badge, and only customer state 1 the filled
		// company badge. Any other value, such as 0 or 3, gets the no_ image.
		if (bean.getCard_status() == 2) {// 个人认证
			holder.img_gerenrenzheng.setImageResource(R.drawable.gerenrenzheng);
		} else {
			holder.img_gerenrenzheng
					.setImageResource(R.drawable.no_gerenrenzheng);
		}
		if (bean.getCust_state() == 1) {// 企业认证
			holder.img_qiyerenzheng.setImageResource(R.drawable.qiyerenzheng);
		} else {
			holder.img_qiyerenzheng
					.setImageResource(R.drawable.no_qiyerenzheng);
		}
		// With no image path the default avatar is shown, so a recycled row does not keep the
		// avatar it showed before.
		if (!StringUtils.isEmpty(bean.getPerson_img())) {
			ImageLoader.getInstance().displayImage(
					bean.getPerson_img(),
					holder.img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		} else {
			// Cancelling the pending load stops an earlier request for this recycled view from
			// later replacing the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_touxiang);
			holder.img_touxiang.setImageResource(R.drawable.moren_item);
		}

		// Set on every bind, so the captured bean is the one currently shown in the recycled row.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserDetailActivity.class);
				intent.putExtra("twoUserId", ""+bean.getUser_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView label_name, lable_hangye, label_gongsi_name, label_zhiwei,// 职务
				label_dizhi, xiaoshou_shangpin;
		ImageView img_touxiang, img_qiyerenzheng, img_gerenrenzheng, iv_dizhi;
	}
}
