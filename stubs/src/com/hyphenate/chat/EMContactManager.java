/*
 * Stand-in for the Hyphenate chat client's EMContactManager (a chat service, see EMClient): each
 * user's black list; messages from a user on it are not delivered (see EMChatManager).
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

	private final EMClient client;
	private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

	EMContactManager(EMClient client) {
		this.client = client;
	}

	synchronized Set<String> blackList(String owner) {
		Set<String> list = blackLists.get(owner);
		if (list == null) {
			list = new LinkedHashSet<String>();
			blackLists.put(owner, list);
		}
		return list;
	}

	private String owner() throws HyphenateException {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new HyphenateException(201, "not logged in");
		}
		return user;
	}

	public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
		blackList(owner()).add(username);
	}

	public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
		blackList(owner()).remove(username);
	}

	public synchronized List<String> getBlackListFromServer() throws HyphenateException {
		return new ArrayList<String>(blackList(owner()));
	}
}
