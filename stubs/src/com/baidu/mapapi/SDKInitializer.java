/*
 * Stand-in for Baidu's map SDK initializer (a map service, not rebuilt): nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
