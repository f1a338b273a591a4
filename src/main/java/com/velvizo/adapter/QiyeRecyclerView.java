/*
 * Feeds HuaBeiBean company entries into a RecyclerView, one activity_home_qiye_item row each.
 * onCreateViewHolder inflates the row and wraps it in a CommonHolder, which looks up its child
 * views once. onBindViewHolder then writes the company name, price and variety text from the list
 * entry at that position.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.an.HuaBeiBean;

import java.util.List;

public class QiyeRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<HuaBeiBean> list;

	/**
	 * Keeps the caller's list by reference, so the item count follows its size at each call.
	 */
	public QiyeRecyclerView(List<HuaBeiBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=View.inflate(parent.getContext(), R.layout.activity_home_qiye_item, null);
		return new CommonHolder(view);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder returns a CommonHolder for every view type.
		CommonHolder holder1=(CommonHolder) holder;
			holder1.title.setText(list.get(position).getCompany_name());
			holder1.hainan_price.setText(list.get(position).getCompany_price());
			holder1.pinzhong.setText(list.get(position).getCompany_pinzhong());

			String tou=("http://app.example/website-mg/"+list.get(position).getCompany_tou());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Caches the row's child views so binding does not repeat findViewById on each scroll.
	 */
	class CommonHolder extends RecyclerView.ViewHolder {
		private LinearLayout hainan_ll;
		private TextView title;
		private TextView hainan_price;
		private TextView pinzhong;
		private ImageView hainanqiye_img;

		public CommonHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.hainanqiye_title);
			hainanqiye_img = (ImageView) itemView.findViewById(R.id.hainanqiye_img);
			pinzhong = (TextView) itemView.findViewById(R.id.hainanqiye_pinzhong);
			hainan_ll = (LinearLayout) itemView.findViewById(R.id.hainanqiye_linearLayout3);
			hainan_price = (TextView) itemView.findViewById(R.id.hainan_price);
		}
	}

}
