package com.velvizo.pengyouq;

import com.velvizo.bean.PingLunBean;

import java.util.List;

/**
 * One post of the food circle (粮友圈) as FoodCircle/selectFoodCircle lists it: the author, the
 * text and pictures (information_img1 joins the URLs with commas), the comments and the likes.
 * index is the list page the post came in on, set by the screen that pages the feed.
 */
public class LiangyouBean {

	private int foodCircle_Id;
	private String cust_id;
	private String CONTACT_NAME;
	private String CUST_NAME;
	private String company_position;
	private String person_img;
	private int information_type;//0销售 1采购
	private String varieties;
	private String information_body;
	private String information_img1;
	private String beginTime;
	private List<PingLunBean> commentedArray;
	private List<Lyq_User> thumbupnameArray;
	private int index;

	public int getFoodCircle_Id() {
		return foodCircle_Id;
	}

	public String getCust_id() {
		return cust_id;
	}

	public String getCONTACT_NAME() {
		return CONTACT_NAME;
	}

	public String getCUST_NAME() {
		return CUST_NAME;
	}

	public String getCompany_position() {
		return company_position;
	}

	public String getPerson_img() {
		return person_img;
	}

	public int getInformation_type() {
		return information_type;
	}

	public String getVarieties() {
		return varieties;
	}

	public String getInformation_body() {
		return information_body;
	}

	public String getInformation_img1() {
		return information_img1;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public List<PingLunBean> getCommentedArray() {
		return commentedArray;
	}

	public void setCommentedArray(List<PingLunBean> commentedArray) {
		this.commentedArray = commentedArray;
	}

	public List<Lyq_User> getThumbupnameArray() {
		return thumbupnameArray;
	}

	public void setThumbupnameArray(List<Lyq_User> thumbupnameArray) {
		this.thumbupnameArray = thumbupnameArray;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
