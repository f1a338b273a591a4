/*
 * Drives the membership page, its payment screen and the push-notification receiver under
 * Robolectric, then checks what the screens show and what the backend stores. Each test signs in a
 * new user in setUp and may seed a subscription row before it builds My_HuiYuanActivity. The page
 * fills its views from replies that arrive after setup, so each test polls with waitUntil before
 * it asserts. App.HuiYuan is read at the end of each flow; the page sets it from a stored
 * subscription.
 */
package com.velvizo.member;

import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.an.App;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.an.My_ZhiFuActivity;
import com.velvizo.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	/**
	 * The signed-in user's row; its user_id keys the order and subscription lookups in the
	 * assertions.
	 */
	private Map<String, Object> user;

	@Before
	public void setUp() {
		// App.HuiYuan is static and can carry a value over from an earlier test, so it is cleared
		// here; the "" assertions then reflect this test's flow only.
		App.HuiYuan = "";
		// The suffix is 100 plus a truncated fraction of 800, so it runs from 100 to 899; a random
		// value of 0.5 gives 13900000500.
		user = TestSupport.user("13900000" + (100 + (int) (Math.random() * 800)), "secret1");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), user);
	}

	@Test
	public void nonMemberSeesPriceAndBuyingNeverMakesMember() {
		final My_HuiYuanActivity page = Robolectric.buildActivity(My_HuiYuanActivity.class).setup().get();
		// The price view stays empty until the page's reply arrives, so an assertion made straight
		// after setup would race it.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.tv_jg1)).getText().length() > 0;
			}
		});
		assertEquals("￥365", ((TextView) page.findViewById(R.id.tv_jg1)).getText().toString());
		assertEquals("", App.HuiYuan);
		// The button changes nothing itself; it starts the payment screen and passes the price as
		// the bare number, without the currency sign the page shows.
		page.findViewById(R.id.my_hui_button).performClick();
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(My_ZhiFuActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("365", pay.getStringExtra("price"));

		My_ZhiFuActivity zhifu = TestSupport.launch(pay);
		zhifu.findViewById(R.id.my_zhifu_3).performClick();
		// Payment ends in the "系统错误" toast; waiting for it means the order request has been
		// answered before the stored rows are checked.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "系统错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The user gets exactly one order row, but no subscription row is written and the flag
		// stays empty.
		assertEquals(1, Backend.get().find("order", "user_id", user.get("user_id")).size());
		assertEquals("", App.HuiYuan);
		assertTrue(Backend.get().find("subscription", "userId", user.get("user_id")).isEmpty());
	}

	@Test
	public void storedMembershipShowsExpiry() {
		// A stored subFlag of "1" makes the page set App.HuiYuan to "1", which is what the test
		// waits for; the stored zuihouTime then appears in my_hui_2_2.
		Backend.get().insert("subscription", "userId", user.get("user_id"), "subFlag", "1", "zuihouTime", "2027-12-31");
		final My_HuiYuanActivity page = Robolectric.buildActivity(My_HuiYuanActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(App.HuiYuan);
			}
		});
		assertEquals("您的VIP有效期：2027-12-31", ((TextView) page.findViewById(R.id.my_hui_2_2)).getText().toString());
	}

	@Test
	public void expiredMembershipAsksToRenew() {
		// A subFlag of "2" leaves App.HuiYuan empty, so the test waits on the message view instead
		// of the flag.
		Backend.get().insert("subscription", "userId", user.get("user_id"), "subFlag", "2", "zuihouTime", "2025-01-01");
		final My_HuiYuanActivity page = Robolectric.buildActivity(My_HuiYuanActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.my_hui_2_2)).getText().length() > 0;
			}
		});
		assertEquals("您的会员已过期，请及时续费", ((TextView) page.findViewById(R.id.my_hui_2_2)).getText().toString());
		assertEquals("", App.HuiYuan);
	}

	@Test
	public void membershipPushOpensTheMembershipPage() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app's receivers; the extras JSON with type "4"
		// sends the opened notification to the membership page.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.velvizo")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"4\",\"id\":\"1\"}")
				.putExtra(JPushInterface.EXTRA_ALERT, "会员即将到期"));
		// Idling the main looper runs the receiver now, so its started activity is already queued
		// when it is read.
		shadowOf(app.getMainLooper()).idle();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals("1", main.getStringExtra("huiyuan"));
		// The receiver only starts MainActivity with huiyuan set to "1"; once launched,
		// MainActivity starts My_HuiYuanActivity itself.
		MainActivity screen = TestSupport.launch(main);
		assertEquals(My_HuiYuanActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
