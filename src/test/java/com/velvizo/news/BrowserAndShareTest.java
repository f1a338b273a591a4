/*
 * Covers WebViewActivity as the in-app browser: its title and share button, the JavaScript bridge
 * registered as "AndroidFunction", its link handling, and the share sheet ShareActivity reached
 * from the membership page. The tests call the bridge's methods directly, as page script would.
 * Each started screen is read from the activity's queue with getNextStartedActivity, which takes
 * one intent per call, so the reads must follow the order of the calls. The sharing test also
 * checks that no share path sets App.HuiYuan.
 */
package com.velvizo.news;

import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.activity.ShareActivity;
import com.velvizo.activity.WebViewActivity;
import com.velvizo.an.App;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.my.YQTSTXLActivity;
import com.velvizo.txl.TongxunluActivity;
import com.velvizo.view.MyTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserAndShareTest {

	private static final String URL = "http://app.grainhub.example/website-mg/app/app/certificationbenefits.html";
	private Context context;
	/**
	 * The signed-in user's id, which the invite URLs are expected to carry.
	 */
	private String userId;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		// 10 plus a truncated fraction of 89 gives 10 to 98, so the numbers run from 13908000110
		// to 13908000198 and stay clear of ArticleTest's fixed numbers.
		Map<String, Object> user = TestSupport.user("139080001" + (10 + (int) (Math.random() * 89)), "secret1");
		TestSupport.signIn(context, user);
		userId = (String) user.get("user_id");
		// App.HuiYuan is static and can outlive a test, so it is cleared here; the sharing test
		// asserts that it stays "".
		App.HuiYuan = "";
	}

	/**
	 * Opens the page with url and title extras; the title extra becomes the title bar's text.
	 */
	private WebViewActivity browser() {
		return TestSupport.launch(new Intent(context, WebViewActivity.class).putExtra("url", URL).putExtra("title", "认证"));
	}

	/**
	 * Takes the next queued start, so each call pairs with exactly one earlier bridge call.
	 */
	private static String next(WebViewActivity web) {
		return shadowOf(web).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void javascriptBridgeOpensAppScreens() {
		WebViewActivity web = browser();
		assertEquals("认证", ((MyTitleView) web.findViewById(R.id.titleview)).getTv_title().getText().toString());
		// The share button is hidden on this page; it shows on the invite page opened from the
		// membership screen.
		assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals(URL, shadowOf(view).getLastLoadedUrl());

		// Robolectric keeps the object passed to addJavascriptInterface, so the test can call the
		// bridge the way the page's script would.
		WebViewActivity.JavaScriptInterface js = (WebViewActivity.JavaScriptInterface) shadowOf(view).getJavascriptInterface("AndroidFunction");
		js.yqts1();
		assertEquals(YQTSTXLActivity.class.getName(), next(web));
		js.share1();
		assertEquals(TongxunluActivity.class.getName(), next(web));
		// llmsr1 and msrwh1 both restart MainActivity on a cleared task, passing flag 1 or 2 to
		// choose what it shows.
		js.llmsr1(1);
		Intent main = shadowOf(web).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("flag", -1));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		js.msrwh1();
		assertEquals(2, shadowOf(web).getNextStartedActivity().getIntExtra("flag", -1));
		// yqfx1 opens another browser on an invite URL built from the user id with type=2.
		js.yqfx1();
		Intent invite = shadowOf(web).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), invite.getComponent().getClassName());
		assertTrue(invite.getStringExtra("url").endsWith("showShare.do?isWeiXin=1&id=" + userId + "&type=2"));

		// a link to sina.cn goes to the invite page instead
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.sina.cn/a.html"));
		// Returning true keeps the WebView from loading the link itself; the activity has loaded
		// the invite URL with type=1 in its place.
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("showShare.do?isWeiXin=1&id=" + userId + "&type=1"));
		js.clickIknow();
		assertTrue(web.isFinishing());
	}

	@Test
	public void inviteSharingNeverGrantsTheTrialMembership() {
		My_HuiYuanActivity member = Robolectric.buildActivity(My_HuiYuanActivity.class).setup().get();
		// fx_button2 on the membership page opens the browser on the invite page, and that page
		// shows its share button.
		member.findViewById(R.id.fx_button2).performClick();
		WebViewActivity web = TestSupport.launch(shadowOf(member).getNextStartedActivity());
		assertEquals("邀您分享", ((MyTitleView) web.findViewById(R.id.titleview)).getTv_title().getText().toString());
		assertEquals(View.VISIBLE, web.findViewById(R.id.btn_share).getVisibility());
		web.findViewById(R.id.btn_share).performClick();
		Intent sheetIntent = shadowOf(web).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), sheetIntent.getComponent().getClassName());
		final ShareActivity sheet = TestSupport.launch(sheetIntent);
		// When the package is not installed, ll1 only shows a toast and the sheet stays open.
		sheet.findViewById(R.id.ll1).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isFinishing());

		// with WeChat on the device the share goes to the social service, which answers no success
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = weixin.packageName;
		// Registering a PackageInfo with the shadow package manager makes the app see that package
		// as installed.
		shadowOf(context.getPackageManager()).installPackage(weixin);
		sheet.findViewById(R.id.ll2).performClick();
		// The sheet closes whatever the answer; the checks are that no success toast appeared and
		// the flag stayed empty.
		waitUntil(() -> sheet.isFinishing());
		assertFalse(ShadowToast.showedToast("分享成功+SA"));
		assertEquals("", App.HuiYuan);

		// the page's own share, through its JavaScript bridge
		WebView view = (WebView) web.findViewById(R.id.webView);
		((WebViewActivity.JavaScriptInterface) shadowOf(view).getJavascriptInterface("AndroidFunction")).share();
		// The bridge's share reports "分享出错" in a toast; waiting for it means the share has been
		// answered before the checks run.
		waitUntil(() -> "分享出错".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowToast.showedToast("分享成功"));
		assertEquals("", App.HuiYuan);
	}
}
