/*
 * Stand-in for the MagicIndicator library's UIUtil (outside code that no registry serves).
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

	private UIUtil() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
