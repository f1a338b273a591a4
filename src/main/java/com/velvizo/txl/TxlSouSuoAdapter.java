/*
 * Reuses SortAdapter's rows for contact search results and makes each row open UserDetailActivity
 * for that row's user, passing its id as the "twoUserId" extra.
 */
package com.velvizo.txl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velvizo.bean.SortModel;
import com.velvizo.home.UserDetailActivity;

import java.util.List;

/**
 * 通讯录搜索结果：同 SortAdapter，点一行进入该用户的详情。
 */
public class TxlSouSuoAdapter extends SortAdapter {

	public TxlSouSuoAdapter(Context mContext, List<SortModel> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		final SortModel mContent = list.get(position);
		// Set on every call, since a recycled row view would otherwise still open the user it
		// showed before.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				intent.putExtra("twoUserId", mContent.getId());
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
