/*
 * Holds one product listing's details as mutable fields. Each field has its own getter and setter,
 * with no validation, conversion or derived values. Every field is a String except grade, an int,
 * so quality figures such as water content or crude protein are kept as the exact text given, and
 * an unset grade reads as 0 rather than null. Some setters return void and others return this, so
 * a call chain can only continue through the ones that return the bean. A nested static class
 * carries a single image path string.
 */
package com.velvizo.bean;

public class LinshiBean2 {

    /**
     * Kept as one String rather than a list. The bean never splits or parses it, so the image data
     * comes back in the same form it was stored.
     */
    private String product_img_list;
    //是否关注
    private String isfollow;
    /**
     * The field and its accessors getProduct_pricce and setProduct_pricce share this exact
     * spelling, so anything that matches members by name must use it as written.
     */
    private String product_pricce;
    /**
     * The quality measurements from here on are plain text. A value such as "13.5" is stored and
     * returned verbatim, with no range check or numeric parsing, so callers that compare or total
     * them must parse first.
     */
    private String imperfect_grain;
    private String bulk_density;
    private String impurity;
    private String color_smell;
    private String crude_protein;
    private String crude_ash;
    private String crude_fiber;
    /**
     * Paired fields like this one and urea_enzyme_activity_back are independent: no code here
     * keeps them in step, so setting one leaves the other unchanged.
     */
    private String urea_enzyme_activity;
    private String urea_enzyme_activity_back;
    private String protein_solubility;
    private String protein_solubility_back;
    private String is_powder;
    private String source_area;
    private String listing_close_date;
    private String product_desc;
    private String product_number;
    /**
     * product_status and now_state are separate String fields with no link between them, so
     * updating one never changes the other.
     */
    private String product_status;
    private String tradename_id;
    private String county_name;
    /**
     * The only primitive field. A new bean reports 0 here until setGrade is called, so 0 cannot
     * distinguish an unset grade from an explicit one, unlike the String fields, which start as
     * null.
     */
    private int grade;
    private String product_name;
    private String area_name;
    private String subject_img_path;
    private String quname;
    private String remark;
    private String county;
    private String delivery_address;
    private String delivery_city_id;
    private String delivery_province_id;
    private String particular_year;
    private String product_type;
    private String water_content;
    private String now_state;
    private String followNum;
    private String mildew;  //霉变率
    private String province_id;//出售人所在地（省）id
    private String province_name;//出售人所在地（省）
    /**
     * province_name and shengname have separate setters, and nothing here copies one into the
     * other. A reader must check whichever one was actually filled.
     */
    private String shengname;//出售人所在地（省）
    private String shiname;//出售人所在地（市）
    private String contact_name; //联系人

        public String getContact_name() {
            return contact_name;
        }

        /**
         * Returns void, unlike most location and product setters further down, so it cannot sit in
         * the middle of a call chain.
         */
        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }
    public String getIsfollow() {
        return isfollow;
    }

    /**
     * The follow flag is a String rather than a boolean, so any follow check compares text, and
     * null means it was never set.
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

    public String getProvince_id() {
        return province_id;
    }

    /**
     * Returns this so calls can chain. For example, new
     * LinshiBean2().setProvince_id(a).setShengname(b).setShiname(c) assigns all three fields on
     * the same bean.
     */
    public LinshiBean2 setProvince_id(String province_id) {
        this.province_id = province_id;
        return this;
    }

    public String getProvince_name() {
        return province_name;
    }

    public LinshiBean2 setProvince_name(String province_name) {
        this.province_name = province_name;
        return this;
    }

    public String getShengname() {
        return shengname;
    }

    public LinshiBean2 setShengname(String shengname) {
        this.shengname = shengname;
        return this;
    }

    public String getShiname() {
        return shiname;
    }

    public LinshiBean2 setShiname(String shiname) {
        this.shiname = shiname;
        return this;
    }

    /**
     * The closing date is stored as a String, so no date format is enforced or parsed here.
     */
    public LinshiBean2 setListing_close_date(String listing_close_date) {
        this.listing_close_date = listing_close_date;
        return this;
    }

    public String getFollowNum() {
        return followNum;
    }

    /**
     * followNum is text, so changing the count means parsing it, adjusting the number, and storing
     * the new String back through this void setter.
     */
    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getProduct_img_list() {
        return product_img_list;
    }

    public LinshiBean2 setProduct_img_list(String product_img_list) {
        this.product_img_list = product_img_list;
        return this;
    }

    public String getMildew() {
        return mildew;
    }

    public LinshiBean2 setMildew(String mildew) {
        this.mildew = mildew;
        return this;
    }

    /**
     * Static, so an instance can be created without an outer LinshiBean2. Its single path is
     * independent of the outer product_img_list String, which this class never converts into these
     * objects.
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

    public String getProduct_pricce() {
        return product_pricce;
    }

    public LinshiBean2 setProduct_pricce(String product_pricce) {
        this.product_pricce = product_pricce;
        return this;
    }

    public String getCounty() {
        return county;
    }

    public LinshiBean2 setCounty(String county) {
        this.county = county;
        return this;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public LinshiBean2 setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
        return this;
    }

    public String getDelivery_city_id() {
        return delivery_city_id;
    }

    public LinshiBean2 setDelivery_city_id(String delivery_city_id) {
        this.delivery_city_id = delivery_city_id;
        return this;
    }

    public String getDelivery_province_id() {
        return delivery_province_id;
    }

    public LinshiBean2 setDelivery_province_id(String delivery_province_id) {
        this.delivery_province_id = delivery_province_id;
        return this;
    }

    public String getParticular_year() {
        return particular_year;
    }

    public LinshiBean2 setParticular_year(String particular_year) {
        this.particular_year = particular_year;
        return this;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public LinshiBean2 setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
        return this;
    }

    public String getProduct_name() {
        return product_name;
    }

    public LinshiBean2 setProduct_name(String product_name) {
        this.product_name = product_name;
        return this;
    }

    public String getProduct_number() {
        return product_number;
    }

    public LinshiBean2 setProduct_number(String product_number) {
        this.product_number = product_number;
        return this;
    }


    public String getProduct_status() {
        return product_status;
    }

    public LinshiBean2 setProduct_status(String product_status) {
        this.product_status = product_status;
        return this;
    }

    public String getProduct_type() {
        return product_type;
    }

    public LinshiBean2 setProduct_type(String product_type) {
        this.product_type = product_type;
        return this;
    }

    public String getSource_area() {
        return source_area;
    }

    public LinshiBean2 setSource_area(String source_area) {
        this.source_area = source_area;
        return this;
    }

    public String getSubject_img_path() {
        return subject_img_path;
    }

    public LinshiBean2 setSubject_img_path(String subject_img_path) {
        this.subject_img_path = subject_img_path;
        return this;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public LinshiBean2 setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
        return this;
    }

    public String getQuname() {
        return quname;
    }

    public LinshiBean2 setQuname(String quname) {
        this.quname = quname;
        return this;
    }

    public String getCounty_name() {
        return county_name;
    }

    public LinshiBean2 setCounty_name(String county_name) {
        this.county_name = county_name;
        return this;
    }

    public String getArea_name() {
        return area_name;
    }

    public LinshiBean2 setArea_name(String area_name) {
        this.area_name = area_name;
        return this;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Accepts any int, including negatives or 0, since no range is checked, and returns this so a
     * chain can continue.
     */
    public LinshiBean2 setGrade(int grade) {
        this.grade = grade;
        return this;
    }
}
