/*
 * Stand-in for the old WeChat SDK's BaseReq (a sign-in, share and payment service, not rebuilt).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
