/*
 * Stand-in for EaseUI's EaseSmileUtils (see EaseEmojicon). Its emoji are Unicode characters in the
 * text, which draw themselves, so the smiled text is the text as it is.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}
}
