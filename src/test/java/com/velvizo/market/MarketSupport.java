package com.velvizo.market;

import static com.velvizo.TestSupport.waitUntil;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.TestSupport;
import com.velvizo.an.App;
import com.velvizo.backend.Backend;
import com.velvizo.backend.MarketApi;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the market tests: a clean store of companies, gestures, and the lists of a tab.
 */
final class MarketSupport {

	private MarketSupport() {
	}

	/** Empties the companies, follows and grain markets, and makes the viewer a non-member. */
	static Backend reset() {
		Backend b = TestSupport.backend();
		b.table("companynew").clear();
		b.table("follow_company").clear();
		b.table("grainmarket").clear();
		App.HuiYuan = "";
		return b;
	}

	static Map<String, Object> company(String name, String gang, String qiye, String price) {
		return MarketApi.newCompany(Backend.get(), "company_name", name, "company_gang", gang, "company_qiye", qiye,
				"company_price", price, "company_pinzhong", "玉米", "company_lianxiren1", "张三,13812345678,经理");
	}

	static String phone() {
		return "137" + (10000000 + (int) (Math.random() * 89999999));
	}

	/** The view of the tab at index of a ViewPager of fragments. */
	static View tab(ViewPager pager, int index) {
		Fragment tab = ((FragmentActivity) pager.getContext()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
		return tab.getView();
	}

	/** The ListView inside the pull-to-refresh list listId of view. */
	static ListView list(View view, int listId) {
		return ((PullToRefreshListView) view.findViewById(listId)).getRefreshableView();
	}

	/** Rows of data in a pull-to-refresh list (its header and footer rows left out). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void waitForRows(final ListView list, final int count) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/**
	 * A swipe down on a swipe-to-reload layout. The spinner then animates to its place before the
	 * reload starts; Robolectric draws no frames, so the end of that animation is played here.
	 */
	static void swipeDown(SwipeRefreshLayout swipe) {
		drag(swipe, 10, swipe.getHeight() - 10);
		try {
			Method end = View.class.getDeclaredMethod("onAnimationEnd");
			end.setAccessible(true);
			for (int i = 0; i < swipe.getChildCount(); i++) {
				if (swipe.getChildAt(i).getAnimation() != null) {
					end.invoke(swipe.getChildAt(i));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A finger drag over view from fromY to toY. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
	}
}
