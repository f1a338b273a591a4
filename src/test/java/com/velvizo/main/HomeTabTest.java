/*
 * Robolectric tests for the home tab of MainActivity. setUp empties the companynew and
 * subscription tables and signs in a new user, and each test seeds companies through
 * HomeSupport.company() and quotes through HomeApi.addQuote before start() opens the activity. The
 * tests wait for the banner, the market grids, news, quotes and company lists to fill, check the
 * Intent each click starts, and check how the sell and buy buttons react to the user's
 * verification state, an unknown user included. Changes to the signed-in user are made on the user
 * map after the activity has started.
 */
package com.velvizo.main;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.main.HomeSupport.company;
import static com.velvizo.main.HomeSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.FoodNews;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.activity.MarketActivity;
import com.velvizo.activity.NewZiXun;
import com.velvizo.activity.PublishCust;
import com.velvizo.activity.QiHuoActivity;
import com.velvizo.adapter.Home_Qiye_LyAdapter;
import com.velvizo.backend.Backend;
import com.velvizo.backend.HomeApi;
import com.velvizo.home.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private Context context;
	private Backend b;
	private Map<String, Object> user;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		// Both tables are emptied so the company grids and the subscriber list show only what each
		// test adds.
		b.table("companynew").clear();
		b.table("subscription").clear();
		context = RuntimeEnvironment.getApplication();
		user = TestSupport.user(HomeSupport.phone(), "secret1");
		TestSupport.signIn(context, user);
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(MainActivity main, int id) {
		return (T) main.findViewById(id);
	}

	@Test
	public void homeLoadsBannerGridsAndLists() {
		company("锦州一号", "2", "");
		company("锦州二号粮库", "2", "");
		company("鲅鱼圈粮库", "3", "");
		company("华北一号", "4", "5");
		company("华北二号", "4", "6");
		Map<String, Object> jia = company("海南国企甲", "1", "1");
		company("海南国企乙", "1", "1");
		company("海南饲料", "1", "2");
		b.table("qihuo").clear();
		for (int i = 1; i <= 6; i++) {
			// Changes run from -2 to 3, and every quote has a volume, so none is left off the home
			// list.
			HomeApi.addQuote(b, "品种" + i, "2000", "" + (i - 3), "100");
		}
		Map<String, Object> vip = TestSupport.user(HomeSupport.phone(), "secret1");
		// The only subscription row, since setUp empties the table, so the customer list below
		// shows exactly this one user.
		b.insert("subscription", "userId", vip.get("user_id"), "subFlag", "1");
		MainActivity main = start();

		final RollPagerView banner = view(main, R.id.home_vp);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The banner's first child is its inner ViewPager, whose adapter is set only once
				// the image list arrives.
				ViewPager pager = (ViewPager) banner.getChildAt(0);
				return pager.getAdapter() != null;
			}
		});
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		// One page for each image row of type "1".
		assertEquals(b.find("image", "img_type", "1").size(), pager.getAdapter().getCount());
		// each page shows its picture, which the backend serves
		final ImageView[] pages = new ImageView[pager.getAdapter().getCount()];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = (ImageView) ((StaticPagerAdapter) pager.getAdapter()).getView(pager, i);
		}
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ImageView page : pages) {
					// A page counts as loaded only when its ImageView holds a bitmap, so the wait
					// ends once every picture has been fetched.
					if (!(page.getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
				return true;
			}
		});

		AdapterView<?> jinzhou = view(main, R.id.jz_gridview);
		waitForRows(jinzhou, 2);
		// The companies were created as 锦州一号 and 锦州二号粮库, yet row 0 is expected to read 锦州二号.
		assertEquals("锦州二号", text(jinzhou.getAdapter().getView(0, null, jinzhou), R.id.jzg_text));
		waitForRows((AdapterView<?>) view(main, R.id.byq_gridview), 1);
		AdapterView<?> huabei = view(main, R.id.gv_huabei);
		waitForRows(huabei, 2);
		// A price of "1.25" is shown with its unit as 1.25元/斤.
		assertEquals("1.25元/斤", text(huabei.getAdapter().getView(0, null, huabei), R.id.tv_jiage));
		// the variety grid shows at most twelve
		waitForRows((AdapterView<?>) view(main, R.id.home_zx_gridview1), Math.min(12, b.find("tradename").size()));
		// Read without waiting: this grid is expected to hold eight entries from the start.
		assertEquals(8, ((AdapterView<?>) view(main, R.id.home_zx_gridview2)).getAdapter().getCount());
		waitForRows((AdapterView<?>) view(main, R.id.lydt_listview), 5);
		waitForRows((AdapterView<?>) view(main, R.id.home_qihuo), 5);
		assertEquals(View.VISIBLE, view(main, R.id.home_qh1).getVisibility());
		waitForRows((AdapterView<?>) view(main, R.id.kehu_listview), 1);

		ViewPager companies = view(main, R.id.home_qiye_vp);
		// The first page holds the two market "1" companies whose third argument is "1"; the next
		// page holds the one whose third argument is "2".
		waitForRows((ListView) companies.getChildAt(0), 2);
		companies.setCurrentItem(1);
		final ListView feed = (ListView) companies.getChildAt(1);
		waitForRows(feed, 1);
		assertEquals("海南饲料", text(feed.getAdapter().getView(0, null, feed), R.id.hainanqiye_title));
		// the first page's rows still open its own companies
		((ListView) companies.getChildAt(0)).performItemClick(null, 1, 1);
		// Position 1 of the first page opens jia, the first of the two companies created for it.
		assertEquals(jia.get("company_id"), shadowOf(main).getNextStartedActivity().getStringExtra("companyId"));
	}

	@Test
	public void grainMarketsShowUpToThree() {
		b.table("grainmarket").clear();
		b.insert("grainmarket", "grain_market_id", "m1", "grain_market_name", "白水塘市场", "grain_market_image", "");
		b.insert("grainmarket", "grain_market_id", "m2", "grain_market_name", "海口市场", "grain_market_image", "");
		MainActivity main = start();
		view(main, R.id.home_qiye_tv4).performClick();
		ViewPager companies = view(main, R.id.home_qiye_vp);
		TestSupport.waitForReplies();
		// The grain market page is found by its adapter type rather than by position.
		for (int i = 0; i < companies.getChildCount(); i++) {
			ListView page = (ListView) companies.getChildAt(i);
			if (page.getAdapter() instanceof Home_Qiye_LyAdapter) {
				assertEquals(2, page.getAdapter().getCount());
				// With two markets the list shows both, in the order they were inserted.
				assertEquals("海口市场", text(page.getAdapter().getView(1, null, page), R.id.hainanqiye_title));
				return;
			}
		}
		throw new AssertionError("no grain markets page");
	}

	@Test
	public void clicksOpenTheirScreensWithTheirExtras() {
		Map<String, Object> jz = company("锦州粮库", "2", "");
		MainActivity main = start();
		AdapterView<?> jinzhou = view(main, R.id.jz_gridview);
		waitForRows(jinzhou, 1);
		jinzhou.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HuaBeiDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(jz.get("company_id"), next.getStringExtra("companyId"));

		AdapterView<?> news = view(main, R.id.lydt_listview);
		waitForRows(news, 5);
		news.performItemClick(null, 0, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(FoodNews.class.getName(), next.getComponent().getClassName());
		// Row 0 opens the last row of the news table.
		assertEquals(b.find("news").get(b.find("news").size() - 1).get("news_id"), next.getStringExtra("news_id"));

		((AdapterView<?>) view(main, R.id.home_zx_gridview2)).performItemClick(null, 2, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewZiXun.class.getName(), next.getComponent().getClassName());
		// Position 2 arrives as index2 3: the grid's position plus one.
		assertEquals(3, next.getIntExtra("index2", 0));

		view(main, R.id.textView28).performClick();
		assertEquals(QiHuoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void publishingIsGatedOnVerification() {
		MainActivity main = start();
		view(main, R.id.home_rl_sellfood).performClick();
		final String[] shown = new String[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Records the dialog's button text so it can be checked once the wait ends.
				shown[0] = d == null ? null : ((TextView) d.findViewById(R.id.tv_ok)).getText().toString();
				return d != null && d.isShowing();
			}
		});
		assertEquals("去认证", shown[0]);
		// The dialog replaces the publish screen, so no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		// A card_status of 2 lets the next click through to the publish screen.
		user.put("card_status", 2);
		view(main, R.id.home_rl_sellfood).performClick();
		Intent next = TestSupport.waitForNextActivity(main);
		assertEquals(MarketActivity.class.getName(), next.getComponent().getClassName());
		// a post published there (result 86) shows the food circle
		shadowOf(main).receiveResult(next, 86, null);
		assertTrue(main.findViewById(R.id.tab_pyq).isSelected());
		view(main, R.id.home_rl_buyfood).performClick();
		assertEquals(PublishCust.class.getName(), TestSupport.waitForNextActivity(main).getComponent().getClassName());
	}

	@Test
	public void verificationUnderReviewAndUnknownUserAreAnswered() {
		// With cust_state 6 the buy button answers with a dialog whose content contains 审核中.
		user.put("cust_state", 6);
		MainActivity main = start();
		view(main, R.id.home_rl_buyfood).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && ((TextView) d.findViewById(R.id.tv_content)).getText()
						.toString().contains("审核中");
			}
		});
		// Once the user row is gone, the same click answers with a toast and starts no screen.
		b.table("user").remove(user);
		view(main, R.id.home_rl_buyfood).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
