/*
 * Holds one certification result: an Integer status, a card path, a failure reason, contact
 * details, avatar and customer name, all settable through plain accessors with no checks.
 */
package com.velvizo.bean;

/**
 * satatus:0 审批中
 * status:1 通过审核
 * status:2 未通过审核
 *
 * 审批结果请求
 */
public class CardAuth {
    /**
     * A boxed Integer, so it can be null when no status was given; unboxing a null into an int, as
     * in int s = getCard_status(), throws NullPointerException.
     */
    private Integer card_status;
    private String  card_path;

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getCompany_position() {
        return company_position;
    }

    public void setCompany_position(String company_position) {
        this.company_position = company_position;
    }

    /**
     * These three fields are declared after their accessors; order has no effect, and fail_reason
     * stays null unless set.
     */
    private String company_position;
    private String contact_name;
    private String fail_reason;

    private String person_img;
    private String cust_name;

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

    public Integer getCard_status() {
        return card_status;
    }

    public void setCard_status(Integer card_status) {
        this.card_status = card_status;
    }

    public String getCard_path() {
        return card_path;
    }

    public void setCard_path(String card_path) {
        this.card_path = card_path;
    }
}
