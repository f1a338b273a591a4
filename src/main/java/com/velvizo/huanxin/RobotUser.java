/*
 * An EaseUser subtype built only from a username, adding no state.
 */
package com.velvizo.huanxin;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
