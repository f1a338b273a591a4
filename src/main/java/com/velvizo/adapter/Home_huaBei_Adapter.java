/*
 * Shows at most twelve HuaBeiBean rows. Each row has a price, a change value with an up or down
 * icon and colour, a logo, and a background that alternates in groups of three rows. setList
 * replaces the list and redraws. getView reuses the holder kept in the view's tag and rebinds
 * every view on each call, so recycled rows carry no state from earlier positions.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

public class Home_huaBei_Adapter extends BaseAdapter {

	private Context context;

	private List<HuaBeiBean> list ;

	public Home_huaBei_Adapter(Context context) {
		this.context = context;
		list = new ArrayList<HuaBeiBean>();
	}

	public void setList(List<HuaBeiBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Caps the row count at twelve. For example, 20 items give 12 rows and 5 items give 5.
		return list.size()<=12?list.size():12;
	}

	public Object getItem(int position) {
		
		return list.get(position);
	}

	public long getItemId(int position) {
	
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup){
		MyHolder myHolder = null;
		if (view == null) {
			myHolder = new MyHolder();
			view = View.inflate(context, R.layout.home_huabeilayout, null);
			myHolder.jiage = (TextView) view.findViewById(R.id.tv_jiage);
			myHolder.zhangfu = (TextView) view
					.findViewById(R.id.tv_jiagezhangfu);
			myHolder.zhangfutupian = (ImageView) view
					.findViewById(R.id.iv_zhangjia);
			myHolder.logo = (ImageView) view.findViewById(R.id.iv_logo);
			myHolder.relativeLayout = (RelativeLayout) view
					.findViewById(R.id.rl_waikuang);
			view.setTag(myHolder);
		} else {
			myHolder = (MyHolder) view.getTag();

		}
		
		// flag is derived from the position, so rows 0–2 get #f0f0f0, rows 3–5 get #ffffff,
		// and so on in alternating groups of three, whatever order getView runs in.
		flag = (position / 3) % 2 == 1;
		
		if(flag){
			myHolder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			myHolder.relativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		

		HuaBeiBean huabei = list.get(position);
		String logoUrl = huabei.getCompany_tou();//图片
		String jiege = huabei.getCompany_price();//今日价格
		String zhangfu = huabei.getOld_price();//今日价格比昨日大多少
		double upDown;
		try {
			// Empty text counts as no change. Any other text is parsed as a double.
			if("".equals(zhangfu)){
				upDown = 0;
			}else{
				upDown = Double.valueOf(zhangfu);
			}
			
			// Zero counts as a fall. For example, "1.5" shows red "1.5", while "0" shows green
			// "0.0" and "-2" shows green "-2.0", because the double is turned into text by
			// concatenation.
			if (upDown > 0) {
				myHolder.zhangfutupian.setImageResource(R.drawable.zhangjiatupian);
				myHolder.zhangfu.setTextColor(Color.parseColor("#ff2600"));
				myHolder.zhangfu.setText(upDown+"");
			} else {
				myHolder.zhangfutupian.setImageResource(R.drawable.diaojiatupian);
				myHolder.zhangfu.setTextColor(Color.parseColor("#009900"));
				myHolder.zhangfu.setText(upDown+"");
			}
		} catch (NumberFormatException e) {

			// Text that cannot be parsed, such as "abc", shows the green down state with the text
			// "0".
			e.printStackTrace();
			myHolder.zhangfutupian.setImageResource(R.drawable.diaojiatupian);
			myHolder.zhangfu.setTextColor(Color.parseColor("#009900"));
			myHolder.zhangfu.setText("0");
		}
		// For example, "3.2" gives "3.2元/斤". Empty text gives a no-quote message.
		if(StringUtils.isEmpty(jiege)){
			myHolder.jiage.setText("暂无报价！");
		}else{
			myHolder.jiage.setText(jiege+"元/斤");
						
		}
		//不为空，用新的图片替代旧的
		if(!StringUtils.isEmpty(logoUrl)){
			ImageLoader.getInstance().displayImage(logoUrl.replace("small_", ""),
					myHolder.logo,
					VelviZoUtil.getImageOptions(R.drawable.pic, false));
		}else{
			// Cancels any load still pending for a recycled view, so it cannot replace the default
			// picture.
			ImageLoader.getInstance().cancelDisplayTask(myHolder.logo);
			myHolder.logo.setImageResource(R.drawable.pic);
		}
		
		return view;
	}
	/**
	 * getView overwrites this before every use, so its starting value never affects a row.
	 */
	private boolean flag = true;
	class MyHolder {
		TextView jiage;
		TextView zhangfu;
		ImageView zhangfutupian;
		RelativeLayout relativeLayout;
		ImageView logo;
	}
}
