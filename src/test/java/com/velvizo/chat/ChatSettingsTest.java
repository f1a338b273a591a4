/*
 * Robolectric tests of ChatSettingActivity, the per-partner chat settings reached from the chat's
 * title bar. They cover the blacklist switch, clearing history, reporting the partner and choosing
 * a background. Each test signs in me and creates a partner whose card has passed, and
 * openSettings returns the screen only after the partner's profile has loaded. Message checks go
 * through ChatSupport.send and messages, which sign the chat client in as another user for the
 * call and then switch back. Results are checked against the chat client, the backend's report
 * table and a reopened chat.
 */
package com.velvizo.chat;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.chat.ChatSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.an.App;
import com.velvizo.backend.Backend;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.my.ChatSettingActivity;
import com.velvizo.my.ReportActivity;
import com.velvizo.my.SetChatBackgroundActivity;
import com.velvizo.xiangceutil.XiangCeActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

	private Map<String, Object> me;
	private Map<String, Object> partner;

	@Before
	public void setUp() {
		TestSupport.backend();
		App.HuiYuan = "1";
		// Both users get card status 2 (passed) and company state 0; the partner also gets a
		// position for the settings screen to show.
		me = ChatSupport.user(2, 0);
		partner = ChatSupport.user(2, 1);
		partner.put("company_position", "采购经理");
		ChatSupport.signIn(me);
	}

	/** The settings of the chat with partner, opened from the chat's title bar. */
	private ChatSettingActivity openSettings() {
		ChatActivity chat = ChatSupport.openChat(partner);
		ChatSupport.withText(chat.getWindow().getDecorView(), "设置").performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		// The settings screen learns which partner it belongs to through twoUserId.
		assertEquals(id(partner), next.getStringExtra("twoUserId"));
		final ChatSettingActivity settings = TestSupport.launch(next);
		// The position label fills asynchronously, so seeing it means the profile reply has been
		// applied.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "采购经理".equals(((TextView) settings.findViewById(R.id.label_position)).getText().toString());
			}
		});
		return settings;
	}

	@Test
	public void blockStopsThePartnersMessagesUntilUnblocked() throws Exception {
		ChatSettingActivity settings = openSettings();
		assertEquals(partner.get("contact_name"), ((TextView) settings.findViewById(R.id.label_user_name)).getText().toString());
		// The switch reports success at once, but the server blacklist updates later, so the test
		// polls it.
		settings.findViewById(R.id.view_switch).performClick();
		assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return EMClient.getInstance().contactManager().getBlackListFromServer().contains(id(partner));
			}
		});
		// While the block is on, the partner's message fails and nothing reaches the signed-in
		// user's conversation.
		assertEquals(EMMessage.Status.FAIL, ChatSupport.send(id(partner), id(me), "在吗").status());
		assertTrue(ChatSupport.messages(me, partner).isEmpty());

		// reopened, the switch shows the block, and a tap lifts it
		openSettings().findViewById(R.id.view_switch).performClick();
		assertEquals("移除黑名单成功", ShadowToast.getTextOfLatestToast());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return EMClient.getInstance().contactManager().getBlackListFromServer().isEmpty();
			}
		});
		// After unblocking, the same text goes through. The conversation then holds only this one
		// message, so the blocked message was never stored.
		assertEquals(EMMessage.Status.SUCCESS, ChatSupport.send(id(partner), id(me), "在吗").status());
		assertEquals(1, ChatSupport.messages(me, partner).size());
	}

	@Test
	public void aFailedBlockTurnsTheSwitchBackOff() {
		ChatSettingActivity settings = openSettings();
		// Signing out of the chat client makes the block request fail.
		EMClient.getInstance().logout(false, null);
		settings.findViewById(R.id.view_switch).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "加入黑名单失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Once signed back in, the next tap blocks successfully, which shows the failed attempt
		// left the switch off.
		EMClient.getInstance().login(id(me), "", null);
		settings.findViewById(R.id.view_switch).performClick();
		assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearHistory() {
		ChatSupport.send(id(partner), id(me), "玉米什么价");
		ChatSettingActivity settings = openSettings();
		// ll2 asks for confirmation, and tv_ok in that dialog clears the conversation.
		settings.findViewById(R.id.ll2).performClick();
		ChatSupport.dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
		assertTrue(ChatSupport.messages(me, partner).isEmpty());
	}

	@Test
	public void report() {
		ChatSettingActivity settings = openSettings();
		settings.findViewById(R.id.ll4).performClick();
		ReportActivity report = TestSupport.launch(shadowOf(settings).getNextStartedActivity());
		ListView list = (ListView) report.findViewById(R.id.list);
		// There are seven report reasons; the row at position 1 is stored as report_type 2, along
		// with the reported partner's id.
		assertEquals(7, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		ChatSupport.dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "您的举报信息已提交，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A successful report closes the screen.
		assertTrue(report.isFinishing());
		Map<String, Object> row = Backend.get().first("report", "user_id", id(me));
		assertEquals(id(partner), row.get("two_user_id"));
		assertEquals(2, row.get("report_type"));
	}

	@Test
	public void reportOfUnknownUserIsRefused() {
		// The backend does not know 404404, so the report is refused and the screen stays open.
		final ReportActivity report = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
				.putExtra("twoUserId", "404404").putExtra("userName", "某人"));
		ListView list = (ListView) report.findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).performClick();
		ChatSupport.dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "被举报的用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!report.isFinishing());
	}

	@Test
	public void backgroundIsKeptForThePair() throws Exception {
		ChatSettingActivity settings = openSettings();
		settings.findViewById(R.id.ll1).performClick();
		SetChatBackgroundActivity background = TestSupport.launch(shadowOf(settings).getNextStartedActivity());
		File old = picture("old.png");
		File chosen = picture("chosen.png");
		// A background is chosen twice through the album screen, and each choice is confirmed by
		// its own toast.
		for (File f : new File[] { old, chosen }) {
			background.findViewById(R.id.ll1).performClick();
			Intent album = shadowOf(background).getNextStartedActivity();
			assertEquals(XiangCeActivity1.class.getName(), album.getComponent().getClassName());
			shadowOf(background).receiveResult(album, 10, new Intent().putExtra("imagePath", f.getAbsolutePath()));
			assertEquals("设置聊天背景成功", ShadowToast.getTextOfLatestToast());
		}
		background.findViewById(R.id.back).performClick();
		// Back returns result code 10 to the settings screen.
		assertEquals(10, shadowOf(background).getResultCode());

		ChatActivity chat = ChatSupport.openChat(partner);
		BitmapDrawable shown = (BitmapDrawable) chat.getSupportFragmentManager().findFragmentById(R.id.container).getView()
				.getBackground();
		// Width 8 is the 16-pixel picture at half size, so the chat shows a chosen picture as its
		// background for this partner.
		assertEquals(8, shown.getBitmap().getWidth());
		// another partner keeps the plain background
		ChatActivity other = ChatSupport.openChat(ChatSupport.user(2, 0));
		assertTrue(!(other.getSupportFragmentManager().findFragmentById(R.id.container).getView()
				.getBackground() instanceof BitmapDrawable));
	}

	/** A 16x16 picture file (shown at half size, as the chat loads backgrounds). */
	private File picture(String name) throws Exception {
		// Written under the app's files directory so that the path handed to the background screen
		// is readable by the app.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
