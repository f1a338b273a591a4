/*
 * A read-only system message whose fields are all strings, msgType and readState included. Checks
 * therefore compare strings, for example "0".equals(readState) for an unread message.
 */
package com.velvizo.bean;

import java.io.Serializable;

/**
 * 系统消息：msgType 决定点击后去哪（1 企业详情，2 用户详情，3 粮友圈，4 会员，5 认证），toId 是目标的id，readState "0" 为未读
 */
public class XiaoXiBean implements Serializable {

	private String msgId;
	private String msgType;
	private String toId;
	private String msgTitle;
	private String msgContent;
	/**
	 * Kept as the received text; this class does no date parsing.
	 */
	private String addDate;
	private String readState;

	public String getMsgId() {
		return msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getToId() {
		return toId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getAddDate() {
		return addDate;
	}

	public String getReadState() {
		return readState;
	}
}
