/*
 * Stand-in for the old WeChat SDK's IWXAPI (a sign-in, share and payment service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands a request (such as a payment) to the WeChat app; false when it can't be sent. */
	boolean sendReq(BaseReq req);
}
