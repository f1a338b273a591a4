package com.velvizo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The screens' swipe-to-reload layout. autoRefresh shows the spinner and runs the screen's reload;
 * a swipe reloads only on a screen that listens for it, once the list inside (see
 * VelviZoUtil.setSwipeLayout) is at its top.
 */
public class VelviZoSwipeRefreshLayout extends SwipeRefreshLayout {

	public VelviZoSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public VelviZoSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnabled(false);
	}

	private OnRefreshListener listener;

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		super.setOnRefreshListener(listener);
		this.listener = listener;
		setEnabled(listener != null);
	}

	/**
	 * Shows the spinner and, once the layout is on screen, reloads as a swipe would (posted, so a
	 * listener set just after counts; a hidden layout only spins).
	 */
	public void autoRefresh() {
		setRefreshing(true);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && isShown()) {
					listener.onRefresh();
				}
			}
		});
	}
}
