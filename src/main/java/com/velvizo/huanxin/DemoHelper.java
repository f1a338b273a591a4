package com.velvizo.huanxin;

import com.hyphenate.chat.EMClient;
import com.velvizo.an.App;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;

/**
 * The app's side of the chat client: the chat identity is the app's stored user id.
 */
public class DemoHelper {

	private static DemoHelper instance;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/** Signs the chat client in as the stored user, if there is one, and tells whether it is signed in. */
	public boolean isLoggedIn() {
		String userId = SharedPreferencesUtil.readUserId(App.context);
		if (!StringUtils.isEmpty(userId) && !userId.equals(EMClient.getInstance().getCurrentUser())) {
			EMClient.getInstance().login(userId, "", null);
		}
		return EMClient.getInstance().isLoggedInBefore();
	}
}
