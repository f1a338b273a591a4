/*
 * Groups a company record with its user, variety list, content entries and two phone-book flags
 * into one container object; every accessor reads or replaces exactly one field, with no copying
 * or checks.
 */
package com.velvizo.bean;

import java.util.List;

public class CompanyInfo {



    private Company companyInfo;
    /**
     * isInPhoneBook and isInPhoneBook1 are separate ints: writing one leaves the other at its old
     * value, 0 if never set.
     */
    private int isInPhoneBook;
    /**
     * The list reference is stored and returned as given, so changes made through the getter's
     * result are seen by every holder of this object, and an unset list reads as null.
     */
    private List<VarietiesInfo> varieties;
    private User userInfo;
    private List<ContentInfo> contentInfos;
    private int isInPhoneBook1;

    public int getIsInPhoneBook1() {
        return isInPhoneBook1;
    }

    public void setIsInPhoneBook1(int isInPhoneBook1) {
        this.isInPhoneBook1 = isInPhoneBook1;
    }

    public List<ContentInfo> getContentInfos() {
        return contentInfos;
    }

    public void setContentInfos(List<ContentInfo> contentInfos) {
        this.contentInfos = contentInfos;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public List<VarietiesInfo> getVarieties() {
        return varieties;
    }

    public void setVarieties(List<VarietiesInfo> varieties) {
        this.varieties = varieties;
    }

    public Company getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(Company companyInfo) {
        this.companyInfo = companyInfo;
    }

    public int getIsInPhoneBook() {
        return isInPhoneBook;
    }

    public void setIsInPhoneBook(int isInPhoneBook) {
        this.isInPhoneBook = isInPhoneBook;
    }
}
