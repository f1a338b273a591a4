/*
 * Creates a ZiXunAdapter and fills it at once: the context goes to the parent constructor, then
 * the list is passed to setList.
 */
package com.velvizo.fragment;

import android.content.Context;

import com.velvizo.an.ZiXunAdapter;
import com.velvizo.bean.item_list;

import java.util.ArrayList;

/**
 * 资讯列表的适配器：资讯行与 ZiXunAdapter 相同
 */
public class MyAdapter extends ZiXunAdapter {

	public MyAdapter(ArrayList<item_list> list, Context context) {
		super(context);
		setList(list);
	}
}
