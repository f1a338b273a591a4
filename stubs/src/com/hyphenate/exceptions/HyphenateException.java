/*
 * Stand-in for the Hyphenate chat client's HyphenateException (a chat service, see EMClient).
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	private final int errorCode;

	public HyphenateException(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
