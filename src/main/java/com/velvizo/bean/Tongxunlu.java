/*
 * Holds one address-book contact: user id, phone, avatar path, contact name, customer note, an int
 * phonebook id and an inbook flag. The fields match SortModel's contact data, but phonebook_id is
 * an int here where SortModel keeps a String.
 */
package com.velvizo.bean;

/**
 * 通讯录联系人
 */
public class Tongxunlu {
    /**
     * 用户id
     */
    private String user_id;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 头像路径
     */
    private String person_img;
    /**
     * 联系人
     */
    private String contact_name;
    /**
     * 客户备注
     */
    private String cust_name;

    /**
     * 通讯录id
     */
    private int phonebook_id;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    /**
     * Being an int, an unset phonebook_id reads 0 and can't be told apart from a real id of 0.
     */
    public int getPhonebook_id() {
        return phonebook_id;
    }

    public void setPhonebook_id(int phonebook_id) {
        this.phonebook_id = phonebook_id;
    }

    public int getInbook() {
        return inbook;
    }

    public void setInbook(int inbook) {
        this.inbook = inbook;
    }

    /**
     * Declared after its accessors, and reads 0 until set, like SortModel's inbook.
     */
    private int inbook;
}
