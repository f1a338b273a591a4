/*
 * Robolectric tests of HaiNanQiYe, a ViewPager of company list tabs, run against the in-process
 * Backend. Each test seeds rows with MarketSupport.company, launches the screen (optionally on
 * page vp), and waits for row counts that leave out the pull-to-refresh header. MarketSupport.tab
 * finds a page's fragment by the tag FragmentPagerAdapter gives it, so only pages the pager has
 * created can be read. The tests cover the variety filter returned by PinZhongShaiXuanActivity,
 * the empty view, the grain market drill-down, recreation, and a refresh that empties a tab.
 */
package com.velvizo.market;

import static com.velvizo.market.MarketSupport.company;
import static com.velvizo.market.MarketSupport.list;
import static com.velvizo.market.MarketSupport.tab;
import static com.velvizo.market.MarketSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.HaiNanQiYe;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.PinZhongShaiXuanActivity;
import com.velvizo.backend.Backend;
import com.velvizo.fragment.hainan.BaiShuiTang_Activity;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HainanTest {

	private Context context;

	@Before
	public void setUp() {
		MarketSupport.reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void hainanTabsFilterByVariety() {
		// The two companies with values "1" and "1" fill tab 0, the one with "1" and "2" fills tab
		// 1, and the one with "4" and "5" must appear in neither tab.
		company("国有玉米企业", "1", "1", "");
		// The variety field holds a comma-separated list; only this company matches the variety
		// picked later.
		company("国有大米企业", "1", "1", "").put("company_pinzhong", "大米,稻谷");
		company("饲料企业", "1", "2", "");
		company("山东企业", "4", "5", "");
		HaiNanQiYe screen = TestSupport.launch(new Intent(context, HaiNanQiYe.class));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.hainamvp);
		waitForRows(list(tab(pager, 0), R.id.food_listview), 2);
		waitForRows(list(tab(pager, 1), R.id.food_listview), 1);
		// each tab loads twice (initData, autoRefresh): both replies in before the filter
		TestSupport.waitForReplies();

		screen.findViewById(R.id.tv1_sousuo).performClick();
		// The filter button starts the picker for a result with request code 9. receiveResult
		// later hands the picker's result intent back to the screen.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(9, pick.requestCode);
		PinZhongShaiXuanActivity picker = TestSupport.launch(pick.intent);
		GridView grid = (GridView) picker.findViewById(R.id.one_gv);
		assertEquals(9, grid.getAdapter().getCount());
		// Item 2 of the 9 varieties gives result code 45. The screen then stores "大米", stays on
		// page 0, and reloads page 0 with only the matching company.
		grid.performItemClick(null, 2, 2);
		assertEquals(45, shadowOf(picker).getResultCode());
		shadowOf(screen).receiveResult(pick.intent, 45, shadowOf(picker).getResultIntent());

		assertEquals("大米", screen.getPinzhongName());
		assertEquals(0, pager.getCurrentItem());
		ListView guoyou = list(tab(pager, 0), R.id.food_listview);
		waitForRows(guoyou, 1);
		// Adapter position 1 is the first data row, because position 0 is the list header.
		assertEquals("国有大米企业", ((TextView) guoyou.getAdapter().getView(1, null, guoyou)
				.findViewById(R.id.hainanqiye_title)).getText().toString());
	}

	@Test
	public void grainCompaniesTabWithoutCompaniesShowsItsEmptyView() {
		company("国有玉米企业", "1", "1", "");
		company("饲料企业", "1", "2", "");
		// Opening on page 2 also creates page 1, which loads its one row. Page 2 has no matching
		// companies and must show food_ll_error with zero rows.
		HaiNanQiYe screen = TestSupport.launch(new Intent(context, HaiNanQiYe.class).putExtra("vp", 2));
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.hainamvp);
		waitForRows(list(tab(pager, 1), R.id.food_listview), 1);
		// no request follows the empty reply
		TestSupport.waitForReplies();
		assertEquals(View.VISIBLE, tab(pager, 2).findViewById(R.id.food_ll_error).getVisibility());
		assertEquals(0, MarketSupport.rows(list(tab(pager, 2), R.id.food_listview)));
	}

	@Test
	public void grainMarketOpensItsCompanies() {
		// One grain market, m1. The companies link to a market through company_grainmarket, so the
		// m2 company must not be listed under it.
		Backend.get().insert("grainmarket", "grain_market_id", "m1", "grain_market_name", "白水塘市场",
				"grain_market_pinzhong", "玉米", "grain_market_image", "");
		Map<String, Object> member = company("白水塘企业", "", "", "1800");
		member.put("company_grainmarket", "m1");
		company("别处企业", "", "", "1800").put("company_grainmarket", "m2");
		company("海南粮食企业", "1", "3", "");
		HaiNanQiYe screen = TestSupport.launch(new Intent(context, HaiNanQiYe.class).putExtra("vp", 3));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.hainamvp);
		ListView markets = list(tab(pager, 3), R.id.food_listview);
		waitForRows(markets, 1);
		// Position 1 is the first market row after the header.
		markets.performItemClick(null, 1, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(BaiShuiTang_Activity.class.getName(), open.getComponent().getClassName());

		BaiShuiTang_Activity market = TestSupport.launch(open);
		assertEquals("白水塘市场", ((TextView) market.findViewById(R.id.bst_title)).getText().toString());
		ListView companies = list(market.getWindow().getDecorView(), R.id.bst_listview);
		waitForRows(companies, 1);
		companies.performItemClick(null, 1, 0);
		Intent detail = shadowOf(market).getNextStartedActivity();
		assertEquals(HuaBeiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The market's company list passes the tapped company's own id on to the detail screen.
		assertEquals(member.get("company_id"), detail.getStringExtra("companyId"));
	}

	@Test
	public void hainanTabsComeBackWhenTheScreenIsRecreated() {
		company("饲料企业", "1", "2", "");
		// All replies are awaited before recreate, so the row counted afterwards comes from the
		// rebuilt screen's own load.
		ActivityController<HaiNanQiYe> screen = Robolectric.buildActivity(HaiNanQiYe.class,
				new Intent(context, HaiNanQiYe.class).putExtra("vp", 2)).setup();
		TestSupport.waitForReplies();
		screen.recreate();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.hainamvp);
		waitForRows(list(tab(pager, 1), R.id.food_listview), 1);
	}

	@Test
	public void hainanTabEmptiedByARefreshKeepsNoRows() {
		company("国有玉米企业", "1", "1", "");
		HaiNanQiYe screen = TestSupport.launch(new Intent(context, HaiNanQiYe.class));
		View guoyou = tab((ViewPager) screen.findViewById(R.id.hainamvp), 0);
		waitForRows(list(guoyou, R.id.food_listview), 1);
		TestSupport.waitForReplies();
		// Clearing the table and refreshing checks that an empty reply removes the old row and
		// shows the error view, instead of leaving the stale row.
		Backend.get().table("companynew").clear();
		((VelviZoSwipeRefreshLayout) guoyou.findViewById(R.id.food_swipeLayout)).autoRefresh();
		TestSupport.waitForReplies();
		assertEquals(View.VISIBLE, guoyou.findViewById(R.id.food_ll_error).getVisibility());
		assertEquals(0, MarketSupport.rows(list(guoyou, R.id.food_listview)));
	}
}
