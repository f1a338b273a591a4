/*
 * Stand-in for the Hyphenate chat client's EMChatManager (a chat service, see EMClient): carries
 * messages between the users of this machine. Every user has his own conversation with each
 * partner; a sent message goes into the sender's conversation and, unless the receiver has the
 * sender on his black list, a received copy goes into the receiver's.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	/** Error code of a message that the receiver's black list stopped. */
	public static final int USER_BLOCKED = 210;

	private final EMClient client;
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	private synchronized EMConversation conversation(String owner, String partner) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation c = own.get(partner);
		if (c == null) {
			c = new EMConversation(partner);
			own.put(partner, c);
		}
		return c;
	}

	/** The signed-in user's conversation with username, made when there is none. */
	public EMConversation getConversation(String username) {
		return conversation(client.getCurrentUser(), username);
	}

	public void sendMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).insertMessage(message);
		EMCallBack callback = message.getMessageStatusCallback();
		if (client.contactManager().blackList(message.getTo()).contains(message.getFrom())) {
			message.setStatus(EMMessage.Status.FAIL);
			if (callback != null) {
				callback.onError(USER_BLOCKED, "user is blocked");
			}
			return;
		}
		conversation(message.getTo(), message.getFrom()).insertMessage(message.receivedCopy());
		message.setStatus(EMMessage.Status.SUCCESS);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Tells the sender that the signed-in user has read his message. */
	public void ackMessageRead(String to, String msgId) throws HyphenateException {
		EMMessage own = getConversation(to).getMessage(msgId);
		EMMessage sent = conversation(to, client.getCurrentUser()).getMessage(msgId);
		if (own == null) {
			throw new HyphenateException(500, "message not found");
		}
		own.setAcked(true);
		if (sent != null) {
			sent.setAcked(true);
		}
	}

	public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
		Map<String, EMConversation> own = conversations.get(client.getCurrentUser());
		return own != null && own.remove(username) != null;
	}
}
