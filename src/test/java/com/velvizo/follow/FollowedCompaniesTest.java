/*
 * Robolectric tests for the screen that lists the companies the signed-in user follows, one
 * ViewPager tab per market. Each test seeds the test backend with companies and follow_company
 * rows through company(), then opens MySupply. It reaches a tab's inner list through page() and
 * list() and polls with waitForRows until the expected number of data rows arrives. Row clicks are
 * checked against the Intent the activity starts next. The paging tests drive pull-up loads, a
 * pause and resume reload, and a route swapped for one that throws.
 */
package com.velvizo.follow;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.Information;
import com.velvizo.backend.Backend;
import com.velvizo.backend.FollowApi;
import com.velvizo.backend.MarketApi;
import com.velvizo.bean.HannanBean;
import com.velvizo.my.MySupply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The companies I follow, one tab per market, to a company's page. */
@RunWith(RobolectricTestRunner.class)
public class FollowedCompaniesTest {

	/**
	 * JUnit builds a new instance for each test method, so this is fetched again for every test.
	 */
	private final Backend b = TestSupport.backend();

	/**
	 * A null follower leaves the company unfollowed; otherwise a follow_company row ties it to
	 * that user, which is what puts it on the follower's list.
	 */
	private Map<String, Object> company(String name, String gang, Map<String, Object> follower) {
		Map<String, Object> c = MarketApi.newCompany(b, "company_name", name, "company_gang", gang, "company_qiye",
				"1", "company_price", "1800", "company_pinzhong", "玉米");
		if (follower != null) {
			b.insert("follow_company", "company_id", c.get("company_id"), "user_id", follower.get("user_id"));
		}
		return c;
	}

	private static View page(MySupply a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.mysupply_vp);
		pager.setCurrentItem(tab);
		// The fragment's view exists only after the pager has laid out the page, so this polls
		// rather than reading it straight after setCurrentItem.
		TestSupport.waitUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView() != null);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.gongying_listview)).getRefreshableView();
	}

	/**
	 * Counts only data rows: header and footer loading views are subtracted, so a list holding 2
	 * companies plus one header and one footer reads 4 - 1 - 1 = 2.
	 */
	private static void waitForRows(ListView list, int rows) {
		waitUntil(() -> list.getAdapter() != null
				&& list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	@Test
	public void followedCompaniesByMarketOpenTheCompanyPage() {
		// Adding the new id to 10000000 gives each test user its own phone number; newId must
		// parse as an int.
		Map<String, Object> me = TestSupport.user("136" + (10000000 + Integer.parseInt(b.newId())), "secret1");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
		Map<String, Object> first = company("锦州关注一", "2", me);
		Map<String, Object> second = company("锦州关注二", "2", me);
		// Neither this company nor the next may reach the Jinzhou tab: one has no follower and the
		// other is followed by someone else, so only the two followed ones make up the 2 rows
		// below.
		company("锦州未关注", "2", null);
		company("锦州别人关注", "2", TestSupport.user("136" + (10000000 + Integer.parseInt(b.newId())), "secret1"));
		company("鲅鱼圈关注", "3", me);
		Map<String, Object> hainan = company("海南关注", "1", me);
		Map<String, Object> down = company("海南已下架", "1", me);
		// The Hainan tab is later expected to hold one row, so a company with this flag set to "0"
		// is left out even though it is followed.
		down.put("company_renzheng", "0");

		MySupply activity = Robolectric.buildActivity(MySupply.class).setup().get();
		ListView jinzhou = list(page(activity, 0));
		waitForRows(jinzhou, 2);
		// Position 0 is the list's header, so 1 is the top data row; the later-added company sits
		// on top, which puts first at 2 and second at 1.
		jinzhou.performItemClick(null, 2, 0);
		Intent detail = waitForNextActivity(activity);
		assertEquals(HuaBeiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(first.get("company_id")), detail.getStringExtra("companyId"));
		jinzhou.performItemClick(null, 1, 0);
		assertEquals(String.valueOf(second.get("company_id")), waitForNextActivity(activity).getStringExtra("companyId"));

		waitForRows(list(page(activity, 1)), 1);

		ListView hainanList = list(page(activity, 2));
		waitForRows(hainanList, 1);
		hainanList.performItemClick(null, 1, 0);
		Intent info = waitForNextActivity(activity);
		assertEquals(Information.class.getName(), info.getComponent().getClassName());
		HannanBean picked = (HannanBean) info.getSerializableExtra("hainan");
		// Ids are compared as strings because the bean's id and the map's value need not share a
		// type.
		assertEquals(String.valueOf(hainan.get("company_id")), String.valueOf(picked.getCompany_id()));

		// a market with no followed company shows the empty view
		View north = page(activity, 3);
		waitUntil(() -> north.findViewById(R.id.gongyint_error).getVisibility() == View.VISIBLE);
	}

	/** Signs in a new user who follows 13 Jinzhou companies, one more than a page. */
	private Map<String, Object> signedInFollowingThirteen() {
		Map<String, Object> me = TestSupport.user("136" + (10000000 + Integer.parseInt(b.newId())), "secret1");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
		// Thirteen fills the first page of 12 and leaves exactly one row for the second page.
		for (int i = 0; i < 13; i++) {
			company("锦州关注" + i, "2", me);
		}
		return me;
	}

	@Test
	public void returningReloadsTheFirstPageAndAnEmptyReloadKeepsNoRows() {
		Map<String, Object> me = signedInFollowingThirteen();
		ActivityController<MySupply> screen = Robolectric.buildActivity(MySupply.class).setup();
		ListView jinzhou = list(page(screen.get(), 0));
		waitForRows(jinzhou, 12);
		TestSupport.pullUp((PullToRefreshListView) page(screen.get(), 0).findViewById(R.id.gongying_listview));
		waitForRows(jinzhou, 13);
		// Returning to the screen reloads from the first page, dropping the row the pull-up added:
		// 13 back to 12.
		screen.pause().resume();
		waitForRows(jinzhou, 12);

		b.table("follow_company").removeAll(b.find("follow_company", "user_id", me.get("user_id")));
		// With every follow removed, the reload must clear the list to 0 rows rather than keep the
		// 12 already shown.
		screen.pause().resume();
		waitForRows(jinzhou, 0);
	}

	@Test
	public void aFailedPageIsAskedForAgain() {
		signedInFollowingThirteen();
		MySupply activity = Robolectric.buildActivity(MySupply.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) page(activity, 0).findViewById(R.id.gongying_listview);
		waitForRows(pull.getRefreshableView(), 12);
		// Lets the first load's replies finish before the route is replaced, so only the next-page
		// request meets the failing handler.
		TestSupport.waitForReplies();
		b.route("follow/selectFollowCompanyList.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				throw new IllegalStateException("database down");
			}
		});
		try {
			ListView rows = pull.getRefreshableView();
			// A pull-up only counts once the list is scrolled to its bottom, hence scrolling to
			// the last row and waiting until it can scroll no further.
			rows.smoothScrollToPosition(rows.getCount() - 1);
			waitUntil(() -> !rows.canScrollVertically(1));
			long t = SystemClock.uptimeMillis();
			// Down at y=400, two moves up to y=100, then up: an upward drag at the list's end,
			// which the pull-to-refresh list reads as a request for the next page.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 100, 0));
			TestSupport.waitForReplies();
			assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restoring the real follow routes in finally keeps a failed assertion from leaving
			// the route broken.
			FollowApi.register(b);
		}
		TestSupport.pullUp(pull);
		// Reaching 13 shows the failed second page is requested again instead of being skipped.
		waitForRows(pull.getRefreshableView(), 13);
	}
}
