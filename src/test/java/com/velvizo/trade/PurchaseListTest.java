/*
 * Drives SellLiangFragment's grain purchase list against the backend's product table. Each test
 * seeds a buyer and purchase listings through TradeData and reads rows straight from the list
 * adapter. One test hosts the fragment alone and walks through paging, a detail click and the
 * region, kind and sort pop-ups in that order. The other empties the product table and pages down
 * on the 粮源 and 买卖 tabs of MainActivity before each filter, checking that every filter reloads
 * from the first page; it puts the saved listings back in a finally block.
 */
package com.velvizo.trade;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.trade.TradeData.adapter;
import static com.velvizo.trade.TradeData.latestPopup;
import static com.velvizo.trade.TradeData.position;
import static com.velvizo.trade.TradeData.text;
import static com.velvizo.trade.TradeData.waitForPopup;
import static com.velvizo.trade.TradeData.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.ClassifyActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.activity.XuanZeCityActivity;
import com.velvizo.backend.Backend;
import com.velvizo.bean.MsgBean;
import com.velvizo.fragment.BuyingAndSellingFragment;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.home.SellLiangFragment;
import com.velvizo.publish.PublishSupport;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The grain purchase list: paging, the region, kind and sort menus, and a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListTest {

	@Test
	public void purchaseListWithMenusSortAndPaging() {
		Backend b = TestSupport.backend();
		TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.user("13955000001", "secret1"));
		// Every listing this buyer gets below is type 1, a purchase, and the trailing 玉米 adds one
		// supplied-variety row for him.
		Map<String, Object> buyer = TradeData.trader("13755000002", "采购方", "采购粮库", 0, "41", "4101", "", 0, 1,
				"玉米");
		// Nine bran listings plus the two corn ones go past the first page of ten, so pulling up
		// has a second page to load.
		for (int i = 0; i < 9; i++) {
			TradeData.product(buyer, 1, "二七麸皮" + i, 1800 + i, "606FwY8rj80yOJ6", 2, "41", "4101", "410103");
		}
		TradeData.product(buyer, 1, "中原玉米一等", 2500, "Ey8p30ij63ji00F", 1, "41", "4101", "410102");
		// Added last, so the oper_time TradeData builds from the product table's size is the
		// latest, and the list is expected to show this listing first.
		Map<String, Object> newest = TradeData.product(buyer, 1, "中原玉米二等", 2200, "Ey8p30ij63ji00F", 2, "41", "4101",
				"410102");
		// Counts every live purchase in the store, including ones seeded elsewhere, so the paged
		// total below fits whatever data was already there.
		int purchases = b.find("product", "product_type", 1, "product_status", 1).size();

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SellLiangFragment())
				.commitNow();
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		waitForRows(list, 10);
		// the list loads twice (initData, autoRefresh): both replies in before paging
		TestSupport.waitForReplies();
		// Row 0 is the newest listing, and its grade 2 is shown as 国标二等粮.
		assertEquals("中原玉米二等", text(list, 0, R.id.tv_title));
		assertEquals("国标二等粮", text(list, 0, R.id.tv_grade));
		TestSupport.pullUp(pull);
		// The second page appends up to ten more rows; with fewer purchases the list stops at
		// their count, e.g. 15 purchases give 15 rows, not 20.
		waitForRows(list, Math.min(20, purchases));

		// Position 1 opens the adapter's row 0, the newest listing, because the ListView counts
		// one header row before the listings.
		list.performItemClick(null, 1, 0);
		Intent detail = waitForNextActivity(host);
		assertEquals(LiangXiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(newest.get("product_id")), detail.getStringExtra("product_id"));
		// The detail screen learns from a sticky MsgBean that the listing is a purchase.
		assertEquals("采购", EventBus.getDefault().getStickyEvent(MsgBean.class).getMsg());

		// region: province, city, county
		host.findViewById(R.id.ll1).performClick();
		// Null accepts any showing pop-up, as this test has opened none yet.
		View menu = waitForPopup(null);
		ListView yiji = (ListView) menu.findViewById(R.id.yijicandan);
		// The province is found by its text, so the test does not depend on where it sits in the
		// list.
		yiji.performItemClick(null, position(adapter(yiji), yiji, "河南省"), 0);
		final ListView erji = (ListView) menu.findViewById(R.id.erjicaidan);
		// The city list becomes visible only after a province is chosen, so the click has to wait
		// for it.
		waitUntil(() -> erji.getVisibility() == View.VISIBLE);
		erji.performItemClick(null, position(adapter(erji), erji, "郑州市"), 0);
		final ListView sanji = (ListView) menu.findViewById(R.id.sanjicaidan);
		waitUntil(() -> sanji.getVisibility() == View.VISIBLE);
		sanji.performItemClick(null, position(adapter(sanji), sanji, "中原区"), 0);
		waitForRows(list, 2);

		// kind, then grade
		PopupWindow region = latestPopup();
		// The region pop-up is still the latest one; passing it makes waitForPopup wait for the
		// kind menu instead of returning the old menu.
		host.findViewById(R.id.ll2).performClick();
		menu = waitForPopup(region);
		((ListView) menu.findViewById(R.id.yijicandan)).performItemClick(null, 1, 0);
		((ListView) menu.findViewById(R.id.erjicaidan)).performItemClick(null, 1, 0);
		// The region filter stays in force: row 1 of each kind list leaves one listing, the
		// grade-one corn.
		waitForRows(list, 1);
		assertEquals("中原玉米一等", text(list, 0, R.id.tv_title));

		// sort by price, kind and grade cleared
		PopupWindow kind = latestPopup();
		host.findViewById(R.id.ll3).performClick();
		menu = waitForPopup(kind);
		((ListView) menu.findViewById(R.id.yijicandan)).performItemClick(null, 2, 0);
		// Position 2 of the sort menu orders by price. The region still holds, so the same two
		// corn listings return, cheapest first: 2200, then 2500.
		waitForRows(list, 2);
		assertEquals("中原玉米二等", text(list, 0, R.id.tv_title));
		assertEquals("2500", text(list, 1, R.id.tv_price));
	}

	/** The view of the main screen's tab, opened by its button. */
	private static View tab(MainActivity main, int button, Class<? extends Fragment> type) {
		main.findViewById(button).performClick();
		// Running the main looper lets the tab's fragment transaction finish, so the fragment and
		// its view exist when they are looked up.
		shadowOf(main.getMainLooper()).idle();
		return PublishSupport.fragment(main, type).getView();
	}

	/** Scrolls the list to its last row, where the trade tab loads its next page. */
	private static void scrollToEnd(ListView list) {
		// Scrolls one screen height at a time until the last row shows; the count bound ends the
		// loop even if that never happens.
		for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		// Reaching the end starts the next page's request, and this waits for its reply.
		TestSupport.waitForReplies();
	}

	@Test
	public void filtersAfterPagingReloadTheFirstPage() {
		Backend b = TestSupport.backend();
		// A copy of every listing is kept for the finally block; the table is then emptied so only
		// the listings added below are counted.
		List<Map<String, Object>> listings = new ArrayList<Map<String, Object>>(b.table("product"));
		b.table("product").clear();
		try {
			TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.user("13955000003", "secret1"));
			Map<String, Object> buyer = TradeData.trader("13755000004", "翻页方", "翻页粮库", 0, "41", "4101", "", 0,
					1, "玉米");
			for (int i = 0; i < 9; i++) {
				// Nine bran and three corn listings share one province and two more use another:
				// 14 purchases, a page of ten and a second page of four.
				TradeData.product(buyer, 1, "河南麸皮" + i, 2010 + i, "606FwY8rj80yOJ6", 2, "41", "4101", "");
			}
			for (int i = 0; i < 3; i++) {
				TradeData.product(buyer, 1, "河南玉米" + i, 2300 + i, "Ey8p30ij63ji00F", 2, "41", "4101", "");
			}
			TradeData.product(buyer, 1, "辽宁玉米", 2000, "Ey8p30ij63ji00F", 2, "21", "2101", "");
			TradeData.product(buyer, 1, "辽宁麸皮", 2400, "606FwY8rj80yOJ6", 2, "21", "2101", "");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

			// 粮源: a sort, then a variety, each after paging down
			View liangyuan = tab(main, R.id.tab_liangyuan, SellLiangFragment.class);
			PullToRefreshListView pull = (PullToRefreshListView) liangyuan.findViewById(R.id.listview);
			ListView purchases = pull.getRefreshableView();
			waitForRows(purchases, 10);
			TestSupport.waitForReplies();
			TestSupport.pullUp(pull);
			// 14 rows: 10 from the first page and 4 from the second.
			waitForRows(purchases, 14);
			PopupWindow before = latestPopup();
			liangyuan.findViewById(R.id.ll3).performClick();
			View menu = waitForPopup(before);
			((ListView) menu.findViewById(R.id.yijicandan)).performItemClick(null, 2, 0);
			// After paging to 14 rows, the sort has to reload the first page: ten rows, not 14 or
			// 24, led by the cheapest, 辽宁玉米 at 2000.
			waitForRows(purchases, 10);
			assertEquals("2000", text(purchases, 0, R.id.tv_price));
			TestSupport.pullUp(pull);
			waitForRows(purchases, 14);
			before = latestPopup();
			liangyuan.findViewById(R.id.ll2).performClick();
			menu = waitForPopup(before);
			((ListView) menu.findViewById(R.id.yijicandan)).performItemClick(null, 1, 0);
			((ListView) menu.findViewById(R.id.erjicaidan)).performItemClick(null, 0, 0);
			// Row 1, then row 0, leave four rows: the listings sharing 辽宁玉米's trade id (three 河南玉米
			// plus 辽宁玉米), again as a fresh first page.
			waitForRows(purchases, 4);

			// 买卖: a region, then a trade name, each after paging down
			View maimai = tab(main, R.id.tab_maimai, BuyingAndSellingFragment.class);
			ListView trades = ((PullToRefreshListView) maimai.findViewById(R.id.jb_listview)).getRefreshableView();
			// Both of the tab's first loads have to be in before scrolling asks for page two.
			TestSupport.waitForReplies();
			scrollToEnd(trades);
			waitForRows(trades, 14);
			maimai.findViewById(R.id.ll_dizhi).performClick();
			Intent open = waitForNextActivity(main);
			XuanZeCityActivity city = TestSupport.launch(open);
			ListView places = (ListView) city.findViewById(R.id.list);
			waitUntil(() -> places.getAdapter() != null);
			places.getAdapter().getView(position(places.getAdapter(), places, "河南省"), null, places).performClick();
			// Once a province is chosen the picker lists its cities with 全部 at row 0; clicking
			// that row chooses the whole province.
			waitUntil(() -> "全部".equals(text(places, 0, R.id.tv_name)));
			places.getAdapter().getView(0, null, places).performClick();
			// Robolectric does not deliver the picker's result by itself, so the test hands it to
			// the main screen.
			shadowOf(main).receiveResult(open, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
			// The twelve listings of the chosen province come back as a first page of ten, then 12
			// after scrolling.
			waitForRows(trades, 10);
			scrollToEnd(trades);
			waitForRows(trades, 12);
			maimai.findViewById(R.id.ll_pinzhong).performClick();
			ClassifyActivity kinds = TestSupport.launch(waitForNextActivity(main));
			ListView names = (ListView) kinds.findViewById(R.id.classify_lv);
			waitUntil(() -> names.getAdapter() != null);
			names.getAdapter().getView(position(names.getAdapter(), names, "玉米"), null, names).performClick();
			// Corn inside the region: the three 河南玉米, newest (河南玉米2) first; 辽宁玉米 is excluded by
			// the region that is still set.
			waitForRows(trades, 3);
			assertEquals("河南玉米2", text(trades, 0, R.id.tv_xuqiu));
		} finally {
			// Puts the product table back as it was before the test, whether the test passed or
			// failed.
			b.table("product").clear();
			b.table("product").addAll(listings);
		}
	}
}
