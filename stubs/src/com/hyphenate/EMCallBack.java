/*
 * Stand-in for the Hyphenate chat client's EMCallBack (a chat service, see EMClient).
 */
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
