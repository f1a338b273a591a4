/*
 * Feeds the verification hub's carousel one card per AuthenticationContent, each card showing that
 * item's image, title and text. Rows are inflated once and reuse a ViewHolder kept in the view's
 * tag, so getView only rebinds the three views. setData swaps the list without refreshing, so the
 * owner must call notifyDataSetChanged afterwards.
 */
package com.velvizo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.AuthenticationContent;

import java.util.List;

/**
 * The cards of the verification hub's carousel (AuthenticationActivity).
 */
public class AuthenticationAdapter extends BaseAdapter {
	private Context mContext;
	private List<AuthenticationContent> list;

	public AuthenticationAdapter(Context context, List<AuthenticationContent> list) {
		mContext = context;
		this.list = list;
	}

	public void setData(List<AuthenticationContent> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing, so the carousel can be attached before
		// any data arrives.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public AuthenticationContent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new card: inflate it against parent without attaching, and
		// cache its views in a holder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_authentication, parent, false);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled cards, so every field is rebound and no earlier card's
		// content is left behind.
		AuthenticationContent content = list.get(position);
		holder.iv_img.setImageResource(content.getImg());
		holder.tv_title.setText(content.getTitle());
		holder.tv_content.setText(content.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_title, tv_content;
	}
}
