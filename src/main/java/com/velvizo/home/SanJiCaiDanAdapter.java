package com.velvizo.home;

import android.content.Context;

import java.util.List;

/**
 * The third column of a drop-down menu (counties of a city).
 */
public class SanJiCaiDanAdapter extends YiJiCaiDanAdapter {

	public SanJiCaiDanAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
