/*
 * Carries one followed user's profile fields for FocusAdapter, exposed through plain getters and
 * setters. Implementing Serializable lets an instance be passed as a Serializable Intent extra or
 * Bundle value.
 */
package com.velvizo.an;

import java.io.Serializable;

public class FocusBean implements Serializable{

	/**
	 * FocusAdapter sends this id, as text, in the twoUserId extra when a row is tapped.
	 */
	private int user_id;
	
	private String contact_name;// 用户名称
	private String cust_name;
	private String company_position;
	private int company_type;// 企业身份
	/**
	 * FocusAdapter shows this field in the address label and hides the label when it is empty.
	 */
	private String province_name;// 省
	private String county_name;// 区县
	private String area_name;
	/**
	 * Shown as the row's variety text, or blank when empty.
	 */
	private String varieties;// 品种
	/**
	 * Int fields default to 0 when no value is set, and FocusAdapter treats 0 as unverified for
	 * both card_status and cust_state.
	 */
	private int card_status;// 个人认证状态，2认证通过
	/**
	 * A non-empty value is passed straight to ImageLoader as the avatar address.
	 */
	private String person_img;// 头像
	private int cust_state;// 企业认证状态，1认证通过
	private String industry_name;// 行业
	
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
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
	public String getCounty_name() {
		return county_name;
	}
	public void setCounty_name(String county_name) {
		this.county_name = county_name;
	}
	public String getCust_name() {
		return cust_name;
	}
	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getPerson_img() {
		return person_img;
	}
	public void setPerson_img(String person_img) {
		this.person_img = person_img;
	}
	public String getIndustry_name() {
		return industry_name;
	}
	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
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
	public int getCust_state() {
		return cust_state;
	}
	public void setCust_state(int cust_state) {
		this.cust_state = cust_state;
	}
	public int getCard_status() {
		return card_status;
	}
	public void setCard_status(int card_status) {
		this.card_status = card_status;
	}
	public int getCompany_type() {
		return company_type;
	}
	public void setCompany_type(int company_type) {
		this.company_type = company_type;
	}
	
}
