/*
 * Stand-in for the Hyphenate chat client's EMMessage (a chat service, see EMClient): one message
 * with its body, extension attributes, direction and status. The sender's copy and the receiver's
 * copy share the id.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Serializable {

	/**
	 * Unlike the Hyphenate SDK, whose Type also has LOCATION and CMD, this stub knows only these
	 * five kinds.
	 */
	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private Type type;
	private Direct direct = Direct.SEND;
	private Status status = Status.CREATE;
	private ChatType chatType = ChatType.Chat;
	private String msgId = UUID.randomUUID().toString();
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private EMMessageBody body;
	private boolean acked;
	private boolean unread;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private transient EMCallBack statusCallback;

	private static EMMessage create(Type type, EMMessageBody body, String to) {
		EMMessage message = new EMMessage();
		message.type = type;
		message.body = body;
		message.from = EMClient.getInstance().getCurrentUser();
		message.to = to;
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return create(Type.TXT, new EMTextMessageBody(content), username);
	}

	/**
	 * The original-image flag is ignored here, and the body is a plain EMFileMessageBody with
	 * length 0, unlike the Hyphenate SDK, which builds an EMImageMessageBody.
	 */
	public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
		return create(Type.IMAGE, new EMFileMessageBody(imagePath, 0), username);
	}

	public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
		return create(Type.VOICE, new EMFileMessageBody(filePath, timeLength), username);
	}

	/**
	 * The thumbnail path is ignored and the body keeps only the video path and length, unlike the
	 * Hyphenate SDK, which builds an EMVideoMessageBody holding the thumbnail too.
	 */
	public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
		return create(Type.VIDEO, new EMFileMessageBody(videoPath, timeLength), username);
	}

	public static EMMessage createFileSendMessage(String filePath, String username) {
		return create(Type.FILE, new EMFileMessageBody(filePath, 0), username);
	}

	/** The receiver's copy of a sent message. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage();
		copy.type = type;
		copy.body = body;
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.chatType = chatType;
		copy.attributes.putAll(attributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.unread = true;
		return copy;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws HyphenateException {
		Object value = attributes.get(key);
		if (value == null) {
			throw new HyphenateException(500, "attribute " + key + " not found");
		}
		return String.valueOf(value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : String.valueOf(value);
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public Status status() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public boolean isAcked() {
		return acked;
	}

	void setAcked(boolean acked) {
		this.acked = acked;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.statusCallback = callback;
	}

	EMCallBack getMessageStatusCallback() {
		return statusCallback;
	}
}
