package com.velvizo.bean;

import java.util.List;

/**
 * One page of a Hainan company list: the content of the Hainan list replies.
 */
public class HainanBean {
	private List<HannanBean> list;

	public List<HannanBean> getList() {
		return list;
	}

	public void setList(List<HannanBean> list) {
		this.list = list;
	}
}
