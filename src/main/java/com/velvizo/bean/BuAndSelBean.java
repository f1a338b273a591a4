/*
 * Holds one listing row as plain text. Every field, including ids, price, date and status, is a
 * String that defaults to null, and the class only stores and returns values, with no checks or
 * conversion. Callers that need numbers must parse them and handle null or non-numeric text
 * themselves. Accessor names copy the field names exactly, underscores and the product_pricce
 * spelling included, so code that matches properties by name must keep that spelling.
 */
package com.velvizo.bean;

public class BuAndSelBean {
    private String oper_time;//日期
    /**
     * Kept as text, so two ids match only by string equality; "01" and "1" are different values
     * here.
     */
    private String product_id;

    /**
     * A String code, so callers compare it with equals, and it may be null until set.
     */
    private String product_type;//出产或求购


    /**
     * A separate String from product_id; the class never derives one from the other.
     */
    private String product_number;//编号
    private String add_user;//联系人
    private String area_name;
    /**
     * Stored as text, while CP_List holds card_status as an int; any copy between the two needs an
     * explicit conversion.
     */
    private String card_status;//认证
    private String county_name;
    private String cust_name;//公司名字
    private String cust_state;
    private String delivery_address;
    /**
     * Delivery place is held as province and city ids plus a free-text address; nothing here
     * checks that they agree.
     */
    private String delivery_city_id;
    private String delivery_province_id;
    private String grade;//级别
    private String product_name;//大豆 米
    /**
     * Price as raw text with no rounding or unit applied, so "12.50" and "12.5" stay distinct
     * strings.
     */
    private String product_pricce;//单价
    private String province_name;
    /**
     * These three name fields sit alongside province_name, area_name and county_name; each has its
     * own setter and none is filled from another.
     */
    private String quname;//县
    private String shengname;//省
    private String shiname;//市
    private String tradename;//交易品类
    private String tradename_id;
    private String subject_img_path;

    //区块链数据
    private String rsrv_str1;

    public String getRsrv_str1() {
        return rsrv_str1;
    }

    public void setRsrv_str1(String rsrv_str1) {
        this.rsrv_str1 = rsrv_str1;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getOper_time() {
        return oper_time;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }

    public String getProduct_pricce() {
        return product_pricce;
    }

    public void setProduct_pricce(String product_pricce) {
        this.product_pricce = product_pricce;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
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

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getDelivery_city_id() {
        return delivery_city_id;
    }

    public void setDelivery_city_id(String delivery_city_id) {
        this.delivery_city_id = delivery_city_id;
    }

    public String getDelivery_province_id() {
        return delivery_province_id;
    }

    public void setDelivery_province_id(String delivery_province_id) {
        this.delivery_province_id = delivery_province_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getQuname() {
        return quname;
    }

    public void setQuname(String quname) {
        this.quname = quname;
    }

    public String getShengname() {
        return shengname;
    }

    public void setShengname(String shengname) {
        this.shengname = shengname;
    }

    public String getShiname() {
        return shiname;
    }

    public void setShiname(String shiname) {
        this.shiname = shiname;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }

    public String getTradename() {
        return tradename;
    }

    public void setTradename(String tradename) {
        this.tradename = tradename;
    }

    public String getSubject_img_path() {
        return subject_img_path;
    }

    public void setSubject_img_path(String subject_img_path) {
        this.subject_img_path = subject_img_path;
    }

    public String getCard_status() {
        return card_status;
    }

    public void setCard_status(String card_status) {
        this.card_status = card_status;
    }

    public String getCust_state() {
        return cust_state;
    }

    public void setCust_state(String cust_state) {
        this.cust_state = cust_state;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
