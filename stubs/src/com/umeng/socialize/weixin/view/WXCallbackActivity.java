/*
 * Stand-in for Umeng's WeChat callback screen (a social sign-in and share service, not rebuilt):
 * WeChat never calls back here, so it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
