/*
 * Carries one item of text content with a contact name, a person image, an attached image, a time
 * and several ids, all as Strings behind plain accessors. Unlike User, it does not implement
 * Serializable, so it cannot go through Java object serialization as is.
 */
package com.velvizo.bean;

public class WeiDuBean {

    /**
     * All nine fields are Strings and start null; ids such as id, foodcircle_id and praise_id are
     * kept as text, so comparing them needs equals, not ==.
     */
    private String id;
    private String type;
    private String content;
    private String person_img;
    private String information_img;
    private String contact_name;
    private String foodcircle_id;
    /**
     * oper_time is stored as text without parsing, so its format and ordering are left to callers.
     */
    private String oper_time;
    private String praise_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPerson_img() {
        return person_img;
    }

    public void setPerson_img(String person_img) {
        this.person_img = person_img;
    }

    public String getInformation_img() {
        return information_img;
    }

    public void setInformation_img(String information_img) {
        this.information_img = information_img;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getFoodcircle_id() {
        return foodcircle_id;
    }

    public void setFoodcircle_id(String foodcircle_id) {
        this.foodcircle_id = foodcircle_id;
    }

    public String getOper_time() {
        return oper_time;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }

    public String getPraise_id() {
        return praise_id;
    }

    public void setPraise_id(String praise_id) {
        this.praise_id = praise_id;
    }
}
