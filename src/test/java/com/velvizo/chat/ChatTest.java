/*
 * Drives the chat screen under Robolectric: sending text, an emoji from the panel and two big
 * expressions, copying and deleting through the long-press menu, and the dialogs that turn away a
 * non-member or an unverified user. setUp prepares the backend, sets App.HuiYuan to "1", makes two
 * users and signs in as me. Tests that need another state change the flag or sign in again before
 * opening a chat. Conversations are read back through ChatSupport from either side, so each
 * message is checked both where it was sent and where it arrived.
 */
package com.velvizo.chat;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.chat.ChatSupport.id;
import static com.velvizo.chat.ChatSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.an.App;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.backend.Backend;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.huanxin.ContextMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private Map<String, Object> me;
	private Map<String, Object> partner;

	@Before
	public void setUp() {
		TestSupport.backend();
		App.HuiYuan = "1";
		me = ChatSupport.user(2, 0);
		partner = ChatSupport.user(2, 0);
		ChatSupport.signIn(me);
	}

	@Test
	public void textAndEmojiReachBothConversations() {
		ChatActivity chat = ChatSupport.openChat(partner);
		View root = chat.getWindow().getDecorView();
		EditText input = ChatSupport.find(root, EditText.class);
		// The typed text is sent first; the emoji then tapped in the panel only fills the input,
		// as the assert below shows, and needs its own tap on 发送.
		input.setText("你好，玉米还有货吗");
		withText(root, "发送").performClick();
		withText(root, "表情").performClick();
		withText(root, "\uD83D\uDC4D").performClick();
		assertEquals("\uD83D\uDC4D", input.getText().toString());
		withText(root, "发送").performClick();
		// The two big expressions are sent on tap, with no 发送, and are stored as the bracketed
		// texts that are third and fourth in sent.
		withText(root, "\uD83E\uDD1D").performClick();
		withText(root, "\uD83D\uDC4C").performClick();

		List<String> sent = Arrays.asList("你好，玉米还有货吗", "\uD83D\uDC4D", "[成交]", "[好的]");
		assertEquals(sent, ChatSupport.texts(me, partner));
		assertEquals(sent, ChatSupport.texts(partner, me));
		// Every message in the partner's copy of the conversation must be incoming and from me.
		for (EMMessage m : ChatSupport.messages(partner, me)) {
			assertEquals(EMMessage.Direct.RECEIVE, m.direct());
			assertEquals(id(me), m.getFrom());
		}
		// My chat record in the backend is updated asynchronously, so the test polls until its
		// count reaches the four messages sent.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Map<String, Object> record = Backend.get().first("chat_record", "user_id", id(me));
				return record != null && (Integer) record.get("count") == 4;
			}
		});
		// the partner is reminded once, not for every message
		assertEquals(1, Backend.get().find("register_message", "user_id", id(partner)).size());

		// Signing in as the partner and opening a chat with me shows the same four rows from the
		// receiving side.
		ChatSupport.signIn(partner);
		ChatActivity other = ChatSupport.openChat(me);
		List<View> rows = ChatSupport.rows(other);
		assertEquals(4, rows.size());
		assertTrue(withText(rows.get(0), "你好，玉米还有货吗") != null);
		// big expressions show their emoji, on both sides
		for (List<View> side : Arrays.asList(rows, ChatSupport.rows(chat))) {
			assertTrue(withText(side.get(2), "\uD83E\uDD1D") != null);
			assertTrue(withText(side.get(3), "\uD83D\uDC4C") != null);
		}
	}

	@Test
	public void longPressCopiesOrDeletesAMessage() {
		ChatSupport.send(id(partner), id(me), "东北玉米2200一吨");
		ChatSupport.send(id(partner), id(me), "要多少");
		ChatActivity chat = ChatSupport.openChat(partner);
		// Row 0 is read again on each pass: result 1 copies the first message and leaves the rows
		// as they were, then result 2 deletes that same message.
		for (int result = 1; result <= 2; result++) {
			View bubble = ChatSupport.find(ChatSupport.rows(chat).get(0), TextView.class);
			bubble.performLongClick();
			// getNextStartedActivity takes the menu intent off the started queue, and
			// receiveResult answers it as if the menu returned that result code with no data.
			Intent menu = shadowOf(chat).getNextStartedActivity();
			assertEquals(ContextMenuActivity.class.getName(), menu.getComponent().getClassName());
			shadowOf(chat).receiveResult(menu, result, null);
		}
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("东北玉米2200一吨", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Only the partner's second message is left, both in my conversation and on screen.
		assertEquals(Arrays.asList("要多少"), ChatSupport.texts(me, partner));
		assertEquals(1, ChatSupport.rows(chat).size());
	}

	@Test
	public void nonMemberIsSentToMembership() {
		App.HuiYuan = "";
		ChatActivity chat = ChatSupport.openChat(partner);
		// With the flag empty, opening the chat shows a dialog whose tv_cancel button leads to the
		// membership page and finishes the chat.
		ChatSupport.dialogWith(R.id.tv_cancel).findViewById(R.id.tv_cancel).performClick();
		assertEquals(My_HuiYuanActivity.class.getName(),
				shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void unverifiedMemberIsSentToVerification() {
		Map<String, Object> unverified = ChatSupport.user(1, 0);
		ChatSupport.signIn(unverified);
		final ChatActivity chat = ChatSupport.openChat(partner);
		// The dialog may not be showing yet right after opening, so the test polls until a dialog
		// with tv_cancel reads 去认证.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ChatSupport.dialogWith(R.id.tv_cancel);
				return d != null && "去认证".equals(((TextView) d.findViewById(R.id.tv_cancel)).getText().toString());
			}
		});
		ChatSupport.dialogWith(R.id.tv_cancel).findViewById(R.id.tv_cancel).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
		// The verification page is opened with flag 1.
		assertEquals(1, next.getIntExtra("flag", 0));
	}
}
