package com.velvizo.bean;

/**
 * The backend's reply: code 0 is success, msg a message for the user, content the data.
 */
public class BaseBean<T> {

	private int code;
	private String msg;
	private T content;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
