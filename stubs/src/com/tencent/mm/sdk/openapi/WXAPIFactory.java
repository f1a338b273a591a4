/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (a sign-in, share and payment service, not
 * rebuilt): the API it hands out reaches no WeChat app, so registering and
 * sending (a payment included) always fail: nothing is ever paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
