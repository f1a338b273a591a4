/*
 * Binds a list of CP_List items to rows showing name, price and a grade label. setList swaps in a
 * new list and rank and refreshes the view, and getView reuses rows through a ViewHolder kept in
 * the row's tag. The grade text depends on both the adapter's rank and each item's tradename_id.
 */
package com.velvizo.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.CP_List;
import com.velvizo.utils.VelviZoUtil;

import java.util.List;

public class SellLiangAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows, so getView is not reached with a null list.
	 */
	private List<CP_List> list = null;

	private Context context;
	/**
	 * Stays 0 until setList is called; any rank but 4 maps each item's grade through
	 * VelviZoUtil.getRank.
	 */
	private int rank;
	
	public SellLiangAdapter(Context context, List<CP_List> listBean) {
		super();
		this.context = context;
		list = listBean;
	}
	
	public void setList(List<CP_List> list, int rank) {
		this.list = list;
		this.rank = rank;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount()
	{
		return   list!=null&&list.size()!=0? list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		TextView tv_title;
		TextView tv_price;
		TextView tv_grade;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		CP_List bean = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_zhaomaijia, null);
			// The holder is tagged before its views are looked up; the tag holds the same object,
			// so recycled rows still get the filled fields.
			convertView.setTag(holder);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String product_name = bean.getProduct_name();
		holder.tv_title.setText(product_name);
		String product_pricce = bean.getProduct_pricce();
		holder.tv_price.setText(product_pricce+"");
		int grade = bean.getGrade();
		if(rank != 4) {
			holder.tv_grade.setText(VelviZoUtil.getRank(grade));
		} else {
			holder.tv_grade.setText("其他");
		}
		
		String tradename_id = bean.getTradename_id();
		// An item with this tradename_id shows the fixed label whatever its rank, overriding the
		// text set just above.
		if("1Bexf8xLnQ1522O".equals(tradename_id)) {
			holder.tv_grade.setText("其他");
		}
		return convertView;
	}

}
