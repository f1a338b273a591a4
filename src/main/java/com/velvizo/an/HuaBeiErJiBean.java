package com.velvizo.an;

import java.util.List;

/**
 * One page of a company price list: the content of the company list replies.
 */
public class HuaBeiErJiBean {
	private List<HuaBeiBean> list;

	public List<HuaBeiBean> getList() {
		return list;
	}

	public void setList(List<HuaBeiBean> list) {
		this.list = list;
	}
}
