/*
 * Stand-in for AndPermission (com.yanzhenjie:permission 1.x; served only as an AAR, which this
 * build does not yet take): asks for runtime permissions through the activity.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

public class AndPermission {

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
		return new RationaleDialog(context, rationale);
	}
}
