/*
 * Flat record of one entry with region names, company and contact details, status ints and a
 * variety string. Getters and setters copy values straight through, except that the varieties
 * field is reachable under two property names, and the user id exists as two distinct fields that
 * are never synchronized.
 */
package com.velvizo.bean;

public class HomeBuyBean {

	private String area_name;
	private String county_name;
	private String company_type;
	private String industry_name;
	private String cust_name;
	private String company_position;
	private String contact_name;
	private String person_img;
	private String varieties;
	/**
	 * card_status, notice_type and cust_state are plain ints that default to 0 and take any value
	 * without a range check.
	 */
	private int card_status;
	/**
	 * create_time is held as text and never parsed here.
	 */
	private String create_time;
	private int notice_type;
	private String province_name;
	private int cust_state;
	/**
	 * USER_ID and user_id are separate fields despite the shared name: after setUSER_ID(5),
	 * getUser_id() still returns 0, so a mapper that fills only one key leaves the other at its
	 * default.
	 */
	private int USER_ID;
	private int user_id;
	/**
	 * areaNames is unrelated to area_name; neither setter touches the other field.
	 */
	private String areaNames;

	public int getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(int USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(int notice_type) {
		this.notice_type = notice_type;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getCounty_name() {
		return county_name;
	}

	public void setCounty_name(String county_name) {
		this.county_name = county_name;
	}

	public String getCompany_type() {
		return company_type;
	}

	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getCompany_position() {
		return company_position;
	}

	public void setCompany_position(String company_position) {
		this.company_position = company_position;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getPerson_img() {
		return person_img;
	}

	public void setPerson_img(String person_img) {
		this.person_img = person_img;
	}

	/**
	 * getVariety/setVariety and getVarieties/setVarieties share the varieties field, so both
	 * property names always read the same value and the later write replaces the earlier one.
	 */
	public String getVariety() {
		return varieties;
	}

	public void setVariety(String variety) {
		this.varieties = variety;
	}

	public String getAreaNames() {
		return areaNames;
	}

	public void setAreaNames(String areaNames) {
		this.areaNames = areaNames;
	}

	public int getCard_status() {
		return card_status;
	}

	public void setCard_status(int card_status) {
		this.card_status = card_status;
	}

	public int getCust_state() {
		return cust_state;
	}

	public void setCust_state(int cust_state) {
		this.cust_state = cust_state;
	}

	public String getVarieties() {
		return varieties;
	}

	public void setVarieties(String varieties) {
		this.varieties = varieties;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
