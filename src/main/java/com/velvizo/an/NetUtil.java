/*
 * Reports whether the device is offline, on Wi-Fi or on some other connected network, based on
 * ConnectivityManager's active network.
 */
package com.velvizo.an;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetUtil {

	public static final int NETWORN_NONE = 0;
	public static final int NETWORN_WIFI = 1;
	public static final int NETWORN_MOBILE = 2;

	public static int getNetWorkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No service, no active network, or a network that is not connected all give NETWORN_NONE.
		// Any other connected type, such as Ethernet, counts as mobile.
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORN_WIFI : NETWORN_MOBILE;
	}
}
