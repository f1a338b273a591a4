/*
 * Robolectric tests for the my-follows screen, whose ViewPager holds a following tab (0) and a
 * followers tab (1). setUp signs in a fresh user; user() builds other users with an industry,
 * province, verification state and one variety; follow() inserts the follow rows that link them.
 * The tests open MyGuanzhuActivity and poll each tab's adapter with waitForNames until its rows
 * match the expected names in order. The filter test then works through the title drop-down and
 * the region, industry and variety popups, telling each popup from the last with waitForPopup and
 * checking how both tabs narrow.
 */
package com.velvizo.follow;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.an.MyGuanzhuActivity;
import com.velvizo.backend.AuthApi;
import com.velvizo.backend.Backend;
import com.velvizo.home.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** My follows: the following and followers tabs, their filters, and a user's page. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

	/**
	 * Both are set fresh in setUp before every test.
	 */
	private Backend b;
	private Map<String, Object> me;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		// The "139" prefix keeps the signed-in user's number apart from the "138" numbers given to
		// users made in user().
		me = TestSupport.user("139" + (10000000 + Integer.parseInt(b.newId())), "secret1");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
	}

	/** A user with a profile: industry, province, company verified or not, one variety. */
	private Map<String, Object> user(String name, Object industry, String province, int custState, String grain) {
		Map<String, Object> u = TestSupport.user("138" + (10000000 + Integer.parseInt(b.newId())), "secret1");
		u.put("contact_name", name);
		u.put("industry_id", industry);
		u.put("province_id", province);
		u.put("cust_state", custState);
		// The company's name is the contact name with a suffix, so every user made here has a
		// company record as well.
		AuthApi.company(b, u, true).put("cust_name", name + "粮行");
		// Gives the user one variety by looking up the grain type row with that name; the variety
		// filter later matches on it.
		b.insert("varieties", "user_id", u.get("user_id"), "grain_type_id",
				b.first("graintype", "grain_type_name", grain).get("grain_type_id"), "varieties_type", 2);
		return u;
	}

	private void follow(Map<String, Object> who, Map<String, Object> whom) {
		// Every row gets the same empty create_time.
		b.insert("follow", "user_id", who.get("user_id"), "be_user_id", whom.get("user_id"), "create_time", "");
	}

	private static View page(MyGuanzhuActivity a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Unlike the other screen's helper, this neither switches tabs nor waits, so callers poll
		// for the fragment's contents themselves.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	private static ListView list(MyGuanzhuActivity a, int tab) {
		return ((PullToRefreshListView) page(a, tab).findViewById(R.id.listview)).getRefreshableView();
	}

	private static String text(View v) {
		// Row views are either a bare TextView or a layout whose name sits in tv_name.
		return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.tv_name))).getText().toString();
	}

	private static View row(ListView list, String text) {
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Each row is built fresh through getView with no recycled view, and the first row
			// whose text matches is returned.
			View row = adapter(list).getView(i, null, list);
			if (text.equals(text(row))) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		// Unwrapping the header adapter makes positions count data rows only, so position 0 is the
		// first real row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String name(ListView list, int row) {
		return text(adapter(list).getView(row, null, list).findViewById(R.id.label_name));
	}

	private static void waitForNames(final ListView list, final String... names) {
		waitUntil(() -> {
			// Needs the exact count as well as the order, so an extra or missing row keeps the
			// wait going.
			if (adapter(list) == null || adapter(list).getCount() != names.length) {
				return false;
			}
			for (int i = 0; i < names.length; i++) {
				if (!names[i].equals(name(list, i))) {
					return false;
				}
			}
			return true;
		});
	}

	private static View waitForPopup(final PopupWindow before) {
		// A one-slot array lets the lambda hand back the popup it found.
		final PopupWindow[] shown = new PopupWindow[1];
		waitUntil(() -> {
			shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Robolectric keeps the latest popup even after it is dismissed, so the previous one
			// is passed in and skipped, and the new one must also be showing.
			return shown[0] != null && shown[0] != before && shown[0].isShowing();
		});
		return shown[0].getContentView();
	}

	/** The child of the group whose text, or whose text view's text, is the given one. */
	private static View child(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			if (c instanceof TextView ? text.contentEquals(((TextView) c).getText())
					: c instanceof ViewGroup && child((ViewGroup) c, text) != null) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void followingAndFollowersOpenTheUserPage() {
		Map<String, Object> a = user("关注甲", 0, "23", 0, "玉米");
		Map<String, Object> c = user("关注乙", 0, "13", 0, "大豆");
		follow(me, a);
		follow(me, c);
		follow(user("粉丝丙", 0, "23", 0, "玉米"), me);
		follow(user("粉丝丁", 0, "23", 0, "小麦"), me);
		// A follow between two other users must show on neither of the signed-in user's tabs.
		follow(a, c);
		MyGuanzhuActivity activity = Robolectric.buildActivity(MyGuanzhuActivity.class).setup().get();
		waitForNames(list(activity, 0), "关注乙", "关注甲");
		waitForNames(list(activity, 1), "粉丝丁", "粉丝丙");

		ListView following = list(activity, 0);
		// The following tab lists 关注乙 before 关注甲, so row 1 is a, whose id the user page must
		// receive.
		adapter(following).getView(1, null, following).performClick();
		Intent page = waitForNextActivity(activity);
		assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(String.valueOf(a.get("user_id")), page.getStringExtra("twoUserId"));
	}

	@Test
	public void filtersNarrowTheTabsAsTheCodeSends() {
		// A new industry with a name built from a fresh id keeps the industry filter matching only
		// the users made in this test.
		int industry = Integer.parseInt(b.newId());
		b.insert("industry", "industry_id", industry, "industry_name", "关注测试行业" + industry, "user_id", "");
		// Only this user has cust_state 1; under the verified-seller filter it is the single
		// following row, and the followers tab, whose users all have 0, shows its empty view.
		follow(me, user("黑龙江玉米", industry, "23", 1, "玉米"));
		follow(me, user("河北大豆", 0, "13", 0, "大豆"));
		follow(user("黑龙江粉丝", industry, "23", 0, "小麦"), me);
		follow(user("河北粉丝", 0, "13", 0, "玉米"), me);
		MyGuanzhuActivity activity = Robolectric.buildActivity(MyGuanzhuActivity.class).setup().get();
		ListView following = list(activity, 0), followers = list(activity, 1);
		waitForNames(following, "河北大豆", "黑龙江玉米");
		waitForNames(followers, "河北粉丝", "黑龙江粉丝");
		// each tab loads twice (initData, autoRefresh): both replies in before the filters
		TestSupport.waitForReplies();

		// seller type from the title's drop-down: company-verified only, then all again
		activity.findViewById(R.id.ll_title).performClick();
		PopupWindow sanjiaoPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sanjiao = (ListView) sanjiaoPopup.getContentView().findViewById(R.id.list_sanjiao);
		// Row 1 of the drop-down picks verified sellers; row 0, clicked below, brings back all
		// sellers.
		adapter(sanjiao).getView(1, null, sanjiao).performClick();
		waitForNames(following, "黑龙江玉米");
		waitUntil(() -> page(activity, 1).findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
		assertEquals("企业认证卖家", text(activity.findViewById(R.id.tv_title)));
		activity.findViewById(R.id.ll_title).performClick();
		adapter(sanjiao).getView(0, null, sanjiao).performClick();
		waitForNames(following, "河北大豆", "黑龙江玉米");
		waitForNames(followers, "河北粉丝", "黑龙江粉丝");

		// region: a province, then its "全部" row; then every region again
		activity.findViewById(R.id.ll_tab_shuaixuan).performClick();
		activity.findViewById(R.id.ll_shuaixuan_city).performClick();
		// Passing the earlier popup makes the wait pick the new city popup, not the stale title
		// drop-down.
		final ListView cities = (ListView) waitForPopup(sanjiaoPopup).findViewById(R.id.list);
		row(cities, "黑龙江省").performClick();
		// Once row 1 reads 哈尔滨市 the list holds that province's cities, and row 0 above it is the
		// whole-province choice clicked next.
		waitUntil(() -> "哈尔滨市".equals(text(adapter(cities).getView(1, null, cities))));
		adapter(cities).getView(0, null, cities).performClick();
		// Only the users made with province "23" remain on both tabs.
		waitForNames(following, "黑龙江玉米");
		waitForNames(followers, "黑龙江粉丝");
		assertEquals("黑龙江省", text(activity.findViewById(R.id.tv_shuaixuan_city)));
		activity.findViewById(R.id.ll_shuaixuan_city).performClick();
		// Row 0 of the reopened list clears the region, so both tabs return to their full lists.
		adapter(cities).getView(0, null, cities).performClick();
		waitForNames(following, "河北大豆", "黑龙江玉米");
		waitForNames(followers, "河北粉丝", "黑龙江粉丝");
		// Kept so the industry popup can be told apart from this one.
		PopupWindow cityPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

		// industry: both tabs
		activity.findViewById(R.id.ll_shuaixuan_hangye).performClick();
		View hangye = waitForPopup(cityPopup);
		PopupWindow hangyePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		child((ViewGroup) hangye.findViewById(R.id.taglayout_all), "关注测试行业" + industry).performClick();
		waitForNames(followers, "黑龙江粉丝");
		// Picking the test industry narrows each tab to the one user made with it.
		waitForNames(following, "黑龙江玉米");

		// variety: both tabs
		activity.findViewById(R.id.ll_shuaixuan_pinzhong).performClick();
		ListView kinds = (ListView) waitForPopup(hangyePopup).findViewById(R.id.list);
		View group = adapter(kinds).getView(0, null, kinds);
		// The industry filter stays on: 黑龙江玉米 has corn and keeps its row, while 黑龙江粉丝 has wheat,
		// so the followers tab empties even though 河北粉丝 has corn but the wrong industry.
		child((ViewGroup) group.findViewById(R.id.taglayout), "玉米").findViewById(R.id.ll_tag).performClick();
		waitForNames(following, "黑龙江玉米");
		waitUntil(() -> page(activity, 1).findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
		// A tab that still has rows keeps its empty view hidden.
		assertEquals(View.GONE, page(activity, 0).findViewById(R.id.ll_error).getVisibility());
	}
}
