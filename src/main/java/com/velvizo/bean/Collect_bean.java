/*
 * Holds a saved listing summary as seven String fields. Every setter returns this, so an object
 * can be built in one chain, e.g. new Collect_bean().setProduct_id("7").setProduct_name(n). Unset
 * fields stay null.
 */
package com.velvizo.bean;

public class Collect_bean {
    /**
     * Ids are text, so comparing two of them needs equals, and "07" and "7" count as different.
     */
    private String product_id;
    private String product_name;
    private String product_type;
    private String product_status;
    /**
     * The delivery ids and address are stored independently; nothing checks that they describe the
     * same place.
     */
    private String delivery_province_id;
    private String delivery_city_id;
    private String delivery_address;

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Returns this rather than void; a tool that finds setters by JavaBeans rules, which expect
     * void, may not recognise these methods.
     */
    public Collect_bean setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public String getProduct_name() {
        return product_name;
    }

    public Collect_bean setProduct_name(String product_name) {
        this.product_name = product_name;
        return this;
    }

    public String getProduct_type() {
        return product_type;
    }

    public Collect_bean setProduct_type(String product_type) {
        this.product_type = product_type;
        return this;
    }

    public String getProduct_status() {
        return product_status;
    }

    public Collect_bean setProduct_status(String product_status) {
        this.product_status = product_status;
        return this;
    }

    public String getDelivery_province_id() {
        return delivery_province_id;
    }

    public Collect_bean setDelivery_province_id(String delivery_province_id) {
        this.delivery_province_id = delivery_province_id;
        return this;
    }

    public String getDelivery_city_id() {
        return delivery_city_id;
    }

    public Collect_bean setDelivery_city_id(String delivery_city_id) {
        this.delivery_city_id = delivery_city_id;
        return this;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public Collect_bean setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
        return this;
    }
}
