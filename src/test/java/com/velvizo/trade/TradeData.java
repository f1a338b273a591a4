package com.velvizo.trade;

import static com.velvizo.TestSupport.waitUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvizo.TestSupport;
import com.velvizo.backend.AuthApi;
import com.velvizo.backend.Backend;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Traders and listings put into the backend stand-in's store as the profile and publishing
 * screens leave them, and small ways to work the lists and pop-ups of the trade screens.
 */
final class TradeData {

	private TradeData() {
	}

	/** A trader with a completed profile, his company, business area and supplied varieties. */
	static Map<String, Object> trader(String phone, String name, String company, Object industryId, String province,
			String city, String county, int cardStatus, int custState, String... grainTypes) {
		Backend b = TestSupport.backend();
		Map<String, Object> u = TestSupport.user(phone, "secret1");
		u.put("contact_name", name);
		u.put("company_position", "经理");
		u.put("industry_id", industryId);
		u.put("province_id", province);
		u.put("area_id", city);
		u.put("county_id", county);
		u.put("card_status", cardStatus);
		u.put("cust_state", custState);
		u.put("cust_name", company);
		AuthApi.company(b, u, true).put("cust_name", company);
		for (String g : grainTypes) {
			b.insert("varieties", "user_id", u.get("user_id"), "grain_type_id", grainTypeId(g), "varieties_type", 2);
		}
		return u;
	}

	static Object grainTypeId(String name) {
		return TestSupport.backend().first("graintype", "grain_type_name", name).get("grain_type_id");
	}

	/** A listing on sale (type 0 supply, 1 purchase), delivered to the given province, city and county. */
	static Map<String, Object> product(Map<String, Object> user, int type, String name, int price, String tradeId,
			int grade, String province, String city, String county) {
		Backend b = TestSupport.backend();
		int n = b.table("product").size();
		return b.insert("product", "product_id", Integer.parseInt(b.newId()), "add_user", user.get("user_id"),
				"user_id", user.get("user_id"), "product_type", type, "product_status", 1, "product_name", name,
				"product_pricce", String.valueOf(price), "product_number", "100", "tradename_id", tradeId, "grade",
				grade, "delivery_province_id", province, "delivery_city_id", city, "delivery_address", county,
				"oper_time", String.format("2024-05-01 %02d:%02d:%02d", n / 3600 % 24, n / 60 % 60, n % 60));
	}

	/** The list's own adapter (the pull-to-refresh list wraps it with its header and footer). */
	static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(ListView list) {
		Adapter a = adapter(list);
		return a == null ? 0 : a.getCount();
	}

	/** Waits until the list holds n rows. */
	static void waitForRows(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	/** The text of the view with the id in row i of the list. */
	static String text(ListView list, int i, int id) {
		return ((TextView) adapter(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until a pop-up other than the given one shows, and returns its content. */
	static View waitForPopup(final PopupWindow before) {
		final PopupWindow[] shown = new PopupWindow[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return shown[0] != null && shown[0] != before && shown[0].isShowing();
			}
		});
		return shown[0].getContentView();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The child of the group (a tag layout) whose text, or whose text view's text, is the given one. */
	static View child(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) {
				return c;
			}
			if (c instanceof ViewGroup && child((ViewGroup) c, text) != null) {
				return c;
			}
		}
		return null;
	}

	/** The position of the row whose text is the given one, in a list of names or areas. */
	static int position(Adapter adapter, ListView list, String text) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (v instanceof TextView ? text.contentEquals(((TextView) v).getText())
					: v instanceof ViewGroup && child((ViewGroup) v, text) != null) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
