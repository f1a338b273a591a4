/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (outside code that no registry
 * serves), with the members the app calls: a vertical layout holding the refreshable view. A drag
 * past the start (or end) of that view, where the mode allows it, shows a loading row and calls the
 * OnRefreshListener2; onRefreshComplete hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_END, BOTH;

		boolean showsStart() {
			return this == BOTH;
		}

		boolean showsEnd() {
			return this == BOTH || this == PULL_FROM_END;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	/** The rows shown while a pull from the start or from the end loads. */
	protected final TextView headerLoading;
	protected final TextView footerLoading;
	private Mode mode = Mode.PULL_FROM_END;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private final int touchSlop;
	private float downY;
	/** +1 while the start is pulled down, -1 while the end is pulled up, 0 otherwise. */
	private int pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLoading = loadingRow(context, "正在刷新...");
		footerLoading = loadingRow(context, "正在加载...");
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private static TextView loadingRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(android.view.Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, pad, 0, pad);
		row.setVisibility(GONE);
		return row;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Turns pulling off in both directions; the list keeps its header and footer rows. */
	public final void noShuXin() {
		setMode(Mode.DISABLED);
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerLoading.setVisibility(GONE);
		footerLoading.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		boolean handled = track(event) || (action == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED);
		if (action == MotionEvent.ACTION_UP && pulling != 0
				&& Math.abs(event.getY() - downY) > 3 * touchSlop && listener != null) {
			refreshing = true;
			if (pulling > 0) {
				headerLoading.setVisibility(VISIBLE);
				listener.onPullDownToRefresh(this);
			} else {
				footerLoading.setVisibility(VISIBLE);
				listener.onPullUpToRefresh(this);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pulling = 0;
		}
		return handled;
	}

	/** Follows a gesture: true once it pulls past the start or the end where the mode allows it. */
	private boolean track(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && pulling == 0) {
			float dy = event.getY() - downY;
			if (dy > touchSlop && mode.showsStart() && !refreshableView.canScrollVertically(-1)) {
				pulling = 1;
			} else if (-dy > touchSlop && mode.showsEnd() && !refreshableView.canScrollVertically(1)) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}
}
