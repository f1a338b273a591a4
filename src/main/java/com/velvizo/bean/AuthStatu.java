/*
 * Holds two independent int statuses, one for a company and one for a person, through plain
 * accessors; each reads 0 until its setter is called.
 */
package com.velvizo.bean;

public class AuthStatu {

    private int companyStatus;
    private int personStatus;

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
}
