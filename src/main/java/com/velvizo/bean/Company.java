/*
 * A read-only company record. It has getters only, so its values come from parsing a reply. The
 * location is kept at three levels, province, area and county, each as an id and a display name.
 * It is Serializable, so it can be put in a Bundle or Intent as a whole.
 */
package com.velvizo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's company as the company endpoints reply it: names, logo, introduction, address and the
 * company's own content sections.
 */
public class Company implements Serializable {

	private String cust_id;
	private String cust_name;
	private String short_name;
	private String company_logo;
	private String company_introduce;
	private String province_id;
	private String province_name;
	private String area_id;
	private String area_name;
	private String county_id;
	private String county_name;
	/**
	 * Serializing the company writes this list too. A non-empty list therefore needs Serializable
	 * ContentInfo objects, or writing fails at runtime.
	 */
	private List<ContentInfo> contentInfos;

	public String getCust_id() {
		return cust_id;
	}

	public String getCust_name() {
		return cust_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public String getCompany_introduce() {
		return company_introduce;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getCounty_id() {
		return county_id;
	}

	public String getCounty_name() {
		return county_name;
	}

	public List<ContentInfo> getContentInfos() {
		return contentInfos;
	}
}
