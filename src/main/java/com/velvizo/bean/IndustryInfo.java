package com.velvizo.bean;

/**
 * An industry the user can belong to; isSelect marks the one chosen in a list.
 */
public class IndustryInfo {

	private Integer industry_id;
	private String industry_name;
	private boolean isSelect;

	public Integer getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(Integer industry_id) {
		this.industry_id = industry_id;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}
}
