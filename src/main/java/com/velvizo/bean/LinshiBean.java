/*
 * Holds one product listing: price, status, type, name and description, location ids and names,
 * delivery data, quality measurements, follow information and a list of detail images. All fields
 * are strings except the int grade and the image list. Many setters return this so calls can be
 * chained, e.g. new LinshiBean().setProduct_name(n).setGrade(2), while others, such as the
 * quality-measurement setters, return void, so a chain must end at the first void setter. No
 * setter validates, parses or links fields, so ids, names and numeric text stay exactly as the
 * caller gave them.
 */
package com.velvizo.bean;

import java.util.List;

public class LinshiBean {
	/**
	 * The price is text, so it is neither rounded nor validated; a value like "2300.50" keeps its
	 * exact digits and any formatting.
	 */
	private String product_pricce;
	private String product_status;
	private String product_type;
	private String product_desc;
	private String product_name;
	private String particular_year;
	private String subject_img_path;
	private String source_area;
	private String product_number;
	/**
	 * now_state and product_status are separate strings with no link between them; setting one
	 * never updates the other.
	 */
	private String now_state;
	private String is_powder;
	private String listing_close_date;
	private String tradename_id;
	private String followNum;
	/**
	 * The list reference is stored and returned as given, and it stays null until set, so callers
	 * iterating it must check for null first.
	 */
	private List<ProductImgListBean> product_img_list;
	private String delivery_province_id;
	private String delivery_city_id;
	private String delivery_address;
	/**
	 * grade is the only primitive among the listing fields; it reads 0 until set, which cannot be
	 * told apart from an explicit grade of 0.
	 */
	private int grade;
	private String county;
	private String mildew;
	/**
	 * From here on, two fields are declared per line; each still has its own accessor pair, and
	 * province_id and province_name are not kept in step.
	 */
	private String province_id;					private String province_name;
	private String shengname;					private String shiname;
	private String quname;					private String county_name;
	private String area_name;					private String update_time;
	private String contact_name;					private String isfollow;
	/**
	 * Quality measurements are kept as strings with no unit or numeric check, so "13.5" and
	 * "13.5%" are both stored verbatim.
	 */
	private String water_content;					private String imperfect_grain;
	private String bulk_density;					private String impurity;
	private String color_smell;				private String crude_protein;
	private String crude_ash;				private String crude_fiber;
	/**
	 * Each *_back field has its own accessor pair and is set independently of the value declared
	 * beside it.
	 */
	private String urea_enzyme_activity;	private String urea_enzyme_activity_back;
	private String protein_solubility;		private String protein_solubility_back;
	private String remark;
	private String ts_msg;

	public String getTs_msg() {
		return ts_msg;
	}

