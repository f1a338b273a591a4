/*
 * Holds one customer's company authentication record as plain mutable state: each private field
 * has a public getter that returns it unchanged and a setter that overwrites it, with no
 * validation, trimming or cross-field checks. The three document numbers sit beside image fields
 * for the same documents, and region ids sit beside region names, but nothing keeps any of these
 * pairs in step. Unset String fields read as null and unset int fields read as 0, so callers
 * cannot tell an unset int from an explicit 0.
 */
package com.velvizo.bean;

public class CompanyAuth {

    private String business_license;//营业执照
    private String tax_reg;//税务登记证
    private String org_code;//组织机构代码
    private String cust_id;
    /**
     * Stored as a raw int with no range check, so any value a caller passes is kept as given.
     */
    private int cust_state;
    private String province_id;
    private String area_id;
    private String user_id;
    private String cust_name;
    private String back_reson;
    /**
     * Kept as an int flag rather than a boolean, so values other than 0 and 1 pass through
     * unchecked; a fresh object reports 0.
     */
    private int if_three_in_one;//是否三证合一
    private String group_contract_phone;
    /**
     * Each image field is independent of the number field for the same document above; setting one
     * never fills or clears the other.
     */
    private String business_license_image;//营业执照
    private String tax_reg_image;//税务登记证
    private String org_code_image;//组织机构代码
    /**
     * The name fields are independent of province_id and area_id: setting an id does not look up,
     * replace or clear the matching name, so a caller that changes a region must set both the id
     * and the name.
     */
    private String province_name;
    private String area_name;



    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }

    public String getTax_reg() {
        return tax_reg;
    }

    public void setTax_reg(String tax_reg) {
        this.tax_reg = tax_reg;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public int getCust_state() {
        return cust_state;
    }

    public void setCust_state(int cust_state) {
        this.cust_state = cust_state;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getBack_reson() {
        return back_reson;
    }

    public void setBack_reson(String back_reson) {
        this.back_reson = back_reson;
    }

    public int getIf_three_in_one() {
        return if_three_in_one;
    }

    public void setIf_three_in_one(int if_three_in_one) {
        this.if_three_in_one = if_three_in_one;
    }

    public String getGroup_contract_phone() {
        return group_contract_phone;
    }

    public void setGroup_contract_phone(String group_contract_phone) {
        this.group_contract_phone = group_contract_phone;
    }

    public String getBusiness_license_image() {
        return business_license_image;
    }

    public void setBusiness_license_image(String business_license_image) {
        this.business_license_image = business_license_image;
    }

    public String getTax_reg_image() {
        return tax_reg_image;
    }

    public void setTax_reg_image(String tax_reg_image) {
        this.tax_reg_image = tax_reg_image;
    }

    public String getOrg_code_image() {
        return org_code_image;
    }

    public void setOrg_code_image(String org_code_image) {
        this.org_code_image = org_code_image;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }
}
