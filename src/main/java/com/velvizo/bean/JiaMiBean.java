/*
 * Holds one contact name with three separate phone-number strings for work, home and other; each
 * accessor passes its field through unchanged, and unset values read as null.
 */
package com.velvizo.bean;

public class JiaMiBean {
	private String ph_num_work;
	private String ph_num_home;
	private String ph_num_other;
	private String ph_name;
	public String getPh_name() {
		return ph_name;
	}
	public void setPh_name(String ph_name) {
		this.ph_name = ph_name;
	}
	public String getPh_num_work() {
		return ph_num_work;
	}
	public void setPh_num_work(String ph_num_work) {
		this.ph_num_work = ph_num_work;
	}
	public String getPh_num_home() {
		return ph_num_home;
	}
	public void setPh_num_home(String ph_num_home) {
		this.ph_num_home = ph_num_home;
	}
	public String getPh_num_other() {
		return ph_num_other;
	}
	public void setPh_num_other(String ph_num_other) {
		this.ph_num_other = ph_num_other;
	}
	
}
