/*
 * Holds one user's profile as a plain bean: location ids and names, industry and company data,
 * state codes, contact details, a score, and two lists of VarietiesInfo. Each field is reached
 * only through its own getter and setter, with no checks and no derived values, so callers read
 * back exactly what they stored. Unset object fields stay null and unset int fields stay 0, so a 0
 * cannot be told apart from a missing value.
 */
package com.velvizo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so scoreShowBean, the list objects and
 * their elements must be serializable whenever they are non-null; VarietiesInfo is. The runtime
 * derives the stream id from the class structure, so adding, removing or retyping a field stops
 * earlier serialized forms from reading back.
 */
public class User implements Serializable{

	/**
	 * The three location ids are Strings while province_nameid is an int; nothing here links an id
	 * to its matching name, so setting one leaves the other unchanged.
	 */
	private String province_id;
	private String county_id;
	private String area_id;
	/**
	 * industry_id and company_type are primitives and read as 0 until set.
	 */
	private int industry_id;
	private String industry_name;
	private int company_type;
	/**
	 * areaBuy and areaSale are single Strings kept beside the listBuy and listSale lists; no code
	 * keeps them in step.
	 */
	private String areaBuy;
	private String areaSale;
	/**
	 * card_status and cust_state are int codes while app_state and user_state are Strings; no code
	 * here limits their values.
	 */
	private int card_status;
	private int cust_state;
	private String app_state;
	private String user_state;
	private String cust_name;
	private String cust_id;
	private String user_name;
	private String phone;
	private String erweima;
	private String contact_name;
	/**
	 * Stored by reference, so the getter returns the same object and changes made through it show
	 * up in this User.
	 */
	private ScoreShowBean scoreShowBean;
	private String person_img;
	private String company_position;
	private int score;
	private String province_name;//省份
	private String county_name;//县市
	private String area_name;//所在区域
	private String wechat_id;
	/**
	 * Both lists are kept by reference, not copied: a caller that adds to the list returned by
	 * getListBuy changes this User's data, and either list may be null.
	 */
	private List<VarietiesInfo> listBuy;
	private List<VarietiesInfo> listSale;
	private String user_id;
	private int province_nameid;

	public int getProvince_nameid() {
		return province_nameid;
	}

	public void setProvince_nameid(int province_nameid) {
		this.province_nameid = province_nameid;
	}

	public String getCounty_name() {
		return county_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCounty_id() {
		return county_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setCounty_name(String county_name) {
		this.county_name = county_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public int getCompany_type() {
		return company_type;
	}

	public void setCompany_type(int company_type) {
		this.company_type = company_type;
	}

	public int getIndustry_id() {
		return industry_id;
	}


	public void setIndustry_id(int industry_id) {
		this.industry_id = industry_id;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public ScoreShowBean getScoreShowBean() {
		return scoreShowBean;
	}

	public void setScoreShowBean(ScoreShowBean scoreShowBean) {
		this.scoreShowBean = scoreShowBean;
	}

	public String getUser_state() {
		return user_state;
	}

	public void setUser_state(String user_state) {
		this.user_state = user_state;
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

	public List<VarietiesInfo> getListBuy() {
		return listBuy;
	}

	public void setListBuy(List<VarietiesInfo> listBuy) {
		this.listBuy = listBuy;
	}

	public List<VarietiesInfo> getListSale() {
		return listSale;
	}

	public void setListSale(List<VarietiesInfo> listSale) {
		this.listSale = listSale;
	}

	public String getAreaBuy() {
		return areaBuy;
	}

	public void setAreaBuy(String areaBuy) {
		this.areaBuy = areaBuy;
	}

	public String getAreaSale() {
		return areaSale;
	}

	public void setAreaSale(String areaSale) {
		this.areaSale = areaSale;
	}

	public String getErweima() {
		return erweima;
	}

	public void setErweima(String erweima) {
		this.erweima = erweima;
	}

	public String getWechat_id() {
		return wechat_id;
	}

	public void setWechat_id(String wechat_id) {
		this.wechat_id = wechat_id;
	}

	/**
	 * score is a plain int with no range check; negative values are stored as given.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCust_id() {
		return cust_id;
	}

	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getApp_state() {
		return app_state;
	}

	public void setApp_state(String app_state) {
		this.app_state = app_state;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getCompany_position() {
		return company_position;
	}

	public void setCompany_position(String company_position) {
		this.company_position = company_position;
	}
}
