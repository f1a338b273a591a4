/*
 * Drives the my-listings screen (SupplyAndPurchaseActivity) under Robolectric. Each test seeds
 * listings for the signed-in user with PublishSupport.listing, then opens the screen and presses
 * buttons on rows built by the tab adapters. It follows each screen those buttons start with
 * PublishSupport.next, and then checks the toasts, the stored row maps and the refreshed list. The
 * helpers all read the mine field, so openMine must run before waitForRows, rows, press or title.
 * Every screen is opened through PublishSupport, so tearDown can take it off the event bus.
 */
package com.velvizo.publish;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.publish.PublishSupport.count;
import static com.velvizo.publish.PublishSupport.listing;
import static com.velvizo.publish.PublishSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.SupplyAndPurchaseActivity;
import com.velvizo.bean.CP_List;
import com.velvizo.fragment.gongying.MarkeyActivity_Alter;
import com.velvizo.fragment.gongying.SoldOutFragment;
import com.velvizo.fragment.gongying.Supplyfragment;
import com.velvizo.fragment.gongying.UpdataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyListingsTest {

	private Context context;
	/**
	 * The signed-in user's record; its user_id becomes add_user and user_id on every listing this
	 * test seeds.
	 */
	private Map<String, Object> user;
	/**
	 * Null until openMine sets it; every helper below looks up fragments on it, and next starts
	 * screens from it.
	 */
	private SupplyAndPurchaseActivity mine;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		// A random phone from PublishSupport.phone gives each test its own user, so the listings
		// counted are only the ones this test seeded.
		user = TestSupport.user(PublishSupport.phone(), "secret1");
		TestSupport.signIn(context, user);
	}

	@After
	public void tearDown() {
		// Unregisters every screen and fragment opened through PublishSupport from the event bus
		// and removes sticky events, so they cannot reach the next test.
		PublishSupport.closeAll();
	}

	/** Opens my listings and waits until the supply tab shows rows listings and every tab's loads have come. */
	private void openMine(int rows) {
		mine = PublishSupport.open(new Intent(context, SupplyAndPurchaseActivity.class));
		// count returns -1 until the fragment has a view and an adapter, so even a target of 0
		// rows only matches after the list has loaded.
		waitForRows(Supplyfragment.class, rows);
		// The supply tab can fill before the other tabs' requests answer; waiting for those
		// replies keeps them from landing during the test's checks.
		TestSupport.waitForReplies();
	}

	private void waitForRows(final Class<? extends android.support.v4.app.Fragment> tab, final int rows) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(mine, tab, R.id.gongying_listview) == rows;
			}
		});
	}

	private ListAdapter rows(Class<? extends android.support.v4.app.Fragment> tab) {
		// Unwraps a HeaderViewListAdapter, so indexes and counts cover listings only, not the
		// pull-to-refresh header.
		return PublishSupport.rows(PublishSupport.fragment(mine, tab), R.id.gongying_listview);
	}

	/** Presses the button buttonId of row i of a tab's list. */
	private void press(Class<? extends android.support.v4.app.Fragment> tab, int i, int buttonId) {
		// The throwaway parent only lets the adapter inflate a fresh row, and the click fires that
		// row's own button listener.
		ListView list = new ListView(mine);
		rows(tab).getView(i, null, list).findViewById(buttonId).performClick();
	}

	private String title(Class<? extends android.support.v4.app.Fragment> tab, int i) {
		return ((CP_List) rows(tab).getItem(i)).getProduct_name();
	}

	@Test
	public void listingIsEditedAndTheListShowsTheChange() {
		// The returned map is the stored row itself, so after publishing its fields show what the
		// edit screen sent.
		Map<String, Object> row = listing(user, "0", "二等玉米", "1850");
		openMine(1);
		press(Supplyfragment.class, 0, R.id.item_up_ll1);
		final MarkeyActivity_Alter edit = next(mine);
		// The edit screen fills its fields after loading the listing, so the test polls on the
		// title before reading the other labels.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "二等玉米".equals(text(edit, R.id.m_alter_title));
			}
		});
		// These labels show names looked up from the seeded ids (grade "2", province, source area
		// and delivery ids), not the raw ids.
		assertEquals("玉米", text(edit, R.id.alter_classify));
		assertEquals("国标二等粮", text(edit, R.id.alter_rank));
		assertEquals("辽宁省-锦州市", text(edit, R.id.alter_address));
		assertEquals("吉林省-长春市", text(edit, R.id.alter_deal));

		((EditText) edit.findViewById(R.id.m_alter_title)).setText("");
		// A blank title is caught before sending: the toast appears synchronously and the screen
		// stays open, so the same edit screen is reused below.
		edit.findViewById(R.id.alter_publish).performClick();
		assertEquals("标题不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.m_alter_title)).setText("优质二等玉米");
		((EditText) edit.findViewById(R.id.alter_miaoshu)).setText("颗粒饱满");
		edit.findViewById(R.id.alter_publish).performClick();
		PublishSupport.waitForFinish(edit);
		PublishSupport.waitForToast("修改成功");
		assertEquals("优质二等玉米", row.get("product_name"));
		assertEquals("颗粒饱满", row.get("product_desc"));
		// Province and grade were not touched, so they must be resent unchanged rather than
		// cleared.
		assertEquals("21", row.get("province_id"));
		assertEquals("2", row.get("grade"));
		// The supply list reloads after the edit, so the test polls until row 0 carries the new
		// title.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "优质二等玉米".equals(title(Supplyfragment.class, 0));
			}
		});
	}

	@Test
	public void priceAndStockAreChanged() {
		Map<String, Object> row = listing(user, "0", "三等玉米", "1700");
		openMine(1);
		press(Supplyfragment.class, 0, R.id.item_up_ll2);
		final UpdataActivity change = next(mine);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1700".equals(text(change, R.id.jiage));
			}
		});
		// 100 is the stock that PublishSupport.listing gives every seeded listing.
		assertEquals("100", text(change, R.id.kucun));
		((EditText) change.findViewById(R.id.jiage)).setText("1680");
		((EditText) change.findViewById(R.id.kucun)).setText("80");
		change.findViewById(R.id.updata_queding).performClick();
		PublishSupport.waitForToast("更改成功");
		// product_pricce is the stored field name as spelled; the name staying the same shows that
		// only price and stock were changed.
		assertEquals("1680", row.get("product_pricce"));
		assertEquals("80", row.get("product_number"));
		assertEquals("三等玉米", row.get("product_name"));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1680".equals(((CP_List) rows(Supplyfragment.class).getItem(0)).getProduct_pricce());
			}
		});
	}

	@Test
	public void rejectedStockChangeKeepsTheScreenOpen() {
		listing(user, "0", "三等玉米", "1700");
		openMine(1);
		press(Supplyfragment.class, 0, R.id.item_up_ll2);
		final UpdataActivity change = next(mine);
		waitUntil(() -> "100".equals(text(change, R.id.kucun)));
		((EditText) change.findViewById(R.id.kucun)).setText("");
		change.findViewById(R.id.updata_queding).performClick();
		PublishSupport.waitForToast("数量格式不正确");
		assertFalse(change.isFinishing());
	}

	@Test
	public void listingIsTakenDownThenPutUpAgainAndAnotherDeleted() {
		listing(user, "0", "留着的玉米", "1800");
		Map<String, Object> down = listing(user, "0", "下架的玉米", "1750");
		// This listing belongs to another fresh user, which is why the supply tab waits for 2 rows
		// and not 3.
		listing(TestSupport.user(PublishSupport.phone(), "secret1"), "0", "别人的玉米", "1600");
		openMine(2);
		// Row 0 holds the listing seeded second, so it comes ahead of the one seeded first.
		assertEquals("下架的玉米", title(Supplyfragment.class, 0));
		press(Supplyfragment.class, 0, R.id.item_up_ll1);
		final MarkeyActivity_Alter edit = next(mine);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "下架的玉米".equals(text(edit, R.id.m_alter_title));
			}
		});
		// The take-down button sits on the edit screen; it moves product_status from "1" to "2"
		// and closes the screen.
		edit.findViewById(R.id.alter_cancle).performClick();
		PublishSupport.waitForFinish(edit);
		PublishSupport.waitForToast("下架成功");
		assertEquals("2", down.get("product_status"));
		waitForRows(Supplyfragment.class, 1);

		((ViewPager) mine.findViewById(R.id.mygather_vp)).setCurrentItem(2);
		waitForRows(SoldOutFragment.class, 1);
		assertEquals("下架的玉米", title(SoldOutFragment.class, 0));
		// On a sold-out row, item_down_ll2 puts the listing back up (status "1"), and the supply
		// tab returns to 2 rows.
		press(SoldOutFragment.class, 0, R.id.item_down_ll2);
		PublishSupport.waitForToast("上架成功");
		assertEquals("1", down.get("product_status"));
		waitForRows(Supplyfragment.class, 2);

		// The wait below confirms that row 1 is the listing that stayed up throughout.
		press(Supplyfragment.class, 1, R.id.item_up_ll1);
		final MarkeyActivity_Alter other = next(mine);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "留着的玉米".equals(text(other, R.id.m_alter_title));
			}
		});
		other.findViewById(R.id.alter_delete).performClick();
		// Deleting asks for confirmation first; the last alert dialog's positive button confirms
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PublishSupport.waitForFinish(other);
		PublishSupport.waitForToast("删除成功");
		assertNull(PublishSupport.product("留着的玉米"));
		// Only the re-listed row is left for this user; the other user's listing drops out because
		// the query filters on add_user.
		assertEquals(1, TestSupport.backend().find("product", "add_user", user.get("user_id")).size());
	}

	@Test
	public void lastListingTakenDownLeavesOnlyTheEmptyView() {
		listing(user, "0", "唯一的玉米", "1800");
		openMine(1);
		press(Supplyfragment.class, 0, R.id.item_up_ll1);
		final MarkeyActivity_Alter edit = next(mine);
		waitUntil(() -> "唯一的玉米".equals(text(edit, R.id.m_alter_title)));
		edit.findViewById(R.id.alter_cancle).performClick();
		PublishSupport.waitForFinish(edit);
		PublishSupport.waitForToast("下架成功");
		View page = PublishSupport.fragment(mine, Supplyfragment.class).getView();
		View empty = page.findViewById(R.id.gongyint_error);
		// The empty view is shown after the reload caused by the take-down, so the test polls for
		// it.
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		TestSupport.waitForReplies();
		// the list keeps its row behind the empty view, which covers it: as large, on top, opaque
		View list = page.findViewById(R.id.gongying_swipeLayout);
		ViewGroup frame = (ViewGroup) list.getParent();
		assertEquals(frame, empty.getParent());
		// Of two children of the same parent, the later one is drawn on top.
		assertTrue(frame.indexOfChild(empty) > frame.indexOfChild(list));
		// With a zero height, the equal-size checks below would pass without proving anything.
		assertTrue(list.getHeight() > 0);
		assertEquals(list.getWidth(), empty.getWidth());
		assertEquals(list.getHeight(), empty.getHeight());
		assertEquals(PixelFormat.OPAQUE, empty.getBackground().getOpacity());
	}
}
