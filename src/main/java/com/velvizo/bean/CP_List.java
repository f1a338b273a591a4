/*
 * Carries the full detail of one trade listing: identity, seller, origin and delivery places,
 * quality test values, pricing, payment terms and detail image ids. Most measured values and codes
 * are Strings, while flags and several codes are ints that default to 0, so an unset int cannot be
 * told apart from a real 0. The class holds no logic: each field has exactly one getter and one
 * setter, five of which return this for chaining while the rest return void. Because it implements
 * Serializable, every value stored in it must itself be serializable, including the List assigned
 * to product_img_list.
 */
package com.velvizo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape; adding,
 * removing or retyping a field changes it, and copies serialized before the change no longer
 * deserialize.
 */
public class CP_List implements Serializable {
    private String person_img; //个人头像(顾客的)
    private String cust_name; //顾客名字

    /**
     * An int with no null state: a listing that never sets it reads 0, the same as an explicit 0.
     */
    private int quality; //优质订单-优订

    /**
     * cust_state and card_state are ints, so a missing value reads 0 rather than null.
     */
    private int cust_state; //出价-竞标引用
    private int card_state; //出价-竞标引用
    /**
     * Numeric here but text in BuAndSelBean and Collect_bean; comparing across them needs a
     * conversion such as Integer.parseInt, which throws on null or non-numeric input.
     */
    private int product_id; //出价-竞标引用
    /**
     * Kept as text so storage loses no precision; arithmetic needs parsing first, e.g. new
     * BigDecimal(value), which throws on null or blank input.
     */
    private String product_pricce; //出价金额
    private int product_type; //类型
    private String tradename_id; //分类ID
    /**
     * product_number is a String and product_id an int; they are separate fields and neither is
     * derived from the other.
     */
    private String product_number; //产品编号
    private String user_id;//发布公司
    /**
     * The close date and the delivery times are plain Strings with no enforced format, so ordering
     * them needs parsing by the caller.
     */
    private String listing_close_date;//竞标截至
    private String particular_year;//年份（比如xx年份大豆）
    private String province_id;//产地省ID
    /**
     * Origin is held several ways: province_id, this name and province_name further down, with
     * county and county_name likewise separate. None is copied into another, so each must be set
     * on its own.
     */
    private String source_area;//产地省
    private String county; //县
    private String county_name; //县
    private String area_name;
    private String province_name;
    /**
     * Delivery place is stored as two ids plus a free-text address; nothing here checks that the
     * city belongs to the province.
     */
    private String delivery_province_id;//交货省ID
    private String delivery_city_id;//交货市ID
    private String delivery_address;//交货地址
    private int grade;//级别
    private String subject_img_path;//列表图片
    /**
     * Worked default: a new object has is_powder 0, which is the first listed option, so an unset
     * listing already reads as that choice.
     */
    private int is_powder;//是否到货提粉 0否 1是
    /**
     * The mode codes are Strings, so "0" and 0 are different things; compare with
     * "0".equals(sales_mode), which also handles a null mode without throwing.
     */
    private String sales_mode;//销售模式 0 拍卖 1 竞价
    private String remark;//备注
    private String add_user;//联系人
    private String attach_root_id;//详情图片的ID
    private String g_number;//大豆管理平台 交易品种 编号
    private String brand;
    private String product_name;//交易品种 名字
    /**
     * Unlike is_powder, 0 is not one of the listed codes 1 to 3, so an unset invoice_type stays
     * distinguishable from every valid choice.
     */
    private int invoice_type;//发票类型 1 都可以 2只能增值税 3只能普通
    private String delivery_start_time;//交货时间 start
    private String delivery_end_time;//交货时间 end
    /**
     * Here 0 is a listed code, so an unset contract_type cannot be told apart from the first
     * contract kind.
     */
    private int contract_type;//合同类型 0 标准 1 非标
    /**
     * A day count kept as text; any arithmetic requires parsing it first.
     */
    private String payment_day;//延期付款天数
    private String commodity_attribute;//商品属性 编号

    //检验数据库几个变量 保存数值和截止时间
    private String protein_content;//蛋白含量
    private String protein_solubility;//pH值
    private String protein_solubility_back;//蛋白溶解度
    private String urea_enzyme_activity_back;//体外脲酶活性
    private String urea_enzyme_activity;//脲酶活性
    private String payment_cycle;//付款周期 0 周结算 1 月结算

