package com.velvizo.bean;

/**
 * One card of the verification hub's carousel: a title, its status text and a picture.
 */
public class AuthenticationContent {

	private String title;
	private String content;
	private int img;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
