/*
 * Groups two nested holders for user and company details: companyInfo with three location ids, and
 * userInfo with profile and company fields, each set and read through plain accessors. The outer
 * class has no fields or methods of its own and only contains them.
 */
package com.velvizo.bean;

import java.io.Serializable;

public class UserExpandInfo implements Serializable {

    /**
     * Declared without static, so each companyInfo keeps a hidden reference to an enclosing
     * UserExpandInfo and must be created through one, as in outer.new companyInfo().
     */
    public class companyInfo
    {
        private String area_id;
        private String county_id;
        private String province_id;

        public String getProvince_id() {
            return province_id;
        }

        public String getCounty_id() {
            return county_id;
        }

        public String getArea_id() {
            return area_id;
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
    }

    /**
     * Also a non-static inner class, created as outer.new userInfo(); its Strings start null and
     * its ints start at 0.
     */
    public class userInfo
    {
        /**
         * user_id is held as a String here, as it is in User.
         */
        private String user_id;
        private String cust_name;
        private String contact_name;
        private String company_position;
        private String person_img;
        private String wechat_id;
        private int company_type;
        private int industry_id;
        /**
         * isNomal is an int, not a boolean, and reads 0 until setIsNomal is called; no values are
         * checked.
         */
        private int isNomal;

        public void setIsNomal(int isNomal) {
            this.isNomal = isNomal;
        }

        public int getIsNomal() {
            return isNomal;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getCust_name() {
            return cust_name;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getCompany_position() {
            return company_position;
        }

        public String getPerson_img() {
            return person_img;
        }

        public String getWechat_id() {
            return wechat_id;
        }

        public int getCompany_type() {
            return company_type;
        }

        public int getIndustry_id() {
            return industry_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public void setCompany_position(String company_position) {
            this.company_position = company_position;
        }

        public void setPerson_img(String person_img) {
            this.person_img = person_img;
        }

        public void setWechat_id(String wechat_id) {
            this.wechat_id = wechat_id;
        }

        public void setCompany_type(int company_type) {
            this.company_type = company_type;
        }

        public void setIndustry_id(int industry_id) {
            this.industry_id = industry_id;
        }
    }

}
