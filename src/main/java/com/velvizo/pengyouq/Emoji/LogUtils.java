/*
 * Logs an error-level message under the fixed tag Emotion.
 */
package com.velvizo.pengyouq.Emoji;

import android.util.Log;

/**
 * The emoji classes' log.
 */
public class LogUtils {

	private static final String TAG = "Emotion";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
