/*
 * Robolectric tests of MainActivity and its bottom tab bar. setUp signs in a user with a fresh
 * phone number, and each test starts the activity with some intent. The tests then check which
 * fragment is visible, which tab view is selected, and which activity a tap or a launch extra
 * starts. After each tab click the tests idle the main looper, so that posted fragment work runs
 * before the checks. The shown helper finds the visible fragment by skipping fragments that are
 * not added or are hidden.
 */
package com.velvizo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.velvizo.R;
import com.velvizo.an.MyUserDetailActivity;
import com.velvizo.fragment.BuyingAndSellingFragment;
import com.velvizo.home.SellLiangFragment;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.TestSupport;
import com.velvizo.activity.HomeFragment;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.MyResoucers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The application context from Robolectric, used to build the launch intents and to read the
	 * stored user id back.
	 */
	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		// The signed-in user's id is what the My tab's first row later passes on as the userId
		// extra.
		TestSupport.signIn(context, TestSupport.user(HomeSupport.phone(), "secret1"));
	}

	/**
	 * setup() drives the activity through create, start and resume, so the first tab's fragment is
	 * already in place when this returns.
	 */
	private MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Returns the first fragment in getFragments order that is added and not hidden, or null if
	 * there is none. If more than one fragment were visible, the answer would depend on that
	 * order. That is why the recreate test counts visible fragments itself.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void tabsSwitchAndTabBarHidesAndShows() {
		MainActivity main = start(new Intent(context, MainActivity.class));
		// With no flag extra, the screen opens on the home tab.
		assertTrue(shown(main) instanceof HomeFragment);
		assertTrue(main.findViewById(R.id.tab_home).isSelected());

		main.findViewById(R.id.tab_my).performClick();
		// Without idling, the fragment change posted by the click has not run yet, and shown would
		// still return the home fragment.
		shadowOf(main.getMainLooper()).idle();
		assertFalse(shown(main) instanceof HomeFragment);
		assertTrue(main.findViewById(R.id.tab_my).isSelected());
		assertFalse(main.findViewById(R.id.tab_home).isSelected());
		// The My tab's fragment is a ListFragment, so its list rows can be read and clicked
		// directly.
		ListView my = ((ListFragment) shown(main)).getListView();
		assertEquals("我的粮源", my.getAdapter().getItem(3));
		my.performItemClick(null, 3, 3);
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// intent started by the row 0 click.
		assertEquals(MyResoucers.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		my.performItemClick(null, 0, 0);
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(MyUserDetailActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(SharedPreferencesUtil.readUserId(context), mine.getStringExtra("userId"));

		main.findViewById(R.id.tab_liangyuan).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(shown(main) instanceof SellLiangFragment);
		main.findViewById(R.id.tab_maimai).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(shown(main) instanceof BuyingAndSellingFragment);

		main.findViewById(R.id.tab_home).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(shown(main) instanceof HomeFragment);

		// guanbiBiaoqian sets the tab bar container ll_tab to GONE, and openBiaoqian sets it back
		// to VISIBLE.
		main.guanbiBiaoqian();
		assertEquals(View.GONE, main.findViewById(R.id.ll_tab).getVisibility());
		main.openBiaoqian();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tab).getVisibility());
	}

	@Test
	public void aRecreatedScreenShowsOneTabWithItsRows() {
		// flag 4 opens the My tab. recreate then destroys and rebuilds the activity, and exactly
		// one fragment must end up visible, still listing its rows.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(context, MainActivity.class).putExtra("flag", 4)).setup();
		MainActivity main = c.recreate().get();
		shadowOf(main.getMainLooper()).idle();
		int shown = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			shown += f.isAdded() && !f.isHidden() ? 1 : 0;
		}
		assertEquals(1, shown);
		assertEquals("我的粮源", ((ListFragment) shown(main)).getListView().getAdapter().getItem(3));
	}

	@Test
	public void pushExtrasOpenWhatTheyAsk() {
		// The extra key is "messge" exactly as written; the companyId value is passed through
		// unchanged to the detail screen.
		Intent company = new Intent(context, MainActivity.class).putExtra("companyId", "1234").putExtra("messge", "精选");
		Intent next = shadowOf(start(company)).getNextStartedActivity();
		assertEquals(HuaBeiDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1234", next.getStringExtra("companyId"));

		Intent follower = new Intent(context, MainActivity.class).putExtra("guanzhuid", "1001");
		next = shadowOf(start(follower)).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		// The guanzhuid value reaches UserDetailActivity under a different key, twoUserId.
		assertEquals("1001", next.getStringExtra("twoUserId"));

		Intent member = new Intent(context, MainActivity.class).putExtra("huiyuan", "1");
		next = shadowOf(start(member)).getNextStartedActivity();
		assertEquals(My_HuiYuanActivity.class.getName(), next.getComponent().getClassName());

		// A flag extra on its own only selects a tab; unlike the extras above, it starts no other
		// activity.
		MainActivity my = start(new Intent(context, MainActivity.class).putExtra("flag", 4));
		assertTrue(my.findViewById(R.id.tab_my).isSelected());
		assertNull(shadowOf(my).getNextStartedActivity());
	}
}
