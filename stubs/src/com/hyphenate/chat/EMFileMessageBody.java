/*
 * Stand-in for the Hyphenate chat client's file bodies (picture, voice, video, file; a chat
 * service, see EMClient): the file on this machine, its name and, for voice and video, its length
 * in seconds.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {

	private final String localUrl;
	private final int length;

	public EMFileMessageBody(String localUrl, int length) {
		this.localUrl = localUrl;
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getFileName() {
		return new File(localUrl).getName();
	}

	public int getLength() {
		return length;
	}
}
