/*
 * Serializable record for one company entry: an int id plus string fields that are stored and
 * returned exactly as set, with no parsing or validation.
 */
package com.velvizo.bean;

import java.io.Serializable;

public class HannanBean implements Serializable{
	/**
	 * Primitive int, so an entry whose id was never set reads 0 rather than null, and 0 cannot be
	 * told apart from a real id of 0.
	 */
	private int company_id;
	private String company_name;
	private String company_pinzhong;
	private String company_renzheng;
	/**
	 * The time is kept as a plain string; nothing here parses or formats it, so every reader and
	 * writer must agree on its layout.
	 */
	private String company_time;
	private String company_tou;

	public String getCompany_time() {
		return company_time;
	}
	public void setCompany_time(String company_time) {
		this.company_time = company_time;
	}
	public int getCompany_id() {
		return company_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCompany_pinzhong() {
		return company_pinzhong;
	}
	public void setCompany_pinzhong(String company_pinzhong) {
		this.company_pinzhong = company_pinzhong;
	}
	public String getCompany_renzheng() {
		return company_renzheng;
	}
	public void setCompany_renzheng(String company_renzheng) {
		this.company_renzheng = company_renzheng;
	}
	public String getCompany_tou() {
		return company_tou;
	}
	public void setCompany_tou(String company_tou) {
		this.company_tou = company_tou;
	}
}
