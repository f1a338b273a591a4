/*
 * Plain holder for a user's subscription record: six text fields and two int fields, each with a
 * getter and setter that only read or write it.
 */
package com.velvizo.an;

public class HuiYuanBean {
	private String subFlag;
	private String zuihouTime;
	private String beginTime;
	/**
	 * As a primitive, subscriptionId reads 0 until it is set, while the String fields read null.
	 */
	private int subscriptionId;
	private String startTime;
	private String endTime;
	private String userId;
	/**
	 * subscriptionFlag is an int while subFlag is a String; both are stored as given, without
	 * conversion.
	 */
	private int subscriptionFlag;
	public String getSubFlag() {
		return subFlag;
	}
	public void setSubFlag(String subFlag) {
		this.subFlag = subFlag;
	}
	public String getZuihouTime() {
		return zuihouTime;
	}
	public void setZuihouTime(String zuihouTime) {
		this.zuihouTime = zuihouTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public int getSubscriptionId() {
		return subscriptionId;
	}
	public void setSubscriptionId(int subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getSubscriptionFlag() {
		return subscriptionFlag;
	}
	public void setSubscriptionFlag(int subscriptionFlag) {
		this.subscriptionFlag = subscriptionFlag;
	}
}
