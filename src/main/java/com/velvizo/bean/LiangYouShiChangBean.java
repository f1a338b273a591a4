/*
 * Holds one market entry as five strings (an id, a name, a pinzhong field, an add time and an
 * image reference), each read and written directly with no conversion or validation.
 */
package com.velvizo.bean;

public class LiangYouShiChangBean {
	/**
	 * The id is a String, not a number, so any comparison or sort by it is textual: "10" sorts
	 * before "9".
	 */
	private String grain_market_id;
	private String grain_market_name;
	private String grain_market_pinzhong;
	private String add_time;
	private String grain_market_image;

	public String getGrain_market_image() {
		return grain_market_image;
	}

	public void setGrain_market_image(String grain_market_image) {
		this.grain_market_image = grain_market_image;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGrain_market_id() {
		return grain_market_id;
	}

	public void setGrain_market_id(String grain_market_id) {
		this.grain_market_id = grain_market_id;
	}

	public String getGrain_market_name() {
		return grain_market_name;
	}

	public void setGrain_market_name(String grain_market_name) {
		this.grain_market_name = grain_market_name;
	}

	public String getGrain_market_pinzhong() {
		return grain_market_pinzhong;
	}

	public void setGrain_market_pinzhong(String grain_market_pinzhong) {
		this.grain_market_pinzhong = grain_market_pinzhong;
	}
}
