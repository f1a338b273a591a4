/*
 * Stand-in for Umeng's share SDK image (a social service, not rebuilt): the picture a share
 * would carry, a resource or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String url) {
	}
}
