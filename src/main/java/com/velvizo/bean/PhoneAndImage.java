package com.velvizo.bean;

/**
 * A phone number that has logged in on this device and its avatar, shown on the login screen.
 */
public class PhoneAndImage {

	private String phone;
	private String image;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
