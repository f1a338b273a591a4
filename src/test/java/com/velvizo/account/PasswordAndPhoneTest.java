/*
 * Runs the forgotten-password, change-password and change-phone screens against the test backend,
 * typing into their fields and reading their toasts. SMS codes are taken from
 * Backend.get().lastSms once the sent toast has appeared. Each successful flow ends by logging in
 * through LoginActivity with the new details, which shows the change took effect. Where one screen
 * starts another for a result, the test launches the child and waits for it to finish. It then
 * delivers the result to the parent by hand and checks that the parent finishes too.
 */
package com.velvizo.account;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.ForGetPWDActivity;
import com.velvizo.activity.ForGet_SetPWDActivity;
import com.velvizo.activity.LoginActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.backend.Backend;
import com.velvizo.my.ModifyPassWordActivity;
import com.velvizo.my.ModifyPhoneActivity;
import com.velvizo.my.SetPhoneActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/** Forgotten password, change of password and change of phone. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {

	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the latest toast equals text; used where the toast follows a backend reply
	 * rather than the click itself. Only the latest toast is checked, so the wait ends at once if
	 * that toast already shows the text.
	 */
	private static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Polls until the activity has called finish, which these flows use as the sign that a step
	 * succeeded.
	 */
	private static void waitForFinish(final Activity a) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Asks the screen for an SMS code to the phone in et_phone and types in the code that came. */
	private static void getCode(Activity a, String phone) {
		a.findViewById(R.id.tv_huoqu).performClick();
		// Waiting for the sent toast before reading lastSms makes sure the code read is the one
		// this click asked for.
		waitForToast("验证码已发送到您的手机，请查收");
		type(a, R.id.et_yanzhengma, Backend.get().lastSms(phone));
	}

	/**
	 * Builds a fresh LoginActivity, logs in, and passes only if the next screen started is
	 * MainActivity.
	 */
	private void loginWorks(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordThenLoginWithTheNewOne() {
		TestSupport.user("13900000021", "oldpass1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		ForGetPWDActivity forget = TestSupport.launch(shadowOf(login).getNextStartedActivity());
		type(forget, R.id.et_phone, "13900000021");
		getCode(forget, "13900000021");
		forget.findViewById(R.id.btn_next).performClick();
		// The next step receives the checked number in the "phone" extra.
		Intent open = waitForNextActivity(forget);
		assertEquals("13900000021", open.getStringExtra("phone"));
		ForGet_SetPWDActivity set = TestSupport.launch(open);
		type(set, R.id.et_password, "newpass1");
		type(set, R.id.et_password_sure, "newpass1");
		set.findViewById(R.id.btn_wancheng).performClick();
		waitForFinish(set);
		// Hands the set screen's result back under the intent that opened it; the forget screen
		// then finishes too.
		shadowOf(forget).receiveResult(open, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals(true, forget.isFinishing());
		loginWorks("13900000021", "newpass1");
	}

	@Test
	public void forgottenPasswordRefusesWrongInput() {
		TestSupport.user("13900000022", "oldpass1");
		ForGetPWDActivity forget = Robolectric.buildActivity(ForGetPWDActivity.class).setup().get();
		// A number with no account gets the not-registered toast and no code.
		type(forget, R.id.et_phone, "13900000099");
		forget.findViewById(R.id.tv_huoqu).performClick();
		waitForToast("该手机号未注册");
		type(forget, R.id.et_phone, "13900000022");
		getCode(forget, "13900000022");
		String code = Backend.get().lastSms("13900000022");
		// Types a code sure to differ from the one sent: 222222 if the sent code is 111111,
		// otherwise 111111.
		type(forget, R.id.et_yanzhengma, code.equals("111111") ? "222222" : "111111");
		forget.findViewById(R.id.btn_next).performClick();
		waitForToast("验证码错误");
		// A wrong code starts no next screen.
		assertNull(shadowOf(forget).getNextStartedActivity());

		// a new password is only taken for a phone whose code was checked
		ForGet_SetPWDActivity set = TestSupport.launch(new Intent(context, ForGet_SetPWDActivity.class)
				.putExtra("phone", "13900000022"));
		type(set, R.id.et_password, "newpass1");
		type(set, R.id.et_password_sure, "newpass2");
		set.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("两次密码不一致，请确保一致", ShadowToast.getTextOfLatestToast());
		// Only et_password changes, so "new1" still differs from "newpass2". The length toast
		// comes instead of the mismatch toast, so length (4 here, below 6) is checked before the
		// two entries are compared.
		type(set, R.id.et_password, "new1");
		set.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("密码长度最少6位数", ShadowToast.getTextOfLatestToast());
		// Now both entries match, but the phone was not checked on this path. The save is refused
		// with the verify-first toast, and the old password still logs in.
		type(set, R.id.et_password, "newpass2");
		set.findViewById(R.id.btn_wancheng).performClick();
		waitForToast("请先验证手机号");
		loginWorks("13900000022", "oldpass1");
	}

	@Test
	public void changePassword() {
		Map<String, Object> user = TestSupport.user("13900000023", "oldpass1");
		TestSupport.signIn(context, user);
		ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
		// A wrong old password is refused with a toast and the screen stays open.
		type(modify, R.id.et_oldpassword, "wrongpass");
		type(modify, R.id.et_password, "newpass1");
		type(modify, R.id.et_password_sure, "newpass1");
		modify.findViewById(R.id.btn_wancheng).performClick();
		waitForToast("原密码错误");
		type(modify, R.id.et_oldpassword, "oldpass1");
		modify.findViewById(R.id.btn_wancheng).performClick();
		waitForFinish(modify);
		// After the change, the device holds the MD5 of the new password, computed here with the
		// same VelviZoUtil helper.
		assertEquals(VelviZoUtil.getMd5Value("newpass1"), SharedPreferencesUtil.readPassWord(context));
		loginWorks("13900000023", "newpass1");
	}

	@Test
	public void changePhone() {
		Map<String, Object> user = TestSupport.user("13900000024", "secret1");
		// A second account owns 13900000025, so the taken-number refusal can be exercised.
		TestSupport.user("13900000025", "secret1");
		TestSupport.signIn(context, user);
		ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		// The modify screen shows the signed-in number, and the first code goes to that current
		// phone.
		assertEquals("13900000024", ((TextView) modify.findViewById(R.id.et_phone)).getText().toString());
		getCode(modify, "13900000024");
		modify.findViewById(R.id.btn_next).performClick();
		Intent open = waitForNextActivity(modify);
		SetPhoneActivity set = TestSupport.launch(open);
		// a number that another account uses gets no code
		type(set, R.id.et_phone, "13900000025");
		set.findViewById(R.id.tv_huoqu).performClick();
		waitForToast("该手机号已注册");
		type(set, R.id.et_phone, "13900000026");
		getCode(set, "13900000026");
		set.findViewById(R.id.btn_next).performClick();
		waitForFinish(set);
		// Delivering the set screen's result makes the modify screen finish as well.
		shadowOf(modify).receiveResult(open, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals(true, modify.isFinishing());
		// The device now stores the new number, and the old password logs in with it.
		assertEquals("13900000026", SharedPreferencesUtil.readPhone(context));
		loginWorks("13900000026", "secret1");
	}
}
