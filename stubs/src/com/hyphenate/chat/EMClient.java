/*
 * Stand-in for the Hyphenate chat client (a chat server, not rebuilt): one client per process,
 * signed in as whoever the app names. Its chat and contact managers keep every user's
 * conversations and black lists in this process.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient INSTANCE = new EMClient();

	private String currentUser;
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMContactManager contactManager = new EMContactManager(this);

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public synchronized void login(String userName, String password, EMCallBack callBack) {
		currentUser = userName;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public synchronized void logout(boolean unbindToken, EMCallBack callBack) {
		currentUser = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public synchronized boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}
}
