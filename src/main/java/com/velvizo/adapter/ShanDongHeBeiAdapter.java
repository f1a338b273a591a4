/*
 * Shows purchase quotes from HuaBeiBean companies in a ListView, one item_huabei_shandong row
 * each. The member flag is read from App.HuiYuan once in the constructor and decides whether
 * prices or a pay prompt appear. setList swaps the data and redraws, and setDanwei changes the
 * price unit text. getView either greys out an offline company or restores normal colors. It then
 * writes the change, price, need, name and address, loads the logo, and shows the jb_final_go view
 * only under the last row.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.an.App;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

public class ShanDongHeBeiAdapter extends BaseAdapter {
	private Context context;
	private List<HuaBeiBean> list;
	private String danwei = "元/吨";
	/**
	 * Fixed at construction, so a later change to App.HuiYuan only reaches adapters created
	 * afterwards.
	 */
	private boolean huiyuan = false;

	public ShanDongHeBeiAdapter(Context context) {
		this.context = context;
		list = new ArrayList<HuaBeiBean>();
		//判断是否是会员
		if ("1".equals(App.HuiYuan)) {
			huiyuan = true;
		}
	}

	public void setList(List<HuaBeiBean> list) {
		this.list = list;

		this.notifyDataSetChanged();
	}

	// 默认单位是吨,调用后改为斤
	public void setDanwei() {
		// No redraw is requested here, so rows already on screen keep the old unit until getView
		// runs for them again.
		danwei = "元/斤";
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		MyHolder holder = null;
		double b = 0;
		if (view == null) {
			holder = new MyHolder();
			view = View.inflate(context, R.layout.item_huabei_shandong, null);
			holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.jiage = (TextView) view.findViewById(R.id.tv_jiage);
			holder.dizhi = (TextView) view.findViewById(R.id.tv_dizhi);
			holder.name = (TextView) view.findViewById(R.id.tv_nameGS);
			holder.xuqiu = (TextView) view.findViewById(R.id.tv_xuqiu);
			holder.zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
			holder.jb_final_go = (LinearLayout) view.findViewById(R.id.jb_final_go);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.iv_rl);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		HuaBeiBean huaBeiBean = list.get(position);

		// 公司名字
		String nameGS = huaBeiBean.getCompany_name();
		// 公司需求
		String xuqiu = huaBeiBean.getCompany_need();
		// 公司价格
		String jiege = huaBeiBean.getCompany_price();
		// 公司头像
		String logoUrl = huaBeiBean.getCompany_tou();

		// 公司地址
		String dizhi = huaBeiBean.getCompany_diqu();
		// 涨幅
		String zhangfu = huaBeiBean.getOld_price();
		// 是否下线
		String xiaxian = huaBeiBean.getCompany_flag();
		// 若已下线(标志为2)则置灰并显示"暂停收购"
		if ("2".equals(xiaxian)) {
			// Color.parseColor reads eight hex digits as ARGB, so this grey carries partial alpha.
			holder.jiage.setTextColor(Color.parseColor("#44444444"));
			holder.dizhi.setTextColor(Color.parseColor("#44444444"));
			holder.name.setTextColor(Color.parseColor("#44444444"));
			holder.xuqiu.setTextColor(Color.parseColor("#44444444"));
			holder.logo.setColorFilter(Color.parseColor("#44444444"));
			holder.zhangfu.setVisibility(View.INVISIBLE);
			holder.jiage.setText("暂停收购!");

		} else {
			// *******************设置TextView的颜色****************
			holder.jiage.setTextColor(Color.parseColor("#ec2700"));
			holder.dizhi.setTextColor(Color.parseColor("#6a6a6a"));
			holder.name.setTextColor(Color.parseColor("#000000"));
			holder.xuqiu.setTextColor(Color.parseColor("#3998ed"));
			// Every color, the logo filter and the change visibility are reset here because a
			// recycled view may still carry an offline row's grey state.
			holder.logo.setColorFilter(Color.TRANSPARENT);
			holder.zhangfu.setVisibility(View.VISIBLE);

			try {
				if (!StringUtils.isEmpty(zhangfu)) {
					b = Double.valueOf(zhangfu);
				} 
				// Zero and negative values share the falling label, and the value prints as a
				// double: "-3.5" gives 下降：-3.5元, "2" gives 上涨：2.0元, and an empty change gives
				// 下降：0.0元.
				if (b <= 0.00) {
					holder.zhangfu.setTextColor(Color.parseColor("#009900"));
					holder.zhangfu.setText("下降：" + b + "元");
				} else {
					holder.zhangfu.setTextColor(Color.parseColor("#ec2700"));
					holder.zhangfu.setText("上涨：" + b + "元");

				}

			} catch (Exception e) {
				// Text that Double.valueOf cannot parse lands here and shows a fixed zero drop.
				holder.zhangfu.setText("下降：0元");
				
			}

			// 若报价信息为""
			if (StringUtils.isEmpty(jiege)) {
				holder.jiage.setText("暂停收购!");
			} else {
				// 会员显示价格
				if (huiyuan) {
					// Members see the price with the current unit; for example, "3200" becomes
					// 3200元/吨, or 3200元/斤 after setDanwei.
					holder.jiage.setText(jiege + danwei);

				} else {
					// 非会员显示付费提示
					holder.jiage.setText("付费后可见");
				}
			}
		}

		// 加载公司logo
		if (!StringUtils.isEmpty(logoUrl)) {
			// replace removes every small_ occurrence in the URL before loading, so the logo is
			// requested under the name without that prefix.
			ImageLoader.getInstance().displayImage(logoUrl.replace("small_",""), holder.logo,
					VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		} else {
			// Cancelling first stops a load started for this view's previous row from replacing
			// the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.logo);
			holder.logo.setImageResource(R.drawable.moren_item);
		}
		// 上面是加载logo

		// 若需求信息为空，默认显示"最新价格"
		if (StringUtils.isEmpty(xuqiu)) {
			holder.xuqiu.setText("最新价格");
		} else {
			holder.xuqiu.setText("每日需求:" + xuqiu + "吨");
		}

		// 给Name赋值
		holder.name.setText(nameGS);

		// 地址处理
		if (StringUtils.isEmpty(dizhi)) {
			holder.dizhi.setText("暂无！");
		} else {
			holder.dizhi.setText(dizhi);
		}

		// The check uses the current list size, so after setList the marker moves to the new last
		// row.
		if (position == list.size() - 1) {
			holder.jb_final_go.setVisibility(View.VISIBLE);

		} else {
			holder.jb_final_go.setVisibility(View.GONE);
		}
		return view;
	}

	class MyHolder {
		ImageView logo;
		TextView jiage;
		TextView name;
		TextView zhangfu;
		TextView xuqiu;
		TextView dizhi;
		LinearLayout jb_final_go;
		RelativeLayout relativeLayout;
	}
}
