package com.velvizo.home;

import android.content.Context;
import android.widget.ListView;

/**
 * The list view type of a field LiangXiaoDetailActivity declares and never sets.
 */
public class Customistview extends ListView {

	public Customistview(Context context) {
		super(context);
	}
}
