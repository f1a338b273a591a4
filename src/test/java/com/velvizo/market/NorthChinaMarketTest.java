/*
 * Robolectric tests of HuaBeiAcativity, a pager of company list tabs filtered by port values "4"
 * with "5" (tab 0) and "4" with "6" (tab 1). They check paging on scroll, reloading on a swipe,
 * the hidden price for viewers without HuiYuan, prices in 元/斤 for HuiYuan "1", the paused-purchase
 * label, and the empty view of a tab with no rows.
 */
package com.velvizo.market;

import static com.velvizo.TestSupport.text;
import static com.velvizo.market.MarketSupport.company;
import static com.velvizo.market.MarketSupport.list;
import static com.velvizo.market.MarketSupport.tab;
import static com.velvizo.market.MarketSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.HuaBeiAcativity;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.an.App;
import com.velvizo.an.HuaBeiBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NorthChinaMarketTest {

	@Before
	public void setUp() {
		MarketSupport.reset();
	}

	@Test
	public void shandongListPagesOnScrollAndReloadsOnSwipe() {
		// 25 companies priced 1001 to 1025, more than one page, so the first load shows 20 rows
		// and scrolling near the end loads the other 5.
		for (int i = 1; i <= 25; i++) {
			company("山东企业" + i, "4", "5", "" + (1000 + i));
		}
		company("河北企业", "4", "6", "1200");
		// Companies with other port values; tab 0 must end at exactly 25 rows, so neither of them
		// may appear there.
		company("锦州企业", "2", "", "1300");
		HuaBeiAcativity screen = Robolectric.buildActivity(HuaBeiAcativity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_huabei);
		View shandongTab = tab(pager, 0);
		final ListView shandong = list(shandongTab, R.id.jb_listview);
		waitForRows(shandong, 20);
		// each tab loads twice (initData, autoRefresh): both replies in before paging
		TestSupport.waitForReplies();
		View first = shandong.getAdapter().getView(1, null, shandong);
		// The first data row (after the header) is 山东企业25, and without HuiYuan its price shows the
		// placeholder text.
		assertEquals("山东企业25", text(first, R.id.tv_nameGS));
		assertEquals("付费后可见", text(first, R.id.tv_jiage));

		shandong.setSelection(shandong.getCount() - 2);
		waitForRows(shandong, 25);

		// A company is added after paging. After scrolling to the top, the swipe reloads from the
		// first page, back to 20 rows, and the new company comes first.
		Map<String, Object> added = company("山东新企业", "4", "5", "999");
		shandong.smoothScrollToPosition(0);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shandong.canScrollVertically(-1);
			}
		});
		// swipeDown also plays the end of the spinner animation, which Robolectric never reaches
		// by drawing frames.
		MarketSupport.swipeDown((SwipeRefreshLayout) shandongTab.findViewById(R.id.jb_swipeLayout));
		waitForRows(shandong, 20);
		assertEquals("山东新企业", ((HuaBeiBean) shandong.getAdapter().getItem(1)).getCompany_name());

		shandong.performItemClick(null, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HuaBeiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(added.get("company_id"), detail.getStringExtra("companyId"));

		pager.setCurrentItem(1);
		waitForRows(list(tab(pager, 1), R.id.jb_listview), 1);
	}

	@Test
	public void membersSeePricesPerJinAndAnEmptyMarketSaysSo() {
		App.HuiYuan = "1";
		// For HuiYuan "1" the price string is shown with 元/斤. A company_flag of "2" shows the
		// paused-purchase label in place of the price, and that company is row 1.
		company("山东会员企业", "4", "5", "1.25");
		Map<String, Object> paused = company("山东停收企业", "4", "5", "1.30");
		paused.put("company_flag", "2");
		HuaBeiAcativity screen = Robolectric.buildActivity(HuaBeiAcativity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_huabei);
		ListView shandong = list(tab(pager, 0), R.id.jb_listview);
		waitForRows(shandong, 2);
		assertEquals("暂停收购!", text(shandong.getAdapter().getView(1, null, shandong), R.id.tv_jiage));
		assertEquals("1.25元/斤", text(shandong.getAdapter().getView(2, null, shandong), R.id.tv_jiage));

		// Tab 1 has no matching companies, so its jb_error view becomes visible.
		pager.setCurrentItem(1);
		final View hebei = tab(pager, 1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hebei.findViewById(R.id.jb_error).getVisibility() == View.VISIBLE;
			}
		});
	}
}
