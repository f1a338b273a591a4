/*
 * Holds one product listing as a flat set of fields: origin and delivery places, the owner's user
 * details, trade terms, quality readings and approval status. Methods only store and return
 * values; nothing validates, converts or derives anything, so codes, dates and amounts come back
 * exactly as set. Setters for the image list and the origin and delivery place names return this
 * so they can be chained, while every other setter returns void. Many measurements are kept as
 * String while prices and counts are int, and int fields read 0 until set.
 */
package com.velvizo.bean;

public class ProductInfo {

	/**
	 * Returns the image list as one raw string, so a value like "1,2,3,4" comes back as a single
	 * string, not four entries; splitting on commas is left to the caller.
	 */
	public String getProduct_img_list() {
		return product_img_list;
	}

	/**
	 * Returns this so calls can be chained, e.g. new
	 * ProductInfo().setProduct_img_list("1,2").setShengname("a").
	 */
	public ProductInfo setProduct_img_list(String product_img_list) {
		this.product_img_list = product_img_list;
		return this;
	}

	/**
	 * Stored unparsed and null until set; nothing here checks the comma-separated format.
	 */
	private String product_img_list;//商品图片：1,2,3,4
    /**
     * 省级城市(产地)
     */
	private String shengname;
	/**
	 * shengname, shiname and quname hold origin place names, while province_id, source_area and
	 * county hold the same levels as ids; no method links the two sets, so setting a name leaves
	 * the matching id untouched.
	 */
	public String getShengname() {
		return shengname;
	}

	/**
	 * Fluent like the other place-name setters, so the origin names can be set in one chained
	 * expression.
	 */
	public ProductInfo setShengname(String shengname) {
		this.shengname = shengname;
		return this;
	}

	public String getShiname() {
		return shiname;
	}

	public ProductInfo setShiname(String shiname) {
		this.shiname = shiname;
		return this;
	}

	public String getQuname() {
		return quname;
	}

	public ProductInfo setQuname(String quname) {
		this.quname = quname;
		return this;
	}

	/**
     * 市级城市(产地)
     */
    private String shiname;
    /**
     * 区级城市(产地)
     */
    private String quname;
    /**
     * area_name and county_name are further origin names, set through fluent setters but read
     * through getters declared further down.
     */
    public ProductInfo setArea_name(String area_name) {
        this.area_name = area_name;
        return this;
    }
    /**
     * 产地对应的地级市名字
     */
    private String area_name;

    /**
     * Despite sitting among the origin names, its field is documented as the delivery province
     * name, the text counterpart of delivery_province_id; the two are set separately.
     */
    public ProductInfo setProvince_name(String province_name) {
        this.province_name = province_name;
        return this;
    }

    /**
     * 省级城市(交货地点)
     */
    private String province_name;
    /**
     * 产地对应的区名字
     */
    private String county_name;

