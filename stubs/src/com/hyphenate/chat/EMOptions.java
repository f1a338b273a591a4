/*
 * Stand-in for the Hyphenate chat client's EMOptions (a chat service, see EMClient).
 */
package com.hyphenate.chat;

public class EMOptions {

	public void setMipushConfig(String appId, String appKey) {
	}
}
