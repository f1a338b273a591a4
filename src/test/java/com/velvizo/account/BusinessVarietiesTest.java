/*
 * Drives JingYingCommodityActivity against the test backend. It fills the page's supply rows
 * (gongying) and purchase rows (caigou) through the variety and area picker screens, then checks
 * what is saved and what shows again. Each picker is launched from the intent the page started and
 * clicked through fresh adapter views. Its result is then handed back to the page with
 * ProfileTest.returnResult, so one pick helper must complete before the next row is used. The
 * first test saves all four rows and reopens the page to see them restored; the second checks the
 * order in which saves are refused.
 */
package com.velvizo.account;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.account.ProfileTest.returnResult;
import static com.velvizo.account.ProfileTest.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthenticationActivity2;
import com.velvizo.activity.ChoiceVarietiesActivity;
import com.velvizo.activity.ChoiceVarietiesAreaActivity;
import com.velvizo.activity.JingYingCommodityActivity;
import com.velvizo.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Business varieties and areas: JingYingCommodityActivity with its variety and area pickers. */
@RunWith(RobolectricTestRunner.class)
public class BusinessVarietiesTest {

	/**
	 * Application context, set anew for each test; used for intents, sign-in and reading the saved
	 * preferences.
	 */
	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Launches the page with the given flag and waits until a.dialog is no longer showing, so
	 * tests read or click the rows only after that point.
	 */
	private JingYingCommodityActivity open(int flag) {
		final JingYingCommodityActivity a = TestSupport.launch(new Intent(context, JingYingCommodityActivity.class)
				.putExtra("flag", flag));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !a.dialog.isShowing();
			}
		});
		return a;
	}

	/** Opens the variety picker from the row, picks the named varieties and comes back. */
	private void pickVarieties(JingYingCommodityActivity page, int row, String... names) {
		page.findViewById(row).performClick();
		// The row click starts the picker; the intent is kept because returnResult must deliver
		// the picker's result under that same intent.
		Intent open = waitForNextActivity(page);
		ChoiceVarietiesActivity picker = TestSupport.launch(open);
		final ListView groups = (ListView) picker.findViewById(R.id.list);
		// Rows cannot be searched until the list has an adapter, so wait for it first.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return groups.getAdapter() != null;
			}
		});
		// Each name is looked for group by group. tag() throws AssertionError when a group lacks
		// the name, so the catch moves on to the next group, and break stops at the first group
		// that has it. A name found in no group clicks nothing.
		for (String name : names) {
			for (int i = 0; i < groups.getAdapter().getCount(); i++) {
				// getView with a null convertView builds a new row from the adapter, so the click
				// goes through that row's own listeners.
				View group = groups.getAdapter().getView(i, null, groups);
				try {
					// Clicking a tag toggles it: when the page is reopened, picking 大豆 again takes
					// it off and only 玉米 is left.
					tag((ViewGroup) group.findViewById(R.id.taglayout), name).performClick();
					break;
				} catch (AssertionError notInThisGroup) {
					// look on
				}
			}
			// Run pending main-looper tasks after each pick so the picker's state is current
			// before the next name is searched.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// Done finishes the picker; returnResult asserts it is finishing and passes its result
		// code and intent to the page.
		picker.findViewById(R.id.btn_wancheng).performClick();
		returnResult(page, open, picker);
	}

	/** Opens the area picker from the row, picks the named provinces and comes back. */
	private void pickAreas(JingYingCommodityActivity page, int row, String... names) {
		page.findViewById(row).performClick();
		Intent open = waitForNextActivity(page);
		ChoiceVarietiesAreaActivity picker = TestSupport.launch(open);
		final GridView all = (GridView) picker.findViewById(R.id.gridview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return all.getAdapter() != null;
			}
		});
		// Unlike the variety search, every cell whose text matches is clicked and the loop does
		// not stop early; a name with no cell clicks nothing.
		for (String name : names) {
			for (int i = 0; i < all.getAdapter().getCount(); i++) {
				View v = all.getAdapter().getView(i, null, all);
				if (name.equals(((TextView) v.findViewById(R.id.text)).getText().toString())) {
					v.findViewById(R.id.ll_tag).performClick();
				}
			}
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		picker.findViewById(R.id.btn_wancheng).performClick();
		returnResult(page, open, picker);
	}

	/**
	 * Joins the tag texts in child order with commas, e.g. tags 玉米 and 大豆 give "玉米,大豆"; an empty
	 * container gives "".
	 */
	private static String tags(JingYingCommodityActivity page, int id) {
		ViewGroup tags = (ViewGroup) page.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++) {
			sb.append(sb.length() == 0 ? "" : ",")
					.append(((TextView) tags.getChildAt(i).findViewById(R.id.text)).getText());
		}
		return sb.toString();
	}

	@Test
	public void pickSaveAndSeeVarietiesAndAreasAgain() {
		TestSupport.signIn(context, TestSupport.user("13900000011", "secret1"));
		final JingYingCommodityActivity page = open(1);
		pickVarieties(page, R.id.ll_gongying_info, "玉米", "大豆");
		pickAreas(page, R.id.ll_gongying_area, "河南省", "山东省");
		pickVarieties(page, R.id.ll_caigou_info, "小麦");
		pickAreas(page, R.id.ll_caigou_area, "河北省");
		assertEquals("玉米,大豆", tags(page, R.id.tag_gongying_info));
		// Saving finishes the page; only then are the result code and stored area strings read.
		page.findViewById(R.id.btn_baocun).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.isFinishing();
			}
		});
		assertEquals(10, shadowOf(page).getResultCode());
		// Picking 河南省 then 山东省 for sale is expected to be stored as "41,37", and 河北省 for purchase
		// as "13".
		assertEquals("41,37", SharedPreferencesUtil.readAreaSale(context));
		assertEquals("13", SharedPreferencesUtil.readAreaBuy(context));

		// A second page loads the saved choices back into all four tag rows.
		JingYingCommodityActivity again = open(1);
		assertEquals("玉米,大豆", tags(again, R.id.tag_gongying_info));
		assertEquals("河南省,山东省", tags(again, R.id.tag_gongying_area));
		assertEquals("小麦", tags(again, R.id.tag_caigou_info));
		assertEquals("河北省", tags(again, R.id.tag_caigou_area));

		// the saved varieties show as chosen when the picker opens again; one taken off is gone after saving
		pickVarieties(again, R.id.ll_gongying_info, "大豆");
		assertEquals("玉米", tags(again, R.id.tag_gongying_info));
	}

	@Test
	public void varietiesNeedTheirAreas() {
		TestSupport.signIn(context, TestSupport.user("13900000012", "secret1"));
		JingYingCommodityActivity page = open(1);
		pickVarieties(page, R.id.ll_gongying_info, "高粱");
		// A supply variety with no supply area is refused with the sale-area toast.
		page.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请选择销售区域", ShadowToast.getTextOfLatestToast());
		// A purchase area does not satisfy that check: the same toast comes back.
		pickAreas(page, R.id.ll_caigou_area, "吉林省");
		page.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请选择销售区域", ShadowToast.getTextOfLatestToast());
		// Once the supply area is set, the next refusal asks for purchase goods instead.
		pickAreas(page, R.id.ll_gongying_area, "吉林省");
		page.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请选择采购商品", ShadowToast.getTextOfLatestToast());
		// None of the refused saves started another screen.
		assertNull(shadowOf(page).getNextStartedActivity());

		// in the registration flow, choosing nothing goes straight on to the verification screen
		JingYingCommodityActivity register = open(0);
		register.findViewById(R.id.btn_baocun).performClick();
		assertEquals(AuthenticationActivity2.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}
}
