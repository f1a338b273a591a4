package com.velvizo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.velvizo.R;

/**
 * Colours the status bar of a screen.
 */
public class SystemBarUtil {

	/** The status bar in the title colour. */
	public static void setSystemBar(Context context) {
		setSystemBar(context, R.color.title_background);
	}

	public static void setSystemBar(Context context, int colorId) {
		if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, colorId));
		}
	}
}
