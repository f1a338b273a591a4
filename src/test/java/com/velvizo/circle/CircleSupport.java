package com.velvizo.circle;

import static com.velvizo.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.backend.AuthApi;
import com.velvizo.backend.Backend;
import com.velvizo.pengyouq.PyqFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Users and posts put into the backend stand-in's store as the profile and publish screens leave
 * them, and ways to read the feed tab's rows.
 */
final class CircleSupport {

	private CircleSupport() {
	}

	/** Empties the food circle, so that a test sees only its own posts. */
	static void reset() {
		Backend b = TestSupport.backend();
		b.table("food_circle").clear();
		b.table("food_praise").clear();
		b.table("food_comment").clear();
	}

	/** A user with a completed profile in the given province and city, working at company. */
	static Map<String, Object> user(String name, String company, String province, String city) {
		Map<String, Object> u = TestSupport.user("137" + (10000000 + (int) (Math.random() * 89999999)), "secret1");
		u.put("contact_name", name);
		u.put("company_position", "经理");
		u.put("province_id", province);
		u.put("area_id", city);
		AuthApi.company(TestSupport.backend(), u, true).put("cust_name", company);
		return u;
	}

	/** The id of the trade name called name. */
	static String variety(String name) {
		return String.valueOf(TestSupport.backend().first("tradename", "tradename", name).get("tradename_id"));
	}

	/** A post of user's (type 0 销售, 1 采购) made at time, and its id. */
	static int post(Map<String, Object> user, int type, String variety, String body, String imgs, String time) {
		Backend b = TestSupport.backend();
		int id = Integer.parseInt(b.newId());
		b.insert("food_circle", "foodCircle_Id", id, "cust_id", user.get("user_id"), "information_type", type,
				"varieties", variety, "information_body", body, "information_img1", imgs, "beginTime", time);
		return id;
	}

	/**
	 * The food-circle tab of a new main screen, just as its first page is in: the main looper runs
	 * task by task, since a first page that fits the screen has the next one asked for at the layout
	 * that follows.
	 */
	static PyqFragment feed() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.enterPyqFragment();
		ShadowLooper looper = shadowOf(main.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof PyqFragment && f.getView() != null && !loading((PyqFragment) f)) {
					return (PyqFragment) f;
				}
			}
			if (looper.isIdle()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			} else {
				looper.runOneTask();
			}
		}
		throw new AssertionError("the food-circle tab's first page did not come");
	}

	static boolean loading(PyqFragment feed) {
		return Boolean.TRUE.equals(field(feed, "loading"));
	}

	static RecyclerView list(PyqFragment feed) {
		return (RecyclerView) feed.getView().findViewById(R.id.pyq_recyclerview);
	}

	/** The posts the feed shows (its first row is the filter header). */
	static int posts(PyqFragment feed) {
		return list(feed).getAdapter().getItemCount() - 1;
	}

	/** Waits until the feed shows n posts. */
	static void waitForPosts(final PyqFragment feed, final int n) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loading(feed) && posts(feed) == n;
			}
		});
	}

	/** The row at position (0 is the header), scrolled into view. */
	static View row(PyqFragment feed, final int position) {
		final RecyclerView list = list(feed);
		list.scrollToPosition(position);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.findViewHolderForAdapterPosition(position) != null;
			}
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A post row's text (without its 全文/收起 switch). */
	static String body(View row) {
		return text(((ViewGroup) row.findViewById(R.id.lyq_text)).getChildAt(0));
	}

	static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The rows of a post's comment list, as shown. */
	static String comments(View row) {
		ViewGroup list = (ViewGroup) row.findViewById(R.id.lyq_listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(i == 0 ? "" : "|").append(text(list.getChildAt(i), R.id.huifu_tv));
		}
		return sb.toString();
	}

	/** Taps entry item (0 赞/取消, 1 评论) of the like/comment popup of a post row. */
	static void popup(View row, int item) {
		row.findViewById(R.id.lyq_sns).performClick();
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) bar).getChildAt(item).performClick();
	}

	static Object field(Object screen, String name) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
