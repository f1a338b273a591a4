/*
 * One Robolectric test of MessageMiShuActivity's three tabs: a feedback chat with the service
 * account cccccc, system news sent by bbbbbb, and a list of common questions. shown() idles the
 * main looper so pending fragment transactions commit. It then returns the first fragment that is
 * not hidden, or null if all of them are.
 */
package com.velvizo.chat;

import static com.velvizo.chat.ChatSupport.id;
import static com.velvizo.chat.ChatSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.txl.MessageMiShuActivity;
import com.velvizo.txl.MessageQuestionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

	@Test
	public void systemNewsFeedbackAndQuestions() {
		TestSupport.backend();
		Map<String, Object> me = ChatSupport.user(0, 0);
		ChatSupport.signIn(me);
		// Sent before the screen opens so that the system tab has a message to list.
		ChatSupport.send("bbbbbb", id(me), "您的企业认证已通过");

		MessageMiShuActivity mishu = Robolectric.buildActivity(MessageMiShuActivity.class).setup().get();
		// opens on the feedback tab: a chat with the service account
		View feedback = shown(mishu).getView();
		ChatSupport.find(feedback, EditText.class).setText("希望增加大豆行情");
		withText(feedback, "发送").performClick();
		// The feedback lands in cccccc's conversation with this user; messages() reads it by
		// signing the chat client in as cccccc.
		List<EMMessage> sent = ChatSupport.messages("cccccc", id(me));
		assertEquals("希望增加大豆行情", ((EMTextMessageBody) sent.get(0).getBody()).getMessage());

		mishu.findViewById(R.id.ll_tab_xitong).performClick();
		View system = shown(mishu).getView();
		assertNotNull(withText(system, "您的企业认证已通过"));
		// The system tab is read-only and has no send button.
		assertNull(withText(system, "发送"));

		mishu.findViewById(R.id.ll_tab_wenti).performClick();
		ExpandableListView questions = (ExpandableListView) ((MessageQuestionFragment) shown(mishu)).getView();
		// There are five question groups, and the first answer comes from the mishu_answers string
		// array.
		assertEquals(5, questions.getExpandableListAdapter().getGroupCount());
		questions.expandGroup(0);
		assertEquals(mishu.getResources().getStringArray(R.array.mishu_answers)[0],
				((java.util.Map<?, ?>) questions.getExpandableListAdapter().getChild(0, 0)).get("text"));
	}

	private static Fragment shown(MessageMiShuActivity mishu) {
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		for (Fragment f : mishu.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}
}