    //现货
    private String price_type;//方式 0 出价 1 网价 2 数量单价
    private String delivery_mode_value;//出库方式 1 到岸 2 场地现提
    private String water_content;//含水量
    /**
     * Nothing in this class sums anything; whatever fills this field must supply the combined
     * figure already worked out.
     */
    private String impurity;//杂志 其它 相加的结果 内部用
    /**
     * An int code beside the String delivery_mode_value; the two are separate fields with no link
     * between them.
     */
    private int delivery_mode;//重量 1 公斤 2 吨
    private String other;//其它
    private String broken_rice;//破碎
    /**
     * Default 0 selects the first listed option, so an unset object reads as that choice.
     */
    private int is_skin; //0去 1 不去
    private String packing;//包装
    private String color_smell;//颜色气味
    private String crude_protein;//粗蛋白
    /**
     * buy_deposit and payment_prop hold percentages or ratios as text; no range such as 0 to 100
     * is enforced here.
     */
    private String buy_deposit;//收保证金百分比
    private String payment_prop; //付款比例
    private String product_desc;
    private String crude_ash;
    private String product_status;
    private String delivery_detail;//交货情况
    /**
     * An int, while buy_deposit is a String, so the two deposit values need different parsing and
     * comparison.
     */
    private int sale_deposit;
    private String mac_accuracy;
    private String now_state;
    private String imperfect_grain;
    private String crude_fiber;
    /**
     * is_discuss is a String, unlike the int is_ flags above, so its values are compared as text.
     */
    private String is_discuss;
    private String mildew;
    /**
     * The setter stores the given list reference and the getter returns that same reference, so
     * changes made through either side show in this object; it stays null until set.
     */
    private List<String> product_img_list;//多个详情显示图片的ID

    public List<String> getProduct_img_list() {
        return product_img_list;
    }

    /**
     * Returns this so calls can chain, e.g. new CP_List().setProvince_name(a).setArea_name(b); a
     * tool that only recognises void setters under JavaBeans rules will not treat it as a setter.
     */
    public CP_List setProduct_img_list(List<String> product_img_list) {
        this.product_img_list = product_img_list;
        return this;
    }

    public String getProvince_name() {
        return province_name;
    }

    public CP_List setProvince_name(String province_name) {
        this.province_name = province_name;
        return this;
    }

    public String getArea_name() {
        return area_name;
    }

    public CP_List setArea_name(String area_name) {
        this.area_name = area_name;
        return this;
    }

    public String getCounty_name() {
        return county_name;
    }

    public CP_List setCounty_name(String county_name) {
        this.county_name = county_name;
        return this;
    }

    /**
     * Declared among the accessors; field position does not affect behaviour, but it is easy to
     * miss when scanning the field list.
     */
    private String tradename;//交易品种 名字
    /**
     * A second int beside card_state; they are set independently, and nothing here keeps them
     * equal.
     */
    private int card_status; //认证状态 2 未认证

    public String getTradename() {
        return tradename;
    }

    public CP_List setTradename(String tradename) {
        this.tradename = tradename;
        return this;
    }

    public int getCard_status() {
        return card_status;
    }

    /**
     * Returns void, unlike the chaining setters just above, so it cannot be used inside a chain.
     */
    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    /**
     * A second set of place names next to province_name, area_name and county_name; each is set on
     * its own and none is filled from the others.
     */
    private String shengname;
    private String quname;
    private String shiname;

    public String getShengname() {
        return shengname;
    }

    public void setShengname(String shengname) {
        this.shengname = shengname;
    }

    public String getQuname() {
        return quname;
    }

    public void setQuname(String quname) {
        this.quname = quname;
    }

    public String getShiname() {
        return shiname;
    }

