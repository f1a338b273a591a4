/*
 * Holds one detail record that combines company fields, contact and content fields, and a set of
 * grain quality and trading attributes, all behind plain getter and setter pairs with no
 * validation or derived values. Every field except isFollow is a String, so measurements, prices
 * and times go in and come out as text exactly as stored. The class is serializable, so an
 * instance can be passed whole wherever Java serialization is used.
 */
package com.velvizo.bean;

import java.io.Serializable;

/**
 * Every field is a non-transient String or int, so default serialization covers all of them,
 * including company_lianxiren3, which is declared further down.
 */
public class XiangQingBean implements Serializable{

    /**
     * company_id is a String, and the class defines no equals or hashCode of its own, so callers
     * must compare this value with equals to match records.
     */
    private String company_id;
    private String company_name;
    /**
     * The three company_lianxiren fields are separate slots with no ordering or fill rule; setting
     * one leaves the others untouched.
     */
    private String company_lianxiren1;
    private String company_lianxiren2;
    private String company_pinzhong;
    private String company_renzheng;
    private String company_qiye;
    private String company_img1;
    private String company_jieshao;
    private String company_gang;
    private String company_gonggao;
    /**
     * company_time and update_time are both plain text; nothing here parses them or keeps them in
     * step.
     */
    private String company_time;
    /**
     * company_price and old_price are independent Strings; no code here compares them or computes
     * a change, so a caller that shows a difference must parse both itself and handle null or
     * non-numeric text.
     */
    private String company_price;
    private String company_flag;
    private String company_tou;
    private String company_diqu;

    /**
     * isFollow is the only primitive field, so it reads 0 until set and is never null; any other
     * value is stored as given.
     */
    private int isFollow;
    private String company_cover_image;  //公司头像
    private String add_user;

    /**
     * attribute_id has no link to the quality fields below in this class; clearing it does not
     * clear them.
     */
    private String attribute_id;

    private String brand; //品牌
    /**
     * Measured quantities such as broken_rice, bulk_density, the crude_ values, impurity and
     * water_content are kept as Strings, so units and decimal format are whatever the source
     * supplied and must be parsed by the reader.
     */
    private String broken_rice; //碎米含量
    private String bulk_density; //容重
    private String color_smell; //色泽\气味
    private String commodity_attribute; //商品属性
    private String company_need; //公司需求
    private String crude_ash; //粗灰份
    private String crude_fiber; //粗纤维
    private String crude_protein; //粗蛋白
    private String grade; //等级
    private String imperfect_grain; //不完善粒
    private String impurity; // 杂质
    /**
     * is_powder and is_skin are Strings despite the is_ prefix, so they are not boolean bean
     * properties and use get rather than is accessors.
     */
    private String is_powder; //杂质含量-粉状
    private String is_skin; //杂质含量-带皮粒
    private String mac_accuracy; //机加工精度
    private String mildew; //发霉
    /**
     * now_state and back_reason are independent; the class does not clear back_reason when
     * now_state changes.
     */
    private String now_state; //目前所处的环节
    private String old_price;
    /**
     * oper_id, other, ts_msg and grain_type are only stored and returned; no code here gives them
     * a format.
     */
    private String oper_id;
    private String other;
    private String back_reason; //审核失败原因
    private String ts_msg;
    private String update_time;
    private String grain_type;

    private String water_content; //水分

