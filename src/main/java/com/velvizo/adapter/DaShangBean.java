/*
 * Holds four String values, each with a getter and a setter, with no validation or conversion.
 */
package com.velvizo.adapter;

public class DaShangBean {
	private String futures_name;

	private String futures_price;

	/**
	 * Kept as text; this class does no numeric parsing of it.
	 */
	private String up_down;

	private String transaction_volume;


	public String getFutures_name() {
		return futures_name;
	}

	public void setFutures_name(String futures_name) {
		this.futures_name = futures_name;
	}

	public String getFutures_price() {
		return futures_price;
	}

	public void setFutures_price(String futures_price) {
		this.futures_price = futures_price;
	}

	public String getUp_down() {
		return up_down;
	}

	public void setUp_down(String up_down) {
		this.up_down = up_down;
	}

	public String getTransaction_volume() {
		return transaction_volume;
	}

	public void setTransaction_volume(String transaction_volume) {
		this.transaction_volume = transaction_volume;
	}

}
