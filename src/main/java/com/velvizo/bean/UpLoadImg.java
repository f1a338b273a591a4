package com.velvizo.bean;

/**
 * One uploaded picture in the reply of upload/uploadApp.do: its id and the URL that shows it.
 */
public class UpLoadImg {

	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
