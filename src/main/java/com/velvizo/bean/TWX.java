/*
 * Fixed once built, since it has no setters: the numbers as one joined string, plus the contacts.
 */
package com.velvizo.bean;

import java.util.List;

/**
 * 手机通讯录读取结果：号码（逗号分隔）和联系人列表。
 */
public class TWX {
	private String phone;
	private List<SortModel> list;

	public TWX(String phone, List<SortModel> list) {
		this.phone = phone;
		this.list = list;
	}

	public String getPhone() {
		return phone;
	}

	public List<SortModel> getList() {
		return list;
	}
}
