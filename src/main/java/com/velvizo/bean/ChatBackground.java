/*
 * Pairs two user ids with a background image path. Only imageName can be read back here; the ids
 * can only be written.
 */
package com.velvizo.bean;

/**
 * 聊天背景：登录用户、聊天对象和背景图片路径
 */
public class ChatBackground {

	private String userId;
	private String heUserId;
	private String imageName;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setHeUserId(String heUserId) {
		this.heUserId = heUserId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
