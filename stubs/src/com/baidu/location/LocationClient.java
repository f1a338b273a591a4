/*
 * Stand-in for Baidu's location SDK (a device and a service, not rebuilt). The position is a
 * setting: the system property "location.address" (e.g. 中国辽宁省锦州市凌海市). start() hands one
 * fix to each registered listener on the main thread a second later, as a device takes a moment to
 * find itself; without the setting the fix has no address, as a failed fix of the real SDK has none.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String ADDRESS_PROPERTY = "location.address";
	private static final long FIX_DELAY_MS = 1000;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String address = option.needAddress ? System.getProperty(ADDRESS_PROPERTY) : null;
		final BDLocation fix = new BDLocation(address);
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		}, FIX_DELAY_MS);
	}

	public void stop() {
		started = false;
	}
}
