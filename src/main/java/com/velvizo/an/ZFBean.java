/*
 * A plain data holder that pairs an order number with a separate order-info string; both fields
 * start null.
 */
package com.velvizo.an;

public class ZFBean {

	private String order_number;
	private String zfbOrderInfo;
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getZfbOrderInfo() {
		return zfbOrderInfo;
	}
	public void setZfbOrderInfo(String zfbOrderInfo) {
		this.zfbOrderInfo = zfbOrderInfo;
	}
	
}
