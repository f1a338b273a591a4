package com.velvizo.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.velvizo.TestSupport;
import com.velvizo.huanxin.ChatActivity;
import com.velvizo.huanxin.DemoHelper;
import com.velvizo.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared by the chat tests: users with given verifications, signing in, the chat screen and its views. */
final class ChatSupport {

	private ChatSupport() {
	}

	/** A user whose business card (2 = passed) and company (1 = passed) verifications are as given. */
	static Map<String, Object> user(int cardStatus, int custState) {
		Map<String, Object> user = TestSupport.user("137" + (10000000 + (int) (Math.random() * 89999999)), "secret1");
		user.put("card_status", cardStatus);
		user.put("cust_state", custState);
		user.put("card_path", cardStatus == 2 ? "http://img.example/card" + user.get("user_id") + ".jpg" : "");
		return user;
	}

	static String id(Map<String, Object> user) {
		return String.valueOf(user.get("user_id"));
	}

	/** Stores the user on the device and signs the chat client in, as the app's start does. */
	static void signIn(Map<String, Object> user) {
		TestSupport.signIn(RuntimeEnvironment.getApplication(), user);
		SharedPreferencesUtil.writeNickName(String.valueOf(user.get("contact_name")), RuntimeEnvironment.getApplication());
		DemoHelper.getInstance().isLoggedIn();
	}

	/** Opens the chat with partner as the screens that offer a private message do. */
	static ChatActivity openChat(Map<String, Object> partner) {
		Context context = RuntimeEnvironment.getApplication();
		return TestSupport.launch(new Intent(context, ChatActivity.class).putExtra("userId", id(partner))
				.putExtra("userName", String.valueOf(partner.get("contact_name"))));
	}

	/**
	 * Opens the chat and waits until it has loaded the exchange state with partner (once the chats
	 * opened before have had their replies, which store that state too).
	 */
	static ChatActivity openLoadedChat(Map<String, Object> partner) {
		final Context context = RuntimeEnvironment.getApplication();
		TestSupport.waitForReplies();
		SharedPreferencesUtil.writeCardState(-1, context);
		ChatActivity chat = openChat(partner);
		TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SharedPreferencesUtil.readCardState(context) != -1;
			}
		});
		return chat;
	}

	/** Opens the exchange bar through the input menu and taps the button labelled text. */
	static void tapExchange(android.app.Activity chat, String text) {
		View root = chat.getWindow().getDecorView();
		if (withText(root, text) == null) {
			withText(root, "+").performClick();
			withText(root, "交换").performClick();
		}
		((View) withText(root, text).getParent()).performClick();
	}

	/** The shown view whose text is exactly text, or null. */
	static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The latest dialog on screen that holds the view id, or null. */
	static android.app.Dialog dialogWith(int id) {
		List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The rows of the chat shown in the activity. */
	static List<View> rows(android.app.Activity chat) {
		ListView list = find(chat.getWindow().getDecorView(), ListView.class);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** owner's messages with partner, as text. */
	static List<String> texts(Map<String, Object> owner, Map<String, Object> partner) {
		List<String> texts = new ArrayList<String>();
		for (EMMessage m : messages(owner, partner)) {
			texts.add(((EMTextMessageBody) m.getBody()).getMessage());
		}
		return texts;
	}

	/** from's chat client sends text to to, as his own device would; returns the sent message. */
	static EMMessage send(String from, String to, String text) {
		String current = EMClient.getInstance().getCurrentUser();
		EMClient.getInstance().login(from, "", null);
		EMMessage message = EMMessage.createTxtSendMessage(text, to);
		EMClient.getInstance().chatManager().sendMessage(message);
		EMClient.getInstance().login(current, "", null);
		return message;
	}

	static List<EMMessage> messages(Map<String, Object> owner, Map<String, Object> partner) {
		return messages(id(owner), id(partner));
	}

	static List<EMMessage> messages(String owner, String partner) {
		String current = EMClient.getInstance().getCurrentUser();
		EMClient.getInstance().login(owner, "", null);
		List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(partner).getAllMessages();
		EMClient.getInstance().login(current, "", null);
		return all;
	}
}
