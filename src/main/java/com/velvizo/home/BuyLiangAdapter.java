/*
 * Binds a list of CP_List listings to item_liangyuan rows, one row per bean. Each row shows the
 * product name, price, a grade label, an image loaded through the shared ImageLoader and a
 * location line. setList swaps the backing list together with a rank value and refreshes; getView
 * then reads that rank to decide whether grades are mapped or all shown as 其他. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.velvizo.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.CP_List;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

/** 买粮的
 * 用于  信息   买   
 */
public class BuyLiangAdapter extends BaseAdapter {

	private List<CP_List> list = null;
	private List<String> imaPath = new ArrayList<String>();
	private Context context;
	private int rank;
	
	public BuyLiangAdapter(Context context, List<CP_List> listBean) {
		super();
		this.context = context;
		this.list = listBean;
	}

	/**
	 * Rank is only read while binding rows, so it must be set here together with the list it
	 * belongs to; notifyDataSetChanged then rebinds every visible row with the new pair.
	 */
	public void setList(List<CP_List> list, int rank) {
		this.list = list;
		this.rank = rank;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear until a list is supplied by the
		// constructor or setList.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final CP_List bean = list.get(position);
		View view = null;
		ViewHolder holder;
		// A new row stores its holder in the tag, so later recycled rows can skip the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_liangyuan, null);
			view.setTag(holder);
			holder.tv_topic = (TextView) view.findViewById(R.id.tv_topic);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_grade = (TextView) view.findViewById(R.id.tv_grade);
			holder.tv_loco = (TextView) view.findViewById(R.id.tv_loco);
			holder.iv_img = (ImageView) view.findViewById(R.id.iv_touxiang);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		String product_name = bean.getProduct_name();
		holder.tv_topic.setText(product_name);
		String product_pricce = bean.getProduct_pricce();
		// Concatenating with an empty string turns a null price into the text null rather than
		// throwing.
		holder.tv_price.setText(""+product_pricce);
		int grade1 = bean.getGrade();
		// Rank 4 shows 其他 for every row; any other rank maps the bean's grade through
		// VelviZoUtil.getRank.
		if(rank != 4){
			holder.tv_grade.setText(VelviZoUtil.getRank(grade1));
		}else{
			holder.tv_grade.setText("其他");
		}
		// One specific trade-name id always shows 其他, overriding whatever the rank branch above
		// set.
		if("1Bexf8xLnQ1522O".equals(bean.getTradename_id())){
			holder.tv_grade.setText("其他");
		}
		String shengName = bean.getShengname();
		String shiName = bean.getShiname();
		String quName = bean.getQuname();
		String path = bean.getSubject_img_path();
		if(path != null && path != ""){
			// Every small_ occurrence is removed from the path before loading, so a/small_b.jpg is
			// requested as a/b.jpg.
			path = path.replace("small_", "");
			ImageLoader.getInstance().displayImage(path, holder.iv_img, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		}else{
			ImageLoader.getInstance().displayImage(path, holder.iv_img, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		}
		// Only the first non-null of province, city and district is used, after a leading space.
		// For example, province null and city 郑州 gives 所在地： 郑州, and all three null gives 所在地：
		// followed by the space alone.
		String locoName = " ";
		if(shengName != null){
			locoName = locoName + shengName; 
		}else{
			if(shiName != null){
				locoName = locoName+shiName;
			}else{
				if(quName != null){
					locoName = locoName+quName;
				}
			}
		}
		holder.tv_loco.setText("所在地："+locoName);
		return view;
	}

	class ViewHolder {
		TextView tv_topic,tv_price,tv_grade,tv_loco;
		ImageView iv_img;
	}
}
