/*
 * A read-only reply: one Tongxunlu per number plus a single message text.
 */
package com.velvizo.bean;

import java.util.List;

/**
 * 手机号是否已注册、是否在通讯录中：每个号码一条，及邀请短信的内容。
 */
public class TxuExist {
	private List<Tongxunlu> list;
	private String message;

	public List<Tongxunlu> getList() {
		return list;
	}

	public String getMessage() {
		return message;
	}
}
