package com.velvizo.bean;

/**
 * The membership's price as the backend's goods record gives it.
 */
public class GetPriceBean {

	private String orderUnitPrice;

	public String getOrderUnitPrice() {
		return orderUnitPrice;
	}

	public void setOrderUnitPrice(String orderUnitPrice) {
		this.orderUnitPrice = orderUnitPrice;
	}
}
