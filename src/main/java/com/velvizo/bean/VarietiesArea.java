/*
 * A mutable area record with id, name and trade direction. It is Serializable, so it can travel
 * inside a Bundle or Intent.
 */
package com.velvizo.bean;

import java.io.Serializable;

/**
 * A business area (province) of the user: sale_type 2 supply, 1 purchase.
 */
public class VarietiesArea implements Serializable {

	private String area_id;
	private String area_name;
	/**
	 * Defaults to 0 until set, which is neither of the two direction values.
	 */
	private int sale_type;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public int getSale_type() {
		return sale_type;
	}

	public void setSale_type(int sale_type) {
		this.sale_type = sale_type;
	}
}
