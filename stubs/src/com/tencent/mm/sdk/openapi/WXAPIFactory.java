/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (a sign-in, share and payment service, not
 * rebuilt): the API it hands out reaches no WeChat app, so registering always fails.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}
