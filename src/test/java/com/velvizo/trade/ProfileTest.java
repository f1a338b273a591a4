/*
 * Exercises a trader's profile (UserDetailActivity) and the own page (MyUserDetailActivity)
 * against traders seeded with TradeData and AuthApi. Each test launches a screen with a user id as
 * a string extra, under the key twoUserId or userId. It waits for the loaded labels and then
 * checks text, visibility, follow rows in the backend, and the intents that buttons start.
 * App.HuiYuan is static, so setUp resets it to "", and one test sets it to "1" to take the member
 * path.
 */
package com.velvizo.trade;

import static com.velvizo.TestSupport.text;
import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.an.App;
import com.velvizo.an.MyUserDetailActivity;
import com.velvizo.backend.AuthApi;
import com.velvizo.backend.Backend;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.MyPhone;
import com.velvizo.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A trader's profile (card, company, varieties, follow, posts) and my own page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Backend b;
	private Context context;
	private Map<String, Object> me;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		App.HuiYuan = "";
		// The signed-in user is also a trader with a company, and the own-page test reads that
		// company name back.
		me = TradeData.trader("13988" + b.newId() + "01", "我自己", "自家粮行", 0, "37", "3701", "", 0, 1, "小麦");
		TestSupport.signIn(context, me);
	}

	/**
	 * The extra key differs by screen: UserDetailActivity reads twoUserId, MyUserDetailActivity
	 * reads userId.
	 */
	private static <T extends Activity> T open(Class<T> type, String key, Object userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra(key, String.valueOf(userId));
		return TestSupport.launch(intent);
	}

	@Test
	public void traderProfileShowsCardCompanyAndIsFollowed() {
		Map<String, Object> t = TradeData.trader("13988" + b.newId() + "02", "主页用户", "主页粮油", 0, "23", "2301",
				"230102", 2, 1, "玉米", "小麦", "大豆", "稻谷", "高粱", "大麦", "豆粕");
		// Fields are put on the returned company map after creation, and the profile shows them,
		// so the map is the stored company.
		Map<String, Object> company = AuthApi.company(b, t, false);
		company.put("company_introduce", "专营东北玉米");
		company.put("province_name", "黑龙江省");
		company.put("area_name", "哈尔滨市");
		company.put("county_name", "道里区");
		// A single block with titleIsshow 1 is expected to become the single child of
		// ll_comp_info.
		b.insert("customcontent", "id", b.newId(), "companyId", company.get("cust_id"), "title", "仓储能力",
				"customContent", "十万吨", "titleIsshow", 1);

		final UserDetailActivity profile = open(UserDetailActivity.class, "twoUserId", t.get("user_id"));
		waitUntil(() -> "公司：主页粮油".equals(text(profile, R.id.tv_gongsi)));
		assertEquals("主页用户", text(profile, R.id.tv_title));
		assertEquals("地区：黑龙江省哈尔滨市道里区", text(profile, R.id.tv_diqu));
		assertEquals("电话号：付费后可见！", text(profile, R.id.label_shoujihao));
		assertEquals("专营东北玉米", text(profile, R.id.label_qiyejieshao));
		LinearLayout blocks = (LinearLayout) profile.findViewById(R.id.ll_comp_info);
		assertEquals(1, blocks.getChildCount());
		assertEquals("十万吨", ((TextView) blocks.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("全部商品（7）>>", text(profile, R.id.tv_tag));
		// The tag toggles its label synchronously on click, with no reload.
		profile.findViewById(R.id.tv_tag).performClick();
		assertEquals("展示部分>>", text(profile, R.id.tv_tag));

		profile.findViewById(R.id.btn_add).performClick();
		waitUntil(() -> "已关注".equals(text(profile, R.id.btn_add)));
		assertNotNull(b.first("follow", "user_id", me.get("user_id"), "be_user_id", t.get("user_id")));
		// Unfollowing asks for confirmation first; tv_ok on the latest dialog confirms it, and
		// then the follow row is gone.
		profile.findViewById(R.id.btn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitUntil(() -> "加关注".equals(text(profile, R.id.btn_add)));
		assertNull(b.first("follow", "user_id", me.get("user_id"), "be_user_id", t.get("user_id")));

		// the phone is for members only; the posts open the trader's food-circle page
		profile.findViewById(R.id.btn_phone).performClick();
		// With App.HuiYuan empty, the phone button shows the members-only dialog instead of
		// dialing.
		Dialog member = ShadowDialog.getLatestDialog();
		assertEquals("该功能仅对会员开放，请先开通会员",
				((TextView) member.findViewById(R.id.tv_content)).getText().toString());
		member.dismiss();
		profile.findViewById(R.id.tag_enter_lyq).performClick();
		Intent posts = waitForNextActivity(profile);
		assertEquals(MyPhone.class.getName(), posts.getComponent().getClassName());
		assertEquals(String.valueOf(t.get("user_id")), posts.getStringExtra("userid"));
	}

	@Test
	public void memberPhoneOnAProfileThatFailedToLoadDialsNothing() {
		App.HuiYuan = "1";
		// A user id of "0" loads no profile, so the member's phone press must start no activity.
		UserDetailActivity profile = open(UserDetailActivity.class, "twoUserId", "0");
		// Waiting for the failed load to answer makes sure the press happens after the screen has
		// handled it.
		TestSupport.waitForReplies();
		profile.findViewById(R.id.btn_phone).performClick();
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void ownProfileHidesFollowAndChat() {
		UserDetailActivity profile = open(UserDetailActivity.class, "twoUserId", me.get("user_id"));
		// Checked right after launch with no wait: the frame holding follow and chat is already
		// hidden for the viewer's own id.
		assertEquals(View.GONE, profile.findViewById(R.id.fl_xiangqing_framelayout).getVisibility());
	}

	@Test
	public void myPageShowsMyCardAndEditLink() {
		final MyUserDetailActivity mine = open(MyUserDetailActivity.class, "userId", me.get("user_id"));
		waitUntil(() -> "我自己".equals(text(mine, R.id.my_label_user_name))
				&& String.valueOf(me.get("cust_id")).equals(SharedPreferencesUtil.readCustId(context)));
		// On the own page the phone is shown in full, unlike the masked phone on other users'
		// screens.
		assertEquals("电话：" + me.get("phone"), text(mine, R.id.my_label_shoujihao));
		assertEquals("自家粮行", text(mine, R.id.tv_gongsi));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.my_label_xiugai).getVisibility());

		Map<String, Object> other = TradeData.trader("13988" + b.newId() + "03", "别人", "别家粮行", 0, "37", "3701", "",
				0, 0);
		final MyUserDetailActivity others = open(MyUserDetailActivity.class, "userId", other.get("user_id"));
		waitUntil(() -> "别人".equals(text(others, R.id.my_label_user_name)));
		// On another user's page the edit link is hidden.
		assertEquals(View.GONE, others.findViewById(R.id.my_label_xiugai).getVisibility());
	}

	@Test
	public void myPageWithoutACompanyIgnoresTheIntroductionIcon() {
		Map<String, Object> lone = TestSupport.user("13988" + b.newId() + "04", "secret1");
		TestSupport.signIn(context, lone);
		MyUserDetailActivity mine = open(MyUserDetailActivity.class, "userId", lone.get("user_id"));
		TestSupport.waitForReplies();
		// Without a company the introduction icon has nothing to open, so pressing it starts no
		// activity.
		mine.findViewById(R.id.img_jieshao).performClick();
		assertNull(shadowOf(mine).getNextStartedActivity());
	}
}
