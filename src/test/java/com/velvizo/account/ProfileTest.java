/*
 * Drives RegisterUserInfoActivity, the profile screen reached after registering, with its avatar,
 * industry and city pickers, against the test backend. A user is created through AccountApi and
 * signed in, and the profile is opened and held until its replies arrive. Each picker is then
 * launched from the intent the profile started, clicked through, and its result delivered back
 * with returnResult. Tests check the backend user map, the screen a save leads to, a reopen
 * showing the saved values, an industry added in the picker, and the order of field refusals. tag
 * and returnResult are package-visible and shared with the other account tests.
 */
package com.velvizo.account;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.activity.ChoiceHangYeActivity;
import com.velvizo.activity.RegisterUserInfoActivity;
import com.velvizo.activity.XuanZeCityActivity;
import com.velvizo.backend.AccountApi;
import com.velvizo.backend.Backend;
import com.velvizo.utils.VelviZoUtil;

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

/** Completing the profile after registering: RegisterUserInfoActivity with its industry and city pickers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	/** A user who has just registered (app_state 10), stored on the device. */
	private Map<String, Object> newUser(String phone) {
		// AccountApi.newUser gets the MD5 of secret1, not the plain text, and the map it returns
		// is the one the tests later inspect.
		Map<String, Object> user = AccountApi.newUser(Backend.get(), phone, VelviZoUtil.getMd5Value("secret1"));
		// Signing in stores this user on the device, so the screens opened afterwards act for this
		// account.
		TestSupport.signIn(context, user);
		return user;
	}

	/** Opens the profile once both its replies, the person's and the company's, have come (the dialog goes at the first). */
	private RegisterUserInfoActivity openProfile(Intent intent) {
		RegisterUserInfoActivity a = TestSupport.launch(intent);
		TestSupport.waitForReplies();
		return a;
	}

	/** The tag in a TagCloudLayout whose text is name. */
	static View tag(ViewGroup tags, String name) {
		for (int i = 0; i < tags.getChildCount(); i++) {
			TextView text = (TextView) tags.getChildAt(i).findViewById(R.id.text);
			if (name.equals(text.getText().toString())) {
				// The clickable part is the ll_tag view inside the child, not the child itself.
				return tags.getChildAt(i).findViewById(R.id.ll_tag);
			}
		}
		// Throws instead of returning null when no tag matches; BusinessVarietiesTest's
		// pickVarieties catches this to try the next group.
		throw new AssertionError("no tag " + name);
	}

	/** Runs the industry picker that the profile opened and picks name. */
	private void pickIndustry(RegisterUserInfoActivity profile, String name) {
		profile.findViewById(R.id.ll_hangye).performClick();
		Intent open = waitForNextActivity(profile);
		final ChoiceHangYeActivity choice = TestSupport.launch(open);
		final ViewGroup tags = (ViewGroup) choice.findViewById(R.id.taglayout);
		// The tag layout gets children only once the industries arrive, so wait for the first one.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags.getChildCount() > 0;
			}
		});
		tag(tags, name).performClick();
		choice.findViewById(R.id.btn_wancheng).performClick();
		// returnResult passes only if Done has finished the picker.
		returnResult(profile, open, choice);
	}

	/** Runs the city picker that the profile opened: a province, then a city. */
	private void pickCity(RegisterUserInfoActivity profile, String province, String city) {
		profile.findViewById(R.id.ll_address).performClick();
		Intent open = waitForNextActivity(profile);
		XuanZeCityActivity picker = TestSupport.launch(open);
		final ListView list = (ListView) picker.findViewById(R.id.list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Clicking a province replaces the list with that province's cities.
		row(list, province).performClick();
		// The change is detected by row 0 reading 全部, which heads the city list. Picking that row
		// chooses the whole province, e.g. 吉林省 with 全部 gives the address 吉林省.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "全部".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name))
						.getText().toString());
			}
		});
		row(list, city).performClick();
		// The city click alone is expected to finish the picker; there is no Done press here.
		returnResult(profile, open, picker);
	}

	/**
	 * Searches rows by tv_name text through freshly built views and returns the first match;
	 * throws AssertionError when none matches.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Asserts the callee has finished, then gives its result code and intent to the caller under
	 * the opening intent, as the system would when the callee closes.
	 */
	static void returnResult(Activity caller, Intent open, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(open, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void completeProfileThenSeeItAgain() {
		Map<String, Object> user = newUser("13900000001");
		RegisterUserInfoActivity profile = openProfile(new Intent(context, RegisterUserInfoActivity.class));
		type(profile, R.id.et_nickname, "张三");
		type(profile, R.id.et_weixin, "zhangsan01");
		type(profile, R.id.et_compname, "郑州粮油贸易有限公司");
		type(profile, R.id.et_zhiwei, "经理");
		// the avatar picker answers 20 with the index of a default avatar
		profile.findViewById(R.id.ll_touxiang).performClick();
		Intent avatar = waitForNextActivity(profile);
		// The profile opens the avatar picker with isTouXiang set to 1.
		assertEquals(1, avatar.getIntExtra("isTouXiang", 0));
		// Index 2 in the reply is later saved as person_img touxiang3.png, so the file number is
		// the index plus one.
		shadowOf(profile).receiveResult(avatar, 20, new Intent().putExtra("name", 2));
		pickIndustry(profile, "饲料加工");
		pickCity(profile, "河南省", "郑州市");
		assertEquals("饲料加工", text(profile, R.id.tv_hangye));
		assertEquals("河南省郑州市", text(profile, R.id.et_compaddress));
		// ll_leixing2 sets the company type; without it the save is refused, as the last test
		// shows.
		profile.findViewById(R.id.ll_leixing2).performClick();
		profile.findViewById(R.id.btn_baocun).performClick();
		// A full save moves on to AuthenticationActivity with renzheng 稍后认证, and the user's
		// app_state changes from 10 to 1.
		Intent next = waitForNextActivity(profile);
		assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("稍后认证", next.getStringExtra("renzheng"));
		assertEquals("1", user.get("app_state"));
		assertEquals("touxiang3.png", user.get("person_img"));

		// reopened from the settings (flag 1): everything shows again, and the short name is saved too
		Intent again = new Intent(context, RegisterUserInfoActivity.class).putExtra("flag", 1);
		final RegisterUserInfoActivity reopened = openProfile(again);
		assertEquals("张三", text(reopened, R.id.et_nickname));
		assertEquals("zhangsan01", text(reopened, R.id.et_weixin));
		assertEquals("郑州粮油贸易有限公司", text(reopened, R.id.et_compname));
		assertEquals("经理", text(reopened, R.id.et_zhiwei));
		assertEquals("饲料加工", text(reopened, R.id.tv_hangye));
		assertEquals("河南省郑州市", text(reopened, R.id.et_compaddress));
		type(reopened, R.id.et_logo, "郑粮");
		reopened.findViewById(R.id.btn_baocun).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reopened.isFinishing();
			}
		});
		// A third open shows the short name that the flag-1 save stored.
		RegisterUserInfoActivity third = openProfile(again);
		assertEquals("郑粮", text(third, R.id.et_logo));
	}

	@Test
	public void addedIndustryIsChosenAndListedAfterwards() {
		newUser("13900000002");
		Intent open = new Intent(context, ChoiceHangYeActivity.class);
		ChoiceHangYeActivity choice = TestSupport.launch(open);
		choice.findViewById(R.id.ll_add_hangye).performClick();
		// The add button shows a dialog, taken here from Robolectric's record of the latest
		// dialog.
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.tv_ok).performClick();
		// An empty name is refused with a toast, and the same dialog is used again below.
		assertEquals("请输入行业", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_name)).setText("玉米深加工");
		add.findViewById(R.id.tv_ok).performClick();
		final ChoiceHangYeActivity c = choice;
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return c.isFinishing();
			}
		});
		// A named industry finishes the picker at once with result code 10 and the name in
		// industry_name.
		assertEquals(10, shadowOf(choice).getResultCode());
		assertEquals("玉米深加工", shadowOf(choice).getResultIntent().getStringExtra("industry_name"));

		// opened again with that choice: the new industry is listed and chosen
		final ChoiceHangYeActivity again = TestSupport.launch(open.putExtra("industry_name", "玉米深加工"));
		final ViewGroup tags = (ViewGroup) again.findViewById(R.id.taglayout);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags.getChildCount() > 0;
			}
		});
		assertNotNull(tag(tags, "玉米深加工"));
		again.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("玉米深加工", shadowOf(again).getResultIntent().getStringExtra("industry_name"));
	}

	@Test
	public void profileRefusesMissingOrWrongFields() {
		Map<String, Object> user = newUser("13900000003");
		RegisterUserInfoActivity profile = openProfile(new Intent(context, RegisterUserInfoActivity.class));
		// Each save reports only the first failing field. The order seen is name, name characters,
		// company address, position, industry, then company type.
		profile.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.et_nickname, "张三3");
		profile.findViewById(R.id.btn_baocun).performClick();
		// 张三3 contains a digit, so the name check refuses it.
		assertEquals("姓名只能输入汉字和字母", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.et_nickname, "李四");
		type(profile, R.id.et_compname, "公司");
		profile.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请输入公司地址", ShadowToast.getTextOfLatestToast());
		pickCity(profile, "吉林省", "全部");
		assertEquals("吉林省", text(profile, R.id.et_compaddress));
		profile.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请输入职位", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.et_zhiwei, "经理");
		profile.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
		pickIndustry(profile, "粮食贸易");
		profile.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请选择企业类型", ShadowToast.getTextOfLatestToast());
		// Refused saves leave app_state at 10 and start no screen.
		assertEquals("10", user.get("app_state"));
		assertEquals(null, shadowOf(profile).getNextStartedActivity());
	}
}