    /**
     * The accessors below follow no field order; each reads or writes exactly its own field.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTs_msg() {
        return ts_msg;
    }

    public void setTs_msg(String ts_msg) {
        this.ts_msg = ts_msg;
    }

    public String getBack_reason() {
        return back_reason;
    }

    public void setBack_reason(String back_reason) {
        this.back_reason = back_reason;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOper_id() {
        return oper_id;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }

    public String getGrain_type() {
        return grain_type;
    }

    public void setGrain_type(String grain_type) {
        this.grain_type = grain_type;
    }

    public String getWater_content() {
        return water_content;
    }

    public void setWater_content(String water_content) {
        this.water_content = water_content;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getNow_state() {
        return now_state;
    }

    public void setNow_state(String now_state) {
        this.now_state = now_state;
    }

    public String getMildew() {
        return mildew;
    }

    public void setMildew(String mildew) {
        this.mildew = mildew;
    }

    public String getMac_accuracy() {
        return mac_accuracy;
    }

    public void setMac_accuracy(String mac_accuracy) {
        this.mac_accuracy = mac_accuracy;
    }

    public String getIs_skin() {
        return is_skin;
    }

    public void setIs_skin(String is_skin) {
        this.is_skin = is_skin;
    }

    public String getIs_powder() {
        return is_powder;
    }

    public void setIs_powder(String is_powder) {
        this.is_powder = is_powder;
    }

    public String getImpurity() {
        return impurity;
    }

    public void setImpurity(String impurity) {
        this.impurity = impurity;
    }

    public String getImperfect_grain() {
        return imperfect_grain;
    }

    public void setImperfect_grain(String imperfect_grain) {
        this.imperfect_grain = imperfect_grain;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCrude_protein() {
        return crude_protein;
    }

    public void setCrude_protein(String crude_protein) {
        this.crude_protein = crude_protein;
    }

    public String getCrude_fiber() {
        return crude_fiber;
    }

    public void setCrude_fiber(String crude_fiber) {
        this.crude_fiber = crude_fiber;
    }

    public String getCrude_ash() {
        return crude_ash;
    }

    public void setCrude_ash(String crude_ash) {
        this.crude_ash = crude_ash;
    }

    public String getCompany_need() {
        return company_need;
    }

    public void setCompany_need(String company_need) {
        this.company_need = company_need;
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

    public String getBulk_density() {
        return bulk_density;
    }

    public void setBulk_density(String bulk_density) {
        this.bulk_density = bulk_density;
    }

    public String getBroken_rice() {
        return broken_rice;
    }

    public void setBroken_rice(String broken_rice) {
        this.broken_rice = broken_rice;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public String getCompany_cover_image() {
        return company_cover_image;
    }

    public void setCompany_cover_image(String company_cover_image) {
        this.company_cover_image = company_cover_image;
    }

    /**
     * Returns the int flag directly, so callers cannot tell an unset value from an explicit 0.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * company_lianxiren3 is read and written here before its declaration below; Java resolves
     * field names across the whole class body, so the order has no effect.
     */
    public String getCompany_lianxiren3() {
        return company_lianxiren3;
    }

    public void setCompany_lianxiren3(String company_lianxiren3) {
        this.company_lianxiren3 = company_lianxiren3;
    }

    /**
     * Placed among the accessors but still an ordinary private instance field, null until
     * setCompany_lianxiren3 is called.
     */
    private String company_lianxiren3;
    public String getCompany_diqu() {
        return company_diqu;
    }

    public void setCompany_diqu(String company_diqu) {
        this.company_diqu = company_diqu;
    }

    public String getCompany_flag() {
        return company_flag;
    }

    public void setCompany_flag(String company_flag) {
        this.company_flag = company_flag;
    }

    public String getCompany_gang() {
        return company_gang;
    }

    public void setCompany_gang(String company_gang) {
        this.company_gang = company_gang;
    }

    public String getCompany_gonggao() {
        return company_gonggao;
    }

    public void setCompany_gonggao(String company_gonggao) {
        this.company_gonggao = company_gonggao;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_img1() {
        return company_img1;
    }

    public void setCompany_img1(String company_img1) {
        this.company_img1 = company_img1;
    }

    public String getCompany_jieshao() {
        return company_jieshao;
    }

    public void setCompany_jieshao(String company_jieshao) {
        this.company_jieshao = company_jieshao;
    }

    public String getCompany_lianxiren1() {
        return company_lianxiren1;
    }

    public void setCompany_lianxiren1(String company_lianxiren1) {
        this.company_lianxiren1 = company_lianxiren1;
    }

    public String getCompany_lianxiren2() {
        return company_lianxiren2;
    }

    public void setCompany_lianxiren2(String company_lianxiren2) {
        this.company_lianxiren2 = company_lianxiren2;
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

    public String getCompany_qiye() {
        return company_qiye;
    }

    public void setCompany_qiye(String company_qiye) {
        this.company_qiye = company_qiye;
    }

    public String getCompany_renzheng() {
        return company_renzheng;
    }

    public void setCompany_renzheng(String company_renzheng) {
        this.company_renzheng = company_renzheng;
    }

    public String getCompany_time() {
        return company_time;
    }

    public void setCompany_time(String company_time) {
        this.company_time = company_time;
    }

    /**
     * Like every other setter, this stores the reference as given, so passing null clears the
     * value.
     */
    public String getCompany_tou() {
        return company_tou;
    }

    public void setCompany_tou(String company_tou) {
        this.company_tou = company_tou;
    }
}
