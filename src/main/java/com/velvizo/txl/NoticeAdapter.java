/*
 * Fills rows of a notice list from HomeBuyBean records, using one item_notice layout per record.
 * Each row shows the other user's name, company, industry, position, province, a relative time,
 * and whether they viewed you or added you to their contacts. getView binds through a ViewHolder
 * kept in each inflated view's tag, so recycled rows are rebound field by field. setList swaps in
 * a new record list and triggers a redraw, and tapping a row opens UserDetailActivity for that
 * record's user.
 */
package com.velvizo.txl;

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
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<HomeBuyBean> list = null;
	private Context context;
	/**
	 * Reused for every row; it reads create_time in the device's default time zone, and text that
	 * does not follow this pattern makes parse throw.
	 */
	private DateFormat df;

	public NoticeAdapter(Context context, List<HomeBuyBean> data) {
		this.context = context;
		this.list = data;
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void setList(List<HomeBuyBean> list) {
		// The reference is kept as given, so later changes to the caller's list appear on the next
		// redraw; notifyDataSetChanged makes the ListView call getCount and getView again.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads list directly, is never asked for a
		// row when there is no data.
		return (list != null && list.size() != 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView label_name;// 姓名
		TextView lable_hangye;// 行业
		TextView label_gongsi_name;// 标签---公司名
		TextView label_zhiwei;// 标签---职位
		TextView label_dizhi;// 标签---地址
		TextView lable_type;// 标签---类型，看过了你或者加到通讯录
		TextView tv_time;// 时间
		ImageView iv_dizhi;
		ImageView img_qiyerenzheng;// 图标：企业认证
		ImageView img_gerenrenzheng;// 图标：个人认证
		ImageView img_touxiang;// 图标：头像
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HomeBuyBean bean = list.get(position);
		// Every row is bound, even when the contact name is null; an empty name is shown as
		// blank.
		{
			ViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_notice, null);

				holder.label_name = (TextView) convertView.findViewById(R.id.label_name);
				holder.lable_hangye = (TextView) convertView.findViewById(R.id.lable_hangye);
				holder.label_gongsi_name = (TextView) convertView.findViewById(R.id.label_gongsi_name);
				holder.label_zhiwei = (TextView) convertView.findViewById(R.id.label_zhiwei);
				holder.label_dizhi = (TextView) convertView.findViewById(R.id.label_dizhi);
				holder.lable_type = (TextView) convertView.findViewById(R.id.lable_type);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_dizhi = (ImageView) convertView.findViewById(R.id.iv_dizhi);
				holder.img_qiyerenzheng = (ImageView) convertView.findViewById(R.id.img_qiyerenzheng);
				holder.img_gerenrenzheng = (ImageView) convertView.findViewById(R.id.img_gerenrenzheng);
				holder.img_touxiang = (ImageView) convertView.findViewById(R.id.img_touxiang);
				convertView.setTag(holder);// 绑定ViewHolder对象
				// Runs once per newly inflated row; recycled views take the else branch and are
				// not passed through it again.
				AutoUtils.autoSize(convertView);
			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}

			String contact_name = bean.getContact_name();// 标签---姓名
			if (StringUtils.isEmpty(contact_name)) {
				holder.label_name.setText("");
			} else {
				holder.label_name.setText(contact_name);
			}
			String cust_name = bean.getCust_name();// 标签---公司
			if (StringUtils.isEmpty(cust_name)) {
				holder.label_gongsi_name.setText("");
			} else {
				holder.label_gongsi_name.setText(cust_name);
			}
			String industry_name = bean.getIndustry_name();// 标签---行业
			if (StringUtils.isEmpty(industry_name)) {
				holder.lable_hangye.setText("");
			} else {
				holder.lable_hangye.setText(industry_name);
			}
			String company_position = bean.getCompany_position();
			if (StringUtils.isEmpty(company_position)) {
				holder.label_zhiwei.setText("");
			} else {
				holder.label_zhiwei.setText(company_position);
			}
			// The location icon and label share visibility: an empty province hides both, and the
			// else branch must set them VISIBLE again because this view may have been hidden for a
			// previous record.
			String area_name = bean.getProvince_name();
			if (StringUtils.isEmpty(area_name)) {
				holder.iv_dizhi.setVisibility(View.GONE);
				holder.label_dizhi.setVisibility(View.GONE);
			} else {
				holder.iv_dizhi.setVisibility(View.VISIBLE);
				holder.label_dizhi.setVisibility(View.VISIBLE);
				holder.label_dizhi.setText(area_name);
			}
			// When create_time is empty or fails to parse, tv_time is cleared and the parse
			// error is only logged.
			if (!StringUtils.isEmpty(bean.getCreate_time())) {
				try {
					holder.tv_time.setText(VelviZoUtil.fromToday(df.parse(bean
							.getCreate_time())));
				} catch (ParseException e) {
					holder.tv_time.setText("");
					e.printStackTrace();
				}
			} else {
				holder.tv_time.setText("");
			}
			// Notice type 1 shows "viewed you"; every other value, not only one specific second
			// value, shows "added you to contacts".
			if (bean.getNotice_type() == 1) {
				holder.lable_type.setText("查看了您");
			} else {
				holder.lable_type.setText("将您添加到通讯录");
			}
			// Only card_status 2 gets the personal verification icon, and below only cust_state 1
			// gets the company one; any other value shows the no_ variant.
			if (bean.getCard_status() == 2) {
				holder.img_gerenrenzheng.setImageResource(R.drawable.gerenrenzheng);
			} else {
				holder.img_gerenrenzheng
						.setImageResource(R.drawable.no_gerenrenzheng);
			}
			if(bean.getCust_state()==1){
				holder.img_qiyerenzheng.setImageResource(R.drawable.qiyerenzheng);
			}else{
				holder.img_qiyerenzheng.setImageResource(R.drawable.no_qiyerenzheng);
			}
			
			// A URL is loaded asynchronously with register_touxiang as the default image; without
			// one the default is set directly, which also clears an avatar left on a recycled
			// view.
			if (!StringUtils.isEmpty(bean.getPerson_img())) {
				ImageLoader.getInstance().displayImage(bean.getPerson_img(),
						holder.img_touxiang,
						VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
			} else {
				holder.img_touxiang.setImageResource(R.drawable.register_touxiang);
			}
			
			// A fresh listener per bind captures this row's bean, so a recycled view opens the
			// user it currently shows; the id is sent as text under "twoUserId", e.g. id 42
			// becomes "42".
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserDetailActivity.class);
					intent.putExtra("twoUserId", "" + bean.getUser_id());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
