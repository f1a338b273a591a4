/*
 * Holds data for switching between people: a phone, a counter and switch flag, person and company
 * status, and a card image path with its own counter and flag. Every int reads 0 until set, and no
 * method relates one field to another.
 */
package com.velvizo.bean;

/**
 * 切换人员的数据
 */
public class SwitchPhone {
    private String phone;
    private int count;
    private int isSwitch;
    private int personStatus;
    private int companyStatus;
    /**
     * card_path, count_card and isSwitch_card mirror phone, count and isSwitch for the card; each
     * pair is set independently.
     */
    private String card_path;
    private int count_card;
    private int isSwitch_card;

    public int getCount_card() {
        return count_card;
    }

    public void setCount_card(int count_card) {
        this.count_card = count_card;
    }

    public int getIsSwitch_card() {
        return isSwitch_card;
    }

    public void setIsSwitch_card(int isSwitch_card) {
        this.isSwitch_card = isSwitch_card;
    }

    public String getCard_path() {
        return card_path;
    }

    public void setCard_path(String card_path) {
        this.card_path = card_path;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(int companyStatus) {
        this.companyStatus = companyStatus;
    }

    public int getPersonStatus() {
        return personStatus;
    }

    public void setPersonStatus(int personStatus) {
        this.personStatus = personStatus;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(int isSwitch) {
        this.isSwitch = isSwitch;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