    public ProductInfo setCounty_name(String county_name) {
        this.county_name = county_name;
        return this;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getCounty_name() {
        return county_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    /**
     * user_id, person_img, cust_name, cust_state and card_state describe the user attached to the
     * listing rather than the product itself.
     */
    public String getUser_id() {
        return user_id;
    }

    public String getPerson_img() {
        return person_img;
    }

    public String getCust_name() {
        return cust_name;
    }

    /**
     * cust_state and card_state are int, so a listing whose status was never set reads 0 and can't
     * be told apart from a status coded 0.
     */
    public int getCust_state() {
        return cust_state;
    }

    public int getCard_state() {
        return card_state;
    }

    public String getProduct_name() {
        return product_name;
    }

    /**
     * Codes 1 for spot and 2 for futures; an unset field reads 0, which is neither.
     */
    public int getProduct_type() {
        return product_type;
    }

    /**
     * 用户ID
     */
    private String user_id;

    /**
     * 用户头像
     */
    private String person_img;

    /**
     * 用户名称
     */
    private String cust_name;

    /**
     * 签约状态
     */
    private int cust_state;

    /**
     * 实名认证状态
     */
    private int card_state;
    /**
     * 标题
     */
    private String product_name;

    /**
     * 囤货类型(1,现货/2,期货)
     */
    private int product_type;

    /**
     * From here on setters return void, so a chain begun with the fluent setters must end here:
     * new ProductInfo().setShengname("x").setUser_id("u") compiles only as a statement, and its
     * result can't be assigned to a ProductInfo.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPerson_img(String person_img) {
        this.person_img = person_img;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public void setCust_state(int cust_state) {
        this.cust_state = cust_state;
    }

    public void setCard_state(int card_state) {
        this.card_state = card_state;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    /**
     * Has no doc of its own; it shares its name with the tradename_id field of TRADEINFO in this
     * package.
     */
    private String tradename_id;

    public String getTradename_id() {
        return tradename_id;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }

    /**
     * Codes 1 for crushed and 2 for not crushed, stored as int here while RankBean keeps its
     * is_powder as a String, so moving the value between them needs String.valueOf or
     * Integer.parseInt.
     */
    public int getIs_powder() {
        return is_powder;
    }

    public void setIs_powder(int is_powder) {
        this.is_powder = is_powder;
    }

    /**
     * 粉碎度(1粉碎2不粉碎)
     */
    private int is_powder;

    /**
     * 销售方式(对应数据字典表Tradetype)
     */
    private String sales_mode;

    /**
     * Kept as a String, so the dictionary key must be compared with equals, not ==.
     */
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

    /**
     * 备注
     */
    private String remark;

    public String getAttach_root_id() {
        return attach_root_id;
    }

    public void setAttach_root_id(String attach_root_id) {
        this.attach_root_id = attach_root_id;
    }

    /**
     * 商品图片路径
     */
    private String attach_root_id;

    /**
     * Sold quantity is a String while product_number is an int, so remaining stock needs parsing:
     * product_number 100 and sproduct_number "30" give 100 - Integer.parseInt("30") = 70, and a
     * null or non-numeric value makes parseInt throw NumberFormatException.
     */
    public String getSproduct_number() {
        return sproduct_number;
    }

    public void setSproduct_number(String sproduct_number) {
        this.sproduct_number = sproduct_number;
    }

    /**
     * 已售数量
     */
    private String sproduct_number;

    /**
     * Only code 1 is documented; an unset field reads 0.
     */
    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    /**
     * 发票类型(1,增)
     */
    private int invoice_type;

    /**
     * Start and end times are free strings with no ordering check, so an end earlier than the
     * start is stored as given.
     */
    public String getDelivery_start_time() {
        return delivery_start_time;
    }

    public void setDelivery_start_time(String delivery_start_time) {
        this.delivery_start_time = delivery_start_time;
    }

    /**
     * 预期的交货日期开始时间
     */
    private String delivery_start_time;

    /**
     * Codes 1, 2 and 3 per the field doc; 0 means never set.
     */
    public int getContract_type() {
        return contract_type;
    }

    public void setContract_type(int contract_type) {
        this.contract_type = contract_type;
    }

    /**
     * 合同类型(1，规范合同：2，电子合同3,不要求合同)
     */
    private int contract_type;

    public String getProtein_content() {
        return protein_content;
    }

    public void setProtein_content(String protein_content) {
        this.protein_content = protein_content;
    }

    /**
     * 蛋白含量
     */
    private String protein_content;

    public String getDelivery_end_time() {
        return delivery_end_time;
    }

    public void setDelivery_end_time(String delivery_end_time) {
        this.delivery_end_time = delivery_end_time;
    }

    /**
     * 预期的交货日期结束时间
     */
    private String delivery_end_time;

    /**
     * payment_day, payment_cycle and payment_prop are independent Strings; nothing here keeps them
     * consistent with one another.
     */
    public String getPayment_day() {
        return payment_day;
    }

    public void setPayment_day(String payment_day) {
        this.payment_day = payment_day;
    }

    /**
     * 付款天数
     */
    private String payment_day;

    public String getCommodity_attribute() {
        return commodity_attribute;
    }

    public void setCommodity_attribute(String commodity_attribute) {
        this.commodity_attribute = commodity_attribute;
    }

    /**
     * 商品属性
     */
    private String commodity_attribute;

    public String getColor_smell() {
        return color_smell;
    }

    public void setColor_smell(String color_smell) {
        this.color_smell = color_smell;
    }

    /**
     * 色泽气味含量
     */
    private String color_smell;

    public String getCrude_protein() {
        return crude_protein;
    }

    public void setCrude_protein(String crude_protein) {
        this.crude_protein = crude_protein;
    }

    /**
     * 粗蛋白含量
     */
    private String crude_protein;

    public String getBuy_deposit() {
        return buy_deposit;
    }

    public void setBuy_deposit(String buy_deposit) {
        this.buy_deposit = buy_deposit;
    }

    /**
     * 交易结束后，买方交付的定金
     */
    private String buy_deposit;

    /**
     * Pricing codes "1", "2" and "3" are held as text, so compare them with equals, e.g.
     * "1".equals(getPrice_type()) for a fixed price.
     */
    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    /**
     * 定价方式(对应数据字典priceMode,（说明：1，固定价格； 2，浮动价格； 3，面议）)
     */
    private String price_type;

    public String getUrea_enzyme_activity() {
        return urea_enzyme_activity;
    }

    public void setUrea_enzyme_activity(String urea_enzyme_activity) {
        this.urea_enzyme_activity = urea_enzyme_activity;
    }

    /**
     * 脲酶活性
     */
    private String urea_enzyme_activity;

    /**
     * Holds the amount that goes with the chosen mode; no code here ties it to price_type or
     * delivery_mode.
     */
    public String getDelivery_mode_value() {
        return delivery_mode_value;
    }

    public void setDelivery_mode_value(String delivery_mode_value) {
        this.delivery_mode_value = delivery_mode_value;
    }

    /**
     * 价格方式对应价格
     */
    private String delivery_mode_value;

    public String getProtein_solubility() {
        return protein_solubility;
    }

    public void setProtein_solubility(String protein_solubility) {
        this.protein_solubility = protein_solubility;
    }

    /**
     * 蛋白溶解度
     */
    private String protein_solubility;

    /**
     * Unit price as int holds whole units only, so 12.5 can't be stored. A total such as
     * product_price * product_number overflows int once past 2147483647, e.g. 50000 * 50000 =
     * 2500000000, so compute totals in long.
     */
    public int getProduct_price() {
        return product_price;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    /**
     * 价格(单价)
     */
    private int product_price;

    /**
     * product_number is an int, unlike the sold quantity, which is kept as a String.
     */
    public int getProduct_number() {
        return product_number;
    }

    public void setProduct_number(int product_number) {
        this.product_number = product_number;
    }

    /**
     * 商品数量
     */
    private int product_number;

    public String getListing_close_date() {
        return listing_close_date;
    }

    public void setListing_close_date(String listing_close_date) {
        this.listing_close_date = listing_close_date;
    }

    /**
     * 截止日期
     */
    private String listing_close_date;

    public String getParticular_year() {
        return particular_year;
    }

    public void setParticular_year(String particular_year) {
        this.particular_year = particular_year;
    }

    /**
     * 年份
     */
    private String particular_year;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    /**
     * 省级区域(产地)
     */
    private String province_id;

    public String getSource_area() {
        return source_area;
    }

    public void setSource_area(String source_area) {
        this.source_area = source_area;
    }

    /**
     * 地级市地区(产地)
     */
    private String source_area;

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * 区级地区(产地)
     */
    private String county;

    public String getDelivery_province_id() {
        return delivery_province_id;
    }

    public void setDelivery_province_id(String delivery_province_id) {
        this.delivery_province_id = delivery_province_id;
    }

    /**
     * 省级区域(交货地点)
     */
    private String delivery_province_id;

    public String getDelivery_city_id() {
        return delivery_city_id;
    }

    public void setDelivery_city_id(String delivery_city_id) {
        this.delivery_city_id = delivery_city_id;
    }

    /**
     * 交货区域(交货地点)
     */
    private String delivery_city_id;

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    /**
     * 详细地址
     */
    private String delivery_address;

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    /**
     * 商品描述(商家自己输入)
     */
    private String product_desc;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * 等级
     */
    private int grade;

    public String getSubject_img_path() {
        return subject_img_path;
    }

    public void setSubject_img_path(String subject_img_path) {
        this.subject_img_path = subject_img_path;
    }

    /**
     *商品主图
     */
    private String subject_img_path;


    /**
     * Separate from product_price: it holds the approved city quote, and setting either field
     * leaves the other unchanged.
     */
    public int getProduct_pricce() {
        return product_pricce;
    }

    public void setProduct_pricce(int product_pricce) {
        this.product_pricce = product_pricce;
    }

    /**
     * 审批城市报价
     */
    private int product_pricce;
    public String getPayment_cycle() {
        return payment_cycle;
    }

    public void setPayment_cycle(String payment_cycle) {
        this.payment_cycle = payment_cycle;
    }

    /**
     * 付款周期
     */
    private String payment_cycle;
    /**
     * Quality score as int, 0 until set.
     */
    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * The _back fields for urease activity and protein solubility sit beside the submitted values;
     * RankBean carries the same pairs under the same names.
     */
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

    /**
     * 质量等级(评分)
     */
    private int quality;

    /**
     * 脲酶活性返回值
     */
    private String urea_enzyme_activity_back;

    /**
     * 杂质（％）
     */
    private String impurity;

    public String getWater_content() {
        return water_content;
    }

    public void setWater_content(String water_content) {
        this.water_content = water_content;
    }

    /**
     * 水分%不大于
     */
    private String water_content;

    /**
     * Codes 1 for factory delivery, 2 for customer pickup and 3 for other; 0 means unset.
     */
    public int getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(int delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    /**
     *交货方式（1、工厂交货 2、客户提货 3、其他）
     */
    private int delivery_mode;
    public String getG_number() {
        return g_number;
    }

    public void setG_number(String g_number) {
        this.g_number = g_number;
    }

    /**
     * 克重(克/5000粒)
     */
    private String g_number;
    public String getBroken_rice() {
        return broken_rice;
    }

    public void setBroken_rice(String broken_rice) {
        this.broken_rice = broken_rice;
    }

    /**
     * 碎米率%
     */
    private String broken_rice;
    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * 其他
     */
    private String other;



    public String getProtein_solubility_back() {
        return protein_solubility_back;
    }

    public void setProtein_solubility_back(String protein_solubility_back) {
        this.protein_solubility_back = protein_solubility_back;
    }

    /**
     * 蛋白溶解度返回值
     */
    private String protein_solubility_back;

    public String getCrude_ash() {
        return crude_ash;
    }

    public void setCrude_ash(String crude_ash) {
        this.crude_ash = crude_ash;
    }

    /**
     * 粗灰分 %≤
     */
    private String crude_ash;

    /**
     * Approval codes "1" to "5" are Strings, so check them with equals, e.g.
     * "4".equals(getProduct_status()) for awaiting review.
     */
    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    /**
     * 审批状态（1.审核通过，2.禁用，3.未提交审核，4.待审核，5.待优化）
     * */
    private String product_status;

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    /**
     * 包装
     */
    private String packing;

    /**
     * Uses 1 for no and 2 for yes, unlike is_discuss, which uses "0" for no and "1" for yes; don't
     * mix the two conventions.
     */
    public int getIs_skin() {
        return is_skin;
    }

    public void setIs_skin(int is_skin) {
        this.is_skin = is_skin;
    }

    /**
     * 是否含皮（1，否 2，是）
     */
    private int is_skin;

    public String getPayment_prop() {
        return payment_prop;
    }

    public void setPayment_prop(String payment_prop) {
        this.payment_prop = payment_prop;
    }

    /**
     * 付款比例（数字）)
     */
    private String payment_prop;

    public String getDelivery_detail() {
        return delivery_detail;
    }

    public void setDelivery_detail(String delivery_detail) {
        this.delivery_detail = delivery_detail;
    }

    /**
     * 交货细则
     */
    private String delivery_detail;

    public String getBulk_density() {
        return bulk_density;
    }

    public void setBulk_density(String bulk_density) {
        this.bulk_density = bulk_density;
    }

    /**
     * 容重g/L
     */
    private String bulk_density;

    /**
     * Seller deposit is an int while buy_deposit is a String, so comparing the two deposits needs
     * parsing first.
     */
    public int getSale_deposit() {
        return sale_deposit;
    }

    public void setSale_deposit(int sale_deposit) {
        this.sale_deposit = sale_deposit;
    }

    /**
     * 交易结束后，卖方交付的定金
     */
    private int sale_deposit;

    /**
     * The documented 60 to 120 range is not enforced: the field is a String and the setter accepts
     * any text, so any range check happens outside this class.
     */
    public String getMac_accuracy() {
        return mac_accuracy;
    }

    public void setMac_accuracy(String mac_accuracy) {
        this.mac_accuracy = mac_accuracy;
    }

    /**
     * 精度(60-120之间)
     */
    private String mac_accuracy;

    /**
     * Codes "1" for suspended and "2" for settled, stored as text like the matching field in
     * RankBean.
     */
    public String getNow_state() {
        return now_state;
    }

    public void setNow_state(String now_state) {
        this.now_state = now_state;
    }

    /**
     * 分布状态1，是悬浮 2，是沉淀
     */
    private String now_state;

    public String getImperfect_grain() {
        return imperfect_grain;
    }

    public void setImperfect_grain(String imperfect_grain) {
        this.imperfect_grain = imperfect_grain;
    }

    /**
     * 不完善度%
     */
    private String imperfect_grain;


    public String getCrude_fiber() {
        return crude_fiber;
    }

    public void setCrude_fiber(String crude_fiber) {
        this.crude_fiber = crude_fiber;
    }

    /**
     * 粗纤维(%)
     */
    private String crude_fiber;

    /**
     * "0" means no counter-offer and "1" means counter-offers are allowed, held as a String.
     */
    public String getIs_discuss() {
        return is_discuss;
    }

    public void setIs_discuss(String is_discuss) {
        this.is_discuss = is_discuss;
    }

    /**
     * 是否还价（0，不还后 1，还价）
     */
    private String is_discuss;

    public String getMildew() {
        return mildew;
    }

    public void setMildew(String mildew) {
        this.mildew = mildew;
    }

    /**
     * 霉变率%≤
     */
    private String mildew;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 品牌
     */
    private String brand;

}
