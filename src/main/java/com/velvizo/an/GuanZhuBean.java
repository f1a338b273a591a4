/*
 * Holds one page of FocusBean entries; getList returns the field as it is.
 */
package com.velvizo.an;

import java.util.List;

/**
 * 关注/被关注列表的一页
 */
public class GuanZhuBean {
	private List<FocusBean> list;

	public List<FocusBean> getList() {
		return list;
	}
}
