/*
 * Robolectric tests of the port screens, run against the in-process Backend. JB_Activity holds one
 * list tab per port, and QiYeListActivity lists one port's companies with price and default
 * sorting. Port value "2" lists on page 0 and in QiYeListActivity under port 1; value "3" lists on
 * page 1. The tests also check that publishing is refused with a tip until the user's cust_state
 * is set.
 */
package com.velvizo.market;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.market.MarketSupport.company;
import static com.velvizo.market.MarketSupport.list;
import static com.velvizo.market.MarketSupport.tab;
import static com.velvizo.market.MarketSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.JB_Activity;
import com.velvizo.activity.PublishCust;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.an.QiYeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PortsTest {

	private Context context;

	@Before
	public void setUp() {
		MarketSupport.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Adds 1 to row to skip the list header, so row 0 is the first company.
	 */
	private static String name(ListView list, int row) {
		return ((HuaBeiBean) list.getAdapter().getItem(row + 1)).getCompany_name();
	}

	private static String price(ListView list, int row) {
		return ((HuaBeiBean) list.getAdapter().getItem(row + 1)).getCompany_price();
	}

	@Test
	public void portTabsListTheirCompaniesAndPublishingNeedsCompanyVerification() {
		company("锦州企业", "2", "", "1500");
		Map<String, Object> bayu = company("鲅鱼圈企业", "3", "", "1600");
		final Map<String, Object> user = TestSupport.user(MarketSupport.phone(), "secret1");
		TestSupport.signIn(context, user);
		// enter_jb "2" opens the pager on page 1, the port value "3" list.
		final JB_Activity screen = TestSupport.launch(new Intent(context, JB_Activity.class).putExtra("enter_jb", "2"));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.jb_vp);
		assertEquals(1, pager.getCurrentItem());
		ListView list = list(tab(pager, 1), R.id.jb_listview);
		waitForRows(list, 1);
		assertEquals("鲅鱼圈企业", name(list, 0));
		waitForRows(list(tab(pager, 0), R.id.jb_listview), 1);
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HuaBeiDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(bayu.get("company_id"), detail.getStringExtra("companyId"));

		// Without cust_state, the publish button shows the verification tip dialog and starts no
		// activity.
		screen.findViewById(R.id.publishcust).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog tip = ShadowDialog.getLatestDialog();
				return tip != null && tip.isShowing() && "您尚未通过认证，认证后才能使用此功能"
						.equals(((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
			}
		});
		assertNull(shadowOf(screen).getNextStartedActivity());

		// cust_state is set on the live user map; the bottom publish button then starts
		// PublishCust.
		user.put("cust_state", 1);
		screen.findViewById(R.id.dibu_fabu).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(screen).getNextStartedActivity();
				return next != null && PublishCust.class.getName().equals(next.getComponent().getClassName());
			}
		});
	}

	@Test
	public void portCompanyListSortsByPriceAndPagesOnPullUp() {
		for (int i = 1; i <= 14; i++) {
			// The price is 1500 plus (7i mod 15). For i = 1 to 14 this gives 7, 14, 6, 13, 5, 12,
			// 4, 11, 3, 10, 2, 9, 1, 8, all distinct, so the prices run 1501 to 1514. The 9999
			// company has port value "3" and is never listed here.
			company("锦州企业" + i, "2", "", "" + (1500 + (i * 7) % 15));
		}
		company("鲅鱼圈企业", "3", "", "9999");
		QiYeListActivity screen = TestSupport.launch(new Intent(context, QiYeListActivity.class).putExtra("port", 1));
		assertEquals("锦州港", ((TextView) screen.findViewById(R.id.qiyelist_title)).getText().toString());
		final ListView list = list(screen.getWindow().getDecorView(), R.id.jb_listview);
		// The first page holds 12 of the 14 rows, and its first row has the lowest price, 1501.
		waitForRows(list, 12);
		// the list loads twice (create, autoRefresh): both replies in before paging
		TestSupport.waitForReplies();
		assertEquals("1501", price(list, 0));

		list.setSelection(list.getCount() - 2);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.canScrollVertically(1);
			}
		});
		View pull = screen.findViewById(R.id.jb_listview);
		// A drag from near the bottom to near the top of the pull-to-refresh view loads the
		// remaining 2 rows.
		MarketSupport.drag(pull, pull.getHeight() - 10, 10);
		waitForRows(list, 14);

		// The first price tap reloads the first 12 rows with 1501 first. The second tap puts 1514
		// first. The default-order tap then puts 锦州企业14 first.
		screen.findViewById(R.id.qiyelist_price).performClick();
		waitForRows(list, 12);
		assertEquals("1501", price(list, 0));
		screen.findViewById(R.id.qiyelist_price).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1514".equals(price(list, 0));
			}
		});
		screen.findViewById(R.id.qiyelist_moren).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "锦州企业14".equals(name(list, 0));
			}
		});
	}
}
