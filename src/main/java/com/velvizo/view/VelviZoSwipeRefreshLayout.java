package com.velvizo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The screens' swipe-to-reload layout. autoRefresh shows the spinner for a load the screen starts
 * itself; the swipe starts only once the list inside (see VelviZoUtil.setSwipeLayout) is at its top.
 */
public class VelviZoSwipeRefreshLayout extends SwipeRefreshLayout {

	public VelviZoSwipeRefreshLayout(Context context) {
		super(context);
	}

	public VelviZoSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void autoRefresh() {
		setRefreshing(true);
	}
}
