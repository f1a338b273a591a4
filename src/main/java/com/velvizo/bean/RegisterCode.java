package com.velvizo.bean;

/**
 * The reply to a request for an SMS code: the uuid that the check of the code sends back.
 */
public class RegisterCode {

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
