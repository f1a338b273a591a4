/*
 * Stand-in for AndPermission's permission request (see AndPermission): permissions already granted
 * are reported at once; the rest are asked for through the activity, after the rationale listener
 * when the system says a reason should be shown first.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {

	private final Activity activity;
	private int requestCode;
	private String[] permissions = new String[0];
	private Object callback;
	private RationaleListener rationaleListener;

	Request(Activity activity) {
		this.activity = activity;
	}

	public Request requestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public Request permission(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public Request callback(Object callback) {
		this.callback = callback;
		return this;
	}

	public Request rationale(RationaleListener listener) {
		this.rationaleListener = listener;
		return this;
	}

	public void start() {
		final List<String> denied = new ArrayList<String>();
		boolean explain = false;
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				denied.add(p);
				explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
			}
		}
		if (denied.isEmpty()) {
			if (callback instanceof PermissionListener) {
				((PermissionListener) callback).onSucceed(requestCode, Arrays.asList(permissions));
			}
			return;
		}
		Rationale ask = new Rationale() {
			@Override
			public void resume() {
				ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
			}

			@Override
			public void cancel() {
				if (callback instanceof PermissionListener) {
					((PermissionListener) callback).onFailed(requestCode, denied);
				}
			}
		};
		if (explain && rationaleListener != null) {
			rationaleListener.showRequestPermissionRationale(requestCode, ask);
		} else {
			ask.resume();
		}
	}
}