	public void setTs_msg(String ts_msg) {
		this.ts_msg = ts_msg;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getIsfollow() {
		return isfollow;
	}

	/**
	 * isfollow is text rather than a boolean, so the accepted values are whatever callers agree
	 * on; nothing here checks them.
	 */
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWater_content() {
		return water_content;
	}

	public void setWater_content(String water_content) {
		this.water_content = water_content;
	}

	public String getImperfect_grain() {
		return imperfect_grain;
	}

	public void setImperfect_grain(String imperfect_grain) {
		this.imperfect_grain = imperfect_grain;
	}

	public String getBulk_density() {
		return bulk_density;
	}

	public void setBulk_density(String bulk_density) {
		this.bulk_density = bulk_density;
	}

	public String getImpurity() {
		return impurity;
	}

	public void setImpurity(String impurity) {
		this.impurity = impurity;
	}

	public String getColor_smell() {
		return color_smell;
	}

	public void setColor_smell(String color_smell) {
		this.color_smell = color_smell;
	}

	public String getCrude_protein() {
		return crude_protein;
	}

	public void setCrude_protein(String crude_protein) {
		this.crude_protein = crude_protein;
	}

	public String getCrude_ash() {
		return crude_ash;
	}

	public void setCrude_ash(String crude_ash) {
		this.crude_ash = crude_ash;
	}

	public String getCrude_fiber() {
		return crude_fiber;
	}

	public void setCrude_fiber(String crude_fiber) {
		this.crude_fiber = crude_fiber;
	}

	public String getUrea_enzyme_activity() {
		return urea_enzyme_activity;
	}

	public void setUrea_enzyme_activity(String urea_enzyme_activity) {
		this.urea_enzyme_activity = urea_enzyme_activity;
	}

	public String getUrea_enzyme_activity_back() {
		return urea_enzyme_activity_back;
	}

	public void setUrea_enzyme_activity_back(String urea_enzyme_activity_back) {
		this.urea_enzyme_activity_back = urea_enzyme_activity_back;
	}

	public String getProtein_solubility() {
		return protein_solubility;
	}

	public void setProtein_solubility(String protein_solubility) {
		this.protein_solubility = protein_solubility;
	}

	public String getProtein_solubility_back() {
		return protein_solubility_back;
	}

	public void setProtein_solubility_back(String protein_solubility_back) {
		this.protein_solubility_back = protein_solubility_back;
	}

	public String getIs_powder() {
		return is_powder;
	}

	public void setIs_powder(String is_powder) {
		this.is_powder = is_powder;
	}

	public String getNow_state() {
		return now_state;
	}

	public void setNow_state(String now_state) {
		this.now_state = now_state;
	}

	public String getListing_close_date() {
		return listing_close_date;
	}

	/**
	 * Returning this lets calls chain, but java.beans.Introspector recognizes only void setters,
	 * so JavaBeans-based tools do not see this property as writable. Changing any setter's return
	 * type changes which properties such tools can set.
	 */
	public LinshiBean setListing_close_date(String listing_close_date) {
		this.listing_close_date = listing_close_date;
		return this;
	}

	public String getFollowNum() {
		return followNum;
	}

	/**
	 * followNum is a string, so a count like "12" must be parsed by the caller before any
	 * arithmetic.
	 */
	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public List<ProductImgListBean> getProduct_img_list() {
		return product_img_list;
	}

	public void setProduct_img_list(List<ProductImgListBean> product_img_list) {
		this.product_img_list = product_img_list;
	}

	public String getMildew() {
		return mildew;
	}

	public LinshiBean setMildew(String mildew) {
		this.mildew = mildew;
		return this;
	}

	public String getProvince_name() {
		return province_name;
	}

	public LinshiBean setProvince_name(String province_name) {
		this.province_name = province_name;
		return this;
	}

	/**
	 * shengname, shiname and quname are set independently of province_name, area_name and
	 * county_name; no setter copies between them.
	 */
	public String getShengname() {
		return shengname;
	}

	public LinshiBean setShengname(String shengname) {
		this.shengname = shengname;
		return this;
	}

	public String getShiname() {
		return shiname;
	}

	public LinshiBean setShiname(String shiname) {
		this.shiname = shiname;
		return this;
	}

	public String getQuname() {
		return quname;
	}

	public LinshiBean setQuname(String quname) {
		this.quname = quname;
		return this;
	}

	public String getCounty_name() {
		return county_name;
	}

	public LinshiBean setCounty_name(String county_name) {
		this.county_name = county_name;
		return this;
	}

	public String getArea_name() {
		return area_name;
	}

	public LinshiBean setArea_name(String area_name) {
		this.area_name = area_name;
		return this;
	}

	public int getGrade() {
		return grade;
	}

	public LinshiBean setGrade(int grade) {
		this.grade = grade;
		return this;
	}


	/**
	 * county and county_name are two distinct fields; setting one leaves the other unchanged.
	 */
	public String getCounty() {
		return county;
	}

	public LinshiBean setCounty(String county) {
		this.county = county;
		return this;
	}


	public String getDelivery_address() {
		return delivery_address;
	}

	public LinshiBean setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
		return this;
	}

	public String getDelivery_city_id() {
		return delivery_city_id;
	}

	public LinshiBean setDelivery_city_id(String delivery_city_id) {
		this.delivery_city_id = delivery_city_id;
		return this;
	}

	public String getDelivery_province_id() {
		return delivery_province_id;
	}

	public LinshiBean setDelivery_province_id(String delivery_province_id) {
		this.delivery_province_id = delivery_province_id;
		return this;
	}


	public String getParticular_year() {
		return particular_year;
	}

	public LinshiBean setParticular_year(String particular_year) {
		this.particular_year = particular_year;
		return this;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public LinshiBean setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
		return this;
	}

	public String getProduct_name() {
		return product_name;
	}

	public LinshiBean setProduct_name(String product_name) {
		this.product_name = product_name;
		return this;
	}

	public String getProduct_number() {
		return product_number;
	}

	public LinshiBean setProduct_number(String product_number) {
		this.product_number = product_number;
		return this;
	}

	public String getProduct_pricce() {
		return product_pricce;
	}

	public LinshiBean setProduct_pricce(String product_pricce) {
		this.product_pricce = product_pricce;
		return this;
	}

	public String getProduct_status() {
		return product_status;
	}

	public LinshiBean setProduct_status(String product_status) {
		this.product_status = product_status;
		return this;
	}

	public String getProduct_type() {
		return product_type;
	}

	public LinshiBean setProduct_type(String product_type) {
		this.product_type = product_type;
		return this;
	}

	public String getProvince_id() {
		return province_id;
	}

	public LinshiBean setProvince_id(String province_id) {
		this.province_id = province_id;
		return this;
	}

	public String getSource_area() {
		return source_area;
	}

	public LinshiBean setSource_area(String source_area) {
		this.source_area = source_area;
		return this;
	}

	public String getSubject_img_path() {
		return subject_img_path;
	}

	public LinshiBean setSubject_img_path(String subject_img_path) {
		this.subject_img_path = subject_img_path;
		return this;
	}

	public String getTradename_id() {
		return tradename_id;
	}

	public LinshiBean setTradename_id(String tradename_id) {
		this.tradename_id = tradename_id;
		return this;
	}

	/**
	 * This is a static nested type, so instances are created without an outer LinshiBean. Each one
	 * holds a single detail image path, and a list of them makes up product_img_list.
	 */
	public static class ProductImgListBean {
		private String detail_img_path;

		public String getDetail_img_path() {
			return detail_img_path;
		}

		public void setDetail_img_path(String detail_img_path) {
			this.detail_img_path = detail_img_path;
		}
	}
}
