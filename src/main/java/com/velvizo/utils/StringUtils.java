package com.velvizo.utils;

/**
 * String checks, and the unread-message flag that push messages set.
 */
public class StringUtils {

	/** Set when a push message arrives that the user has not read yet. */
	public static boolean WEIDU = false;

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNull(String str) {
		return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}
}
