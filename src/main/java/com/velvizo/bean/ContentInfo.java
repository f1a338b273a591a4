/*
 * Serializable holder for one titled content entry tied to a company, with string ids and an int
 * show flag; accessors pass values straight through.
 */
package com.velvizo.bean;

import java.io.Serializable;

public class ContentInfo implements Serializable{

    private String companyId;
    private String title;
    private String customContent;
    /**
     * Int flag with no range check; it reads 0 until set.
     */
    private int titleIsshow;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * getCompany_ID/setCompany_ID and getCompanyId/setCompanyId both read and write the single
     * companyId field, so the later write wins: setCompany_ID("7") then setCompanyId("9") leaves
     * both getters returning "9".
     */
    public String getCompany_ID() {
        return companyId;
    }

    public void setCompany_ID(String company_ID) {
        this.companyId = company_ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getTitleIsshow() {
        return titleIsshow;
    }

    public void setTitleIsshow(int titleIsshow) {
        this.titleIsshow = titleIsshow;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }
}
