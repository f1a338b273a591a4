/*
 * Binds a list of BuAndSelBean records to list rows, one row per record. setList replaces the
 * whole list and asks the view to redraw. getView inflates the row layout only when no recycled
 * view is given, keeps its child views in a holder stored as the view's tag, and then fills the
 * row from the bean at that position. Text gets unit suffixes and fallbacks for empty values, the
 * picture is loaded through ImageLoader, and a badge image is chosen from the product type.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BuAndSelBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

public class BuAndSelAdapter extends BaseAdapter {

	private Context context;

	private List<BuAndSelBean> list;

	/**
	 * Starts with an empty list, so getCount returns 0 until setList is called.
	 */
	public BuAndSelAdapter(Context context) {
		this.context = context;

		list = new ArrayList<BuAndSelBean>();
	}

	/**
	 * Keeps the given list itself rather than a copy. getCount calls size() on it with no null
	 * check, so the argument must not be null.
	 */
	public void setList(List<BuAndSelBean> list) {
		this.list = list;
		notifyDataSetChanged();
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

		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		// A view is inflated and searched with findViewById only once; recycled views reuse the
		// holder kept in their tag.
		MyHodler hodler = null;
		if (view == null) {
			hodler = new MyHodler();
			view = View.inflate(context, R.layout.buandseladapter, null);
			hodler.tupian = (ImageView) view.findViewById(R.id.iv_tupian);
			hodler.pinzhong = (TextView) view.findViewById(R.id.tv_pinzhong);
			hodler.jiage = (TextView) view.findViewById(R.id.tv_jiage);
			hodler.dizhi = (TextView) view.findViewById(R.id.tv_dizhi);
			hodler.leixing = (TextView) view.findViewById(R.id.tv_leixing);
			hodler.dengji = (TextView) view.findViewById(R.id.tv_dengji);
			hodler.shuliang = (TextView) view.findViewById(R.id.tv_shuliang);
			hodler.xuqiu = (TextView) view.findViewById(R.id.tv_xuqiu);
			hodler.shijian = (TextView) view.findViewById(R.id.tv_shijian);
			hodler.maimai =  (ImageView) view.findViewById(R.id.iv_maimai);
			view.setTag(hodler);
		} else {
			hodler = (MyHodler) view.getTag();
		}
		int type;
		// With an empty list nothing is bound and the view is returned as it is.
		if(list!=null&&list.size()>0){
			BuAndSelBean buselbean =  list.get(position);
			String tupianUrl = buselbean.getSubject_img_path();//图片
			String leixing = buselbean.getProduct_type();//1 买  0卖
			// The type text must be an integer string, or Integer.valueOf throws
			// NumberFormatException. Empty text becomes 3, which later falls to the branch that
			// clears the badge. For example, "1" gives 1 and the butupian badge.
			if( !StringUtils.isEmpty(leixing)){
				type = Integer.valueOf(leixing);
			}else{
				type = 3;
			}
			String jiage = buselbean.getProduct_pricce();//价格
			String dengji = buselbean.getGrade();//等级
			String sheng = buselbean.getShengname();//省
			String shi = buselbean.getShiname();//市名字
			String qu = buselbean.getQuname();//区的名字
			String xuqiu = buselbean.getProduct_name();//需求

			String shuliang = buselbean.getProduct_number();//数量
			String shijian = buselbean.getOper_time();//时间
			String pinzhong = buselbean.getTradename();//品种
			hodler.shijian.setText(shijian);
			// The quantity is shown with no check for empty text. For example, "20" gives
			// "数量：20吨", and null gives "数量：null吨".
			hodler.shuliang.setText("数量："+shuliang+"吨");
			if(StringUtils.isEmpty(pinzhong)){
				hodler.pinzhong.setText("【暂无】");
			}else{
				hodler.pinzhong.setText("【"+pinzhong+"】");
			}
			
			// "-1" and "0" map to fixed labels, and any other value is shown as a number. For
			// example, "2" gives "等级：2等".
			if("-1".equals(dengji)){
				hodler.dengji.setText("等级：其他");
			}else if("0".equals(dengji)){
				hodler.dengji.setText("等级：等外");
			}else{
				hodler.dengji.setText("等级："+dengji+"等");
			}
			
			// Only the province is shown when it is present. City and district are used only when
			// every level before them is empty. If all three are empty, only the label is shown.
			if(!StringUtils.isEmpty(sheng)){
				hodler.dizhi.setText("地址："+sheng);//省
			}else if(!StringUtils.isEmpty(shi)){
				hodler.dizhi.setText("地址："+sheng+shi);//市
			}else if(!StringUtils.isEmpty(qu)){
				hodler.dizhi.setText("地址："+sheng+shi+qu);//区
			}else{
				hodler.dizhi.setText("地址：");
			}
			
			hodler.jiage.setText(jiage+"元/吨");
			hodler.xuqiu.setText(xuqiu);
			// Every "small_" in the URL is removed before loading, and moren_item is passed to the
			// image options. An empty URL sets moren_item directly with no load.
			if(!StringUtils.isEmpty(tupianUrl)){
				ImageLoader.getInstance().displayImage(tupianUrl.replace("small_", ""),
						hodler.tupian, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
			}else{
				hodler.tupian.setImageResource(R.drawable.moren_item);
			}
			
			// Type 0 shows seltupian and type 1 shows butupian. Any other type clears the badge.
			if(type == 0){
				hodler.maimai.setImageResource(R.drawable.seltupian);
			}else if(type == 1){
				hodler.maimai.setImageResource(R.drawable.butupian);
			}else{
				hodler.maimai.setImageDrawable(null);
			}
			
			
		}
		
		return view;
	}

	/**
	 * Holds the row's child views, looked up once per inflated view.
	 */
	class MyHodler {
		ImageView tupian;
		TextView pinzhong;
		TextView jiage;
		TextView dizhi;
		TextView leixing;
		TextView dengji;
		TextView shuliang;
		TextView xuqiu;
		TextView shijian;
		ImageView maimai;
	}

}
