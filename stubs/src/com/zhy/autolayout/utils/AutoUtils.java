/*
 * Stand-in for the autolayout library's AutoUtils (not served by any registry). It scales a view's
 * pixel sizes from the design width named by the manifest's meta-data "design_width" to the
 * screen's width; without that meta-data the sizes are kept as they are.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {

	/** Scales the view's width and height, then its padding and margins. */
	public static void auto(View view) {
		autoSize(view);
		float r = ratio(view.getContext());
		if (r == 1f) {
			return;
		}
		view.setPadding(scale(view.getPaddingLeft(), r), scale(view.getPaddingTop(), r),
				scale(view.getPaddingRight(), r), scale(view.getPaddingBottom(), r));
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
			mp.leftMargin = scale(mp.leftMargin, r);
			mp.topMargin = scale(mp.topMargin, r);
			mp.rightMargin = scale(mp.rightMargin, r);
			mp.bottomMargin = scale(mp.bottomMargin, r);
		}
	}

	/** Scales the view's fixed width and height. */
	public static void autoSize(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		float r = ratio(view.getContext());
		if (lp == null || r == 1f) {
			return;
		}
		if (lp.width > 0) {
			lp.width = scale(lp.width, r);
		}
		if (lp.height > 0) {
			lp.height = scale(lp.height, r);
		}
	}

	private static int scale(int px, float r) {
		return Math.round(px * r);
	}

	private static float ratio(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			int design = meta == null ? 0 : meta.getInt("design_width", 0);
			if (design <= 0) {
				return 1f;
			}
			return (float) context.getResources().getDisplayMetrics().widthPixels / design;
		} catch (PackageManager.NameNotFoundException e) {
			return 1f;
		}
	}
}
