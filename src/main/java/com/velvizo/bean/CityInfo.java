package com.velvizo.bean;

/**
 * An area (province, city or county) from the area lists; level is set by the picker that shows it.
 */
public class CityInfo {

	private String area_id;
	private String area_name;
	private int level;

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
