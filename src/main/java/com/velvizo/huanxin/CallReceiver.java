/*
 * Handles an incoming-call broadcast by writing a debug log line, but only while DemoHelper
 * reports that a user is logged in.
 */
package com.velvizo.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

/**
 * 来电广播接收者
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DemoHelper.getInstance().isLoggedIn()) {
			intent.getStringExtra("from");
			intent.getStringExtra("type");
			EMLog.d("CallReceiver", "app received a incoming call");
		}
	}
}
