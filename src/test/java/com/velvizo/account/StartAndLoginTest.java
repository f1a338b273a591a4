/*
 * Covers how the app starts and signs in against the test backend. This includes the splash
 * screen's choice between the guide, login and main screens, login by phone and password with its
 * refusals, and registration by SMS code followed by the first login. Accounts are made with
 * TestSupport.user; where a stored session is needed, they are put on the device with signIn
 * before the splash screen is built. Each test checks the class of the next started activity and,
 * where it matters, what SharedPreferencesUtil holds afterwards.
 */
package com.velvizo.account;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.LoginActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.activity.RegisterActivity;
import com.velvizo.activity.SplashActivity;
import com.velvizo.activity.YinDaoActivity;
import com.velvizo.backend.Backend;
import com.velvizo.utils.SharedPreferencesUtil;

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
public class StartAndLoginTest {

	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunOpensGuideThenLogin() {
		// With no user signed in, the splash screen goes to the guide.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = waitForNextActivity(splash);
		assertEquals(YinDaoActivity.class.getName(), guide.getComponent().getClassName());
		YinDaoActivity yindao = TestSupport.launch(guide);
		// The guide's start button opens login directly.
		yindao.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(yindao).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedUserIsLoggedInSilently() {
		Map<String, Object> user = TestSupport.user("13800000001", "secret1");
		// A stored user whose password still matches the backend goes straight to MainActivity.
		TestSupport.signIn(context, user);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
	}

	@Test
	public void storedUserWithChangedPasswordGoesToLogin() {
		Map<String, Object> user = TestSupport.user("13800000002", "secret1");
		TestSupport.signIn(context, user);
		// Changing passwd in the backend's user map after signIn makes the stored password stale.
		user.put("passwd", "changed-elsewhere");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
		// The splash screen then leaves the stored user id empty.
		assertEquals("", SharedPreferencesUtil.readUserId(context));
	}

	@Test
	public void loginWithPhoneAndPassword() {
		TestSupport.user("13800000003", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000003");
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
		// A successful login stores the phone on the device.
		assertEquals("13800000003", SharedPreferencesUtil.readPhone(context));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		TestSupport.user("13800000004", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty phone is refused first, before the password is looked at.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000004");
		((EditText) login.findViewById(R.id.et_password)).setText("");
		login.findViewById(R.id.btn_login).performClick();
		// An empty password is refused at once, read without waiting.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password depends on the backend's answer, so the toast is waited for rather than
		// read right after the click.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused login starts no screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerThenLogin() {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_phone)).setText("13800000005");
		register.findViewById(R.id.tv_huoqu).performClick();
		// The wait needs both the recorded SMS and the sent toast, so the code is read only after
		// the request has gone through.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Backend.get().lastSms("13800000005") != null
						&& "验证码已发送到您的手机，请查收".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) register.findViewById(R.id.et_yanzhengma)).setText(Backend.get().lastSms("13800000005"));
		((EditText) register.findViewById(R.id.et_password)).setText("newpass1");
		register.findViewById(R.id.btn_register).performClick();
		// The register screen finishes on success.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return register.isFinishing();
			}
		});
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The new login screen is filled in with the number just registered.
		assertEquals("13800000005", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
		((EditText) login.findViewById(R.id.et_password)).setText("newpass1");
		login.findViewById(R.id.btn_login).performClick();
		Intent next = waitForNextActivity(login);
		assertNotNull(next);
		// A new account's first login leads to RegisterUserInfoActivity, checked here by the end
		// of the class name.
		assertTrue(next.getComponent().getClassName().endsWith("RegisterUserInfoActivity"));
	}
}
