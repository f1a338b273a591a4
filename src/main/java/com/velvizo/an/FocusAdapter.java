/*
 * Lists followed users from FocusBean entries in a ListView, one item_home row each. getView
 * reuses rows through a ViewHolder tag and fills in name, company, industry, position, province
 * and variety text. It also picks verified or unverified badge images and loads the avatar.
 * Tapping the name or the whole row opens UserDetailActivity with the user id as a string extra
 * named twoUserId, and setList replaces the list and redraws.
 */
package com.velvizo.an;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FocusAdapter extends BaseAdapter {
	private List<FocusBean> fBList = null;
	private Context context;

	public FocusAdapter(Context context, List<FocusBean> list) {
		this.context = context;
		this.fBList = list;
	}
	
	public void setList(List<FocusBean> list) {
		this.fBList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so getView is not asked for any
		// position then.
		return fBList != null && fBList.size() != 0 ? fBList.size() : 0;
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
		// Final so the click listeners below capture this row's bean.
		final FocusBean bean = fBList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// 加载item_home布局
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home, null);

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

		// 给控件赋值
		String contact_name = bean.getContact_name();
		// 姓名
		if (StringUtils.isEmpty(contact_name)) {
			// Empty values are written as "" rather than skipped, so a recycled row does not keep
			// the previous user's text.
			holder.label_name.setText("");
		} else {
			holder.label_name.setText(contact_name);
		}
		// Listeners are attached on every bind, replacing the recycled view's old ones, so a click
		// always opens the user shown now.
		holder.label_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent userIntent = new Intent(context, UserDetailActivity.class);
				// The int id is turned into text by concatenation, so 42 is sent as "42".
				userIntent.putExtra("twoUserId", bean.getUser_id()+"");
				context.startActivity(userIntent);
			}
		});

		String cust_name = bean.getCust_name();
		// 公司名字
		if (StringUtils.isEmpty(cust_name)) {
			holder.label_gongsi_name.setText("");
		} else {
			holder.label_gongsi_name.setText(cust_name);
		}

		// 行业
		if (StringUtils.isEmpty(bean.getIndustry_name())) {
			holder.lable_hangye.setText("");
		} else {
			holder.lable_hangye.setText(bean.getIndustry_name());
		}

		String company_position = bean.getCompany_position();
		// 职位
		if (StringUtils.isEmpty(company_position)) {
			holder.label_zhiwei.setText("");
		} else {
			holder.label_zhiwei.setText(company_position);
		}
		// 如果不为空，则显示地名
		String area_name = bean.getProvince_name();
		// The pin icon and the label hide and show together; an empty province removes both from
		// the layout with GONE.
		if (StringUtils.isEmpty(area_name)) {
			holder.iv_dizhi.setVisibility(View.GONE);
			holder.label_dizhi.setVisibility(View.GONE);
		} else {
			holder.iv_dizhi.setVisibility(View.VISIBLE);
			holder.label_dizhi.setVisibility(View.VISIBLE);
			holder.label_dizhi.setText(area_name);
		}
		String variety = bean.getVarieties();
		
		// 商品内容
		if (StringUtils.isEmpty(variety)) {
			holder.xiaoshou_shangpin.setText("");
		} else {
			holder.xiaoshou_shangpin.setText(variety);
		}
		// Only status 2 gets the personal verification badge; any other value, including the
		// default 0, shows the unverified one.
		if (bean.getCard_status() == 2) {
			holder.img_gerenrenzheng.setImageResource(R.drawable.gerenrenzheng);
		} else {
			holder.img_gerenrenzheng.setImageResource(R.drawable.no_gerenrenzheng);
		}
		// Only state 1 shows the company verification badge.
		if (bean.getCust_state() == 1) {
			holder.img_qiyerenzheng.setImageResource(R.drawable.qiyerenzheng);
		} else {
			holder.img_qiyerenzheng.setImageResource(R.drawable.no_qiyerenzheng);
		}
		if (!StringUtils.isEmpty(bean.getPerson_img())) {
			ImageLoader.getInstance().displayImage(bean.getPerson_img(), holder.img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		} else {
			// Cancelling first keeps a pending avatar load for the view's previous row from
			// overwriting the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.img_touxiang);
			holder.img_touxiang.setImageResource(R.drawable.register_touxiang);
		}
		
		// The whole row opens the same detail screen as the name.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent userIntent = new Intent(context, UserDetailActivity.class);
				userIntent.putExtra("twoUserId", bean.getUser_id()+"");
				context.startActivity(userIntent);
			}
		});

		return convertView;
	}

	/**
	 * Built once per inflated row and kept as its tag.
	 */
	class ViewHolder {
		TextView label_name;// 姓名
		TextView lable_hangye;
		TextView label_gongsi_name;
		TextView label_zhiwei;// 职位
		TextView label_dizhi;// 地名
		TextView xiaoshou_shangpin;
		ImageView iv_dizhi;// 小地图标
		ImageView img_qiyerenzheng;// 企业认证
		ImageView img_gerenrenzheng;// 个人认证
		ImageView img_touxiang;// 头像

	}
}
