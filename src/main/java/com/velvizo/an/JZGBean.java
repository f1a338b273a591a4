package com.velvizo.an;

/**
 * A company of the Jinzhou or Bayuquan port grids (CompanyNew/selectCompanyNew).
 */
public class JZGBean {
	private int company_id;
	private String company_name;

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
}
