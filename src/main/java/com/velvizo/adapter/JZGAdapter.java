/*
 * Shows at most eight JZGBean rows, each with the company name cut to four characters. Tapping a
 * row opens HuaBeiDetailsActivity with that row's company id passed as a string extra. setList
 * replaces the list and redraws, and getView reuses the holder kept in the view's tag.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.an.JZGBean;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class JZGAdapter extends BaseAdapter {

	private Context context;

	private List<JZGBean> list;

	public JZGAdapter(Context context) {
		this.context = context;
		list = new ArrayList<JZGBean>();
	}

	public void setList(List<JZGBean> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at eight. For example, 10 items give 8 rows.
		return list.size()<=8?list.size():8;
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
		MHodler hodler = null;
		if (view == null) {
			view = View.inflate(context, R.layout.zjglayout, null);
			hodler = new MHodler();
			hodler.text = (TextView) view.findViewById(R.id.jzg_text);
			view.setTag(hodler);
		} else {
			hodler = (MHodler) view.getTag();
		}
		final JZGBean jzgBean;
		jzgBean = list.get(position);
		String name = jzgBean.getCompany_name();
		// The name must not be null. A six-character name keeps only its first four characters.
		if(name.length()>4){
			name = name.substring(0,4);
		}
		hodler.text.setText(name);
		// The listener is replaced on every bind, so a recycled view opens the company of the row
		// it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   Intent intent=new Intent(context,HuaBeiDetailsActivity.class);
				   // Concatenating with "" always stores the id as a String. For example, 42
				   // becomes "42".
				   intent.putExtra("companyId", ""+jzgBean.getCompany_id());
				   context.startActivity(intent);
			}
		});
		return view;

	}
	class MHodler {
		TextView text;
		AutoLinearLayout jzg;
	}
}
