/*
 * Stand-in for Umeng's share SDK platform names (a social service, not rebuilt), with the client
 * app each platform shares through.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq");

	private final String clientPackage;

	SHARE_MEDIA(String clientPackage) {
		this.clientPackage = clientPackage;
	}

	public String getClientPackage() {
		return clientPackage;
	}
}
