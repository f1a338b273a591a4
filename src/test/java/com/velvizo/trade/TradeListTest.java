/*
 * Checks two listing screens fed by the product table. BuyingAndSellingFragment, hosted alone,
 * shows supply and purchase listings together; MyResoucers shows only listings the signed-in user
 * has a keep row for. Rows are read through the list adapter, and clicks go through the ListView,
 * whose positions count header rows first. The last test empties the market, expects the empty
 * view and no toast, and restores the listings in a finally block.
 */
package com.velvizo.trade;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.trade.TradeData.text;
import static com.velvizo.trade.TradeData.waitForRows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.fragment.BuyingAndSellingFragment;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.my.MyResoucers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The trade list of all listings, and my grain sources (the listings I follow). */
@RunWith(RobolectricTestRunner.class)
public class TradeListTest {

	@Test
	public void tradeListOpensListing() {
		TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.user("13966000001", "secret1"));
		Map<String, Object> trader = TradeData.trader("13766000002", "买卖方", "买卖粮行", 0, "21", "2101", "", 2, 0,
				"大豆");
		TradeData.product(trader, 0, "买卖供应样品", 4100, "GwEgQ1C0Q8wQ60U", 1, "21", "2101", "");
		// Added last, so it is the newest listing and should head the list, even though it is a
		// purchase and the other is a supply.
		Map<String, Object> newest = TradeData.product(trader, 1, "买卖求购样品", 3900, "GwEgQ1C0Q8wQ60U", 0, "21",
				"2102", "");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new BuyingAndSellingFragment()).commitNow();
		final ListView list = ((PullToRefreshListView) host.findViewById(R.id.jb_listview)).getRefreshableView();
		// At least two rows, because listings already in the store may show as well.
		waitUntil(() -> TradeData.rows(list) >= 2);
		assertEquals("买卖求购样品", text(list, 0, R.id.tv_xuqiu));
		// Grade 0 is shown as 等级：等外.
		assertEquals("等级：等外", text(list, 0, R.id.tv_dengji));
		assertEquals("地址：辽宁省", text(list, 0, R.id.tv_dizhi));
		assertEquals("买卖供应样品", text(list, 1, R.id.tv_xuqiu));

		// the list carries the loading row and the menu bar above its first listing
		list.performItemClick(null, 2, 0);
		Intent detail = waitForNextActivity(host);
		assertEquals(LiangXiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(newest.get("product_id")), detail.getStringExtra("product_id"));
		// The detail also receives the id of the listing's owner as add_user.
		assertEquals(String.valueOf(trader.get("user_id")), detail.getStringExtra("add_user"));
	}

	@Test
	public void myGrainSourcesListTheFollowedListings() {
		Backend b = TestSupport.backend();
		Context context = RuntimeEnvironment.getApplication();
		Map<String, Object> me = TestSupport.user("13966000003", "secret1");
		TestSupport.signIn(context, me);
		// No varieties are passed, so no variety rows are added for this trader.
		Map<String, Object> trader = TradeData.trader("13766000004", "粮源方", "粮源粮行", 0, "21", "2101", "", 0, 0);
		Map<String, Object> first = TradeData.product(trader, 0, "关注的玉米", 2300, "Ey8p30ij63ji00F", 1, "", "", "");
		Map<String, Object> second = TradeData.product(trader, 0, "关注的麸皮", 1600, "606FwY8rj80yOJ6", 2, "", "", "");
		TradeData.product(trader, 0, "未关注的豆粕", 3600, "GwEgQ1C0Q8wQ60U", 1, "", "", "");
		// Keep rows tie the signed-in user to the first two listings only; the third stays
		// unfollowed.
		b.insert("keep", "user_id", me.get("user_id"), "product_id", first.get("product_id"));
		b.insert("keep", "user_id", me.get("user_id"), "product_id", second.get("product_id"));

		MyResoucers mine = Robolectric.buildActivity(MyResoucers.class).setup().get();
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.gongying_listview)).getRefreshableView();
		waitForRows(list, 2);
		// Of the followed listings, the one added later comes first.
		assertEquals("关注的麸皮", text(list, 0, R.id.tv_xuqiu));
		assertEquals("关注的玉米", text(list, 1, R.id.tv_xuqiu));
		// Here one header row comes first, so position 2 is the adapter's row 1, the earlier
		// listing.
		list.performItemClick(null, 2, 0);
		assertEquals(String.valueOf(first.get("product_id")), waitForNextActivity(mine).getStringExtra("product_id"));
	}
	@Test
	public void emptyMarketShowsEmptyViewWithoutReloading() {
		Backend b = TestSupport.backend();
		TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.user("13966000005", "secret1"));
		List<Map<String, Object>> listings = new ArrayList<Map<String, Object>>(b.table("product"));
		b.table("product").clear();
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			final BuyingAndSellingFragment trades = new BuyingAndSellingFragment();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trades).commitNow();
			// With no listings at all, the list's error view is shown.
			waitUntil(() -> trades.getView().findViewById(R.id.jb_error).getVisibility() == View.VISIBLE);
			final long end = System.currentTimeMillis() + 1000;
			// Gives any further load a second of real time to happen before the toast count is
			// read.
			waitUntil(() -> System.currentTimeMillis() > end);
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			// The table was emptied and nothing was added, so putting the saved rows back restores
			// it exactly.
			b.table("product").addAll(listings);
		}
	}
}