    public void setShiname(String shiname) {
        this.shiname = shiname;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_pricce(String product_pricce) {
        this.product_pricce = product_pricce;
    }

    public String getProduct_pricce() {
        return product_pricce;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPerson_img() {
        return person_img;
    }

    public void setPerson_img(String person_img) {
        this.person_img = person_img;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public int getCust_state() {
        return cust_state;
    }

    public void setCust_state(int cust_state) {
        this.cust_state = cust_state;
    }

    public int getCard_state() {
        return card_state;
    }

    public void setCard_state(int card_state) {
        this.card_state = card_state;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getListing_close_date() {
        return listing_close_date;
    }

    public void setListing_close_date(String listing_close_date) {
        this.listing_close_date = listing_close_date;
    }

    public String getParticular_year() {
        return particular_year;
    }

    public void setParticular_year(String particular_year) {
        this.particular_year = particular_year;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getSource_area() {
        return source_area;
    }

    public void setSource_area(String source_area) {
        this.source_area = source_area;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDelivery_province_id() {
        return delivery_province_id;
    }

    public void setDelivery_province_id(String delivery_province_id) {
        this.delivery_province_id = delivery_province_id;
    }

    public String getDelivery_city_id() {
        return delivery_city_id;
    }

    public void setDelivery_city_id(String delivery_city_id) {
        this.delivery_city_id = delivery_city_id;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSubject_img_path() {
        return subject_img_path;
    }

    public void setSubject_img_path(String subject_img_path) {
        this.subject_img_path = subject_img_path;
    }

    public int getIs_powder() {
        return is_powder;
    }

    public void setIs_powder(int is_powder) {
        this.is_powder = is_powder;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAttach_root_id() {
        return attach_root_id;
    }

    public void setAttach_root_id(String attach_root_id) {
        this.attach_root_id = attach_root_id;
    }

    /**
     * Accessors for sproduct_number come before its declaration below; it is a separate String
     * from product_number and is never derived from it.
     */
    public String getSproduct_number() {
        return sproduct_number;
    }

    public void setSproduct_number(String sproduct_number) {
        this.sproduct_number = sproduct_number;
    }

    private String sproduct_number;

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getDelivery_start_time() {
        return delivery_start_time;
    }

    public void setDelivery_start_time(String delivery_start_time) {
        this.delivery_start_time = delivery_start_time;
    }

    public int getContract_type() {
        return contract_type;
    }

    public void setContract_type(int contract_type) {
        this.contract_type = contract_type;
    }

    public String getProtein_content() {
        return protein_content;
    }

    public void setProtein_content(String protein_content) {
        this.protein_content = protein_content;
    }

    public String getDelivery_end_time() {
        return delivery_end_time;
    }

    public void setDelivery_end_time(String delivery_end_time) {
        this.delivery_end_time = delivery_end_time;
    }

    public String getPayment_day() {
        return payment_day;
    }

    public void setPayment_day(String payment_day) {
        this.payment_day = payment_day;
    }

    public String getCommodity_attribute() {
        return commodity_attribute;
    }

    public void setCommodity_attribute(String commodity_attribute) {
        this.commodity_attribute = commodity_attribute;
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

    public String getBuy_deposit() {
        return buy_deposit;
    }

    public void setBuy_deposit(String buy_deposit) {
        this.buy_deposit = buy_deposit;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getUrea_enzyme_activity() {
        return urea_enzyme_activity;
    }

    public void setUrea_enzyme_activity(String urea_enzyme_activity) {
        this.urea_enzyme_activity = urea_enzyme_activity;
    }

    public String getDelivery_mode_value() {
        return delivery_mode_value;
    }

    public void setDelivery_mode_value(String delivery_mode_value) {
        this.delivery_mode_value = delivery_mode_value;
    }

    public String getProtein_solubility() {
        return protein_solubility;
    }

    public void setProtein_solubility(String protein_solubility) {
        this.protein_solubility = protein_solubility;
    }

    public String getPayment_cycle() {
        return payment_cycle;
    }

    public void setPayment_cycle(String payment_cycle) {
        this.payment_cycle = payment_cycle;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getUrea_enzyme_activity_back() {
        return urea_enzyme_activity_back;
    }

    public void setUrea_enzyme_activity_back(String urea_enzyme_activity_back) {
        this.urea_enzyme_activity_back = urea_enzyme_activity_back;
    }

    public String getImpurity() {
        return impurity;
    }

    public void setImpurity(String impurity) {
        this.impurity = impurity;
    }

    public String getWater_content() {
        return water_content;
    }

    public void setWater_content(String water_content) {
        this.water_content = water_content;
    }

    public int getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(int delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    public String getG_number() {
        return g_number;
    }

    public void setG_number(String g_number) {
        this.g_number = g_number;
    }

    public String getBroken_rice() {
        return broken_rice;
    }

    public void setBroken_rice(String broken_rice) {
        this.broken_rice = broken_rice;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getProtein_solubility_back() {
        return protein_solubility_back;
    }

    public void setProtein_solubility_back(String protein_solubility_back) {
        this.protein_solubility_back = protein_solubility_back;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getCrude_ash() {
        return crude_ash;
    }

    public void setCrude_ash(String crude_ash) {
        this.crude_ash = crude_ash;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public int getIs_skin() {
        return is_skin;
    }

    public void setIs_skin(int is_skin) {
        this.is_skin = is_skin;
    }

    public String getPayment_prop() {
        return payment_prop;
    }

    public void setPayment_prop(String payment_prop) {
        this.payment_prop = payment_prop;
    }

    public String getDelivery_detail() {
        return delivery_detail;
    }

    public void setDelivery_detail(String delivery_detail) {
        this.delivery_detail = delivery_detail;
    }

    /**
     * bulk_density is declared after these accessors; like the other test values it is stored as
     * text.
     */
    public String getBulk_density() {
        return bulk_density;
    }

    public void setBulk_density(String bulk_density) {
        this.bulk_density = bulk_density;
    }

    private String bulk_density;
    public int getSale_deposit() {
        return sale_deposit;
    }

    public void setSale_deposit(int sale_deposit) {
        this.sale_deposit = sale_deposit;
    }

    public String getMac_accuracy() {
        return mac_accuracy;
    }

    public void setMac_accuracy(String mac_accuracy) {
        this.mac_accuracy = mac_accuracy;
    }

    public String getNow_state() {
        return now_state;
    }

    public void setNow_state(String now_state) {
        this.now_state = now_state;
    }

    public String getImperfect_grain() {
        return imperfect_grain;
    }

    public void setImperfect_grain(String imperfect_grain) {
        this.imperfect_grain = imperfect_grain;
    }

    public String getCrude_fiber() {
        return crude_fiber;
    }

    public void setCrude_fiber(String crude_fiber) {
        this.crude_fiber = crude_fiber;
    }

    public String getIs_discuss() {
        return is_discuss;
    }

    public void setIs_discuss(String is_discuss) {
        this.is_discuss = is_discuss;
    }

    public String getMildew() {
        return mildew;
    }

    public void setMildew(String mildew) {
        this.mildew = mildew;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
