/*
 * Starts an external scanner as soon as init runs and reads the scanned text from the result. It
 * takes the userId query parameter, or else an all-digit text, as the user id and opens that
 * user's detail page. The screen finishes in every case.
 */
package com.velvizo.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velvizo.activity.BaseActivity;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.VelviZoUtil;

/**
 * 扫一扫：由设备的扫码程序（相机）读出二维码，码中带 userId 时打开该用户的详情。
 */
public class SaoMiaoActivity extends BaseActivity {
	private static final int SCAN = 1;

	@Override
	public void init() {
		super.init();
		try {
			// If no app handles the scan action, the toast shows and the screen closes without
			// waiting for a result.
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN);
		} catch (ActivityNotFoundException e) {
			VelviZoUtil.getToast(context, "无法打开相机");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN && resultCode == RESULT_OK && data != null) {
			String text = data.getStringExtra("SCAN_RESULT");
			// Only hierarchical URIs carry query parameters; e.g. a URI whose query is userId=42
			// gives "42", while an opaque text gives null.
			String userId = text == null ? null : Uri.parse(text).isHierarchical() ? Uri.parse(text).getQueryParameter("userId") : null;
			// A bare number such as 42 is used as the id. isDigitsOnly is also true for "", and
			// the empty check below then rejects that case.
			if (userId == null && text != null && TextUtils.isDigitsOnly(text)) {
				userId = text;
			}
			if (TextUtils.isEmpty(userId)) {
				VelviZoUtil.getToast(context, "无法识别的二维码");
			} else {
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("twoUserId", userId);
				startActivity(intent);
			}
		}
		// Runs for every result, cancelled or not, so the screen does not stay open after the
		// scanner returns.
		finish();
	}
}
