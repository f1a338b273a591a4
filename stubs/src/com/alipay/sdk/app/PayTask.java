/*
 * Stand-in for Alipay's PayTask (a payment service, not rebuilt): there is no Alipay here, so every
 * payment answers unpaid (resultStatus 4000, failed). No order is ever paid through it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "4000");
		result.put("result", "");
		result.put("memo", "unpaid");
		return result;
	}
}
