/*
 * Stand-in for the Hyphenate chat client (a chat server, not rebuilt): one client per process,
 * signed in as whoever the app names.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient INSTANCE = new EMClient();

	private String currentUser;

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
}
