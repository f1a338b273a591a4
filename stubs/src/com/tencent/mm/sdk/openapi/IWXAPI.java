/*
 * Stand-in for the old WeChat SDK's IWXAPI (a sign-in, share and payment service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
