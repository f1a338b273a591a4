package com.velvizo.home;

import android.content.Context;

import java.util.List;

/**
 * The second column of a drop-down menu (cities of a province, grades of a kind).
 */
public class ErJiCaiDanAdapter extends YiJiCaiDanAdapter {

	public ErJiCaiDanAdapter(Context context, List<String> list) {
		super(context, list);
	}

	/** Shows another list; the caller calls notifyDataSetChanged. */
	public void setNewAdapter(List<String> list) {
		this.list = list;
	}
}
