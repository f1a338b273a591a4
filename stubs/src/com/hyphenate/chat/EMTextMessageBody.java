/*
 * Stand-in for the Hyphenate chat client's text body (a chat service, see EMClient).
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
