/*
 * Holds one company entry of the list that HeBei_Fragmet fetches, filled by Gson from the reply's
 * content list and read by the adapter and the item click handler.
 */
package com.velvizo.an;

public class HuaBeiBean {
	/**
	 * Every field other than company_id is a String, so Gson stores the reply's text as given, and
	 * a missing key leaves null.
	 */
	private String company_flag;
	private String old_price;
	private String company_diqu;
	private String company_need;
	private String company_time;
	/**
	 * Kept as an int; the item click turns it into a string for the companyId extra, and an entry
	 * without this key reads 0.
	 */
	private int company_id;		//商机的ID
	private String company_name;	//公司的名称
	private String company_pinzhong;
	private String company_price;
	private String company_renzheng;
	private String company_tou;
	/**
	 * The accessors read and write the fields directly, with no checks or conversion.
	 */
	public String getCompany_flag() {
		return company_flag;
	}
	public void setCompany_flag(String company_flag) {
		this.company_flag = company_flag;
	}
	public String getOld_price() {
		return old_price;
	}
	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
	public String getCompany_diqu() {
		return company_diqu;
	}
	public void setCompany_diqu(String company_diqu) {
		this.company_diqu = company_diqu;
	}
	public String getCompany_need() {
		return company_need;
	}
	public void setCompany_need(String company_need) {
		this.company_need = company_need;
	}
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
	public String getCompany_price() {
		return company_price;
	}
	public void setCompany_price(String company_price) {
		this.company_price = company_price;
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
