/*
 * Stand-in for Baidu's location SDK (a device and a service, not rebuilt): one position fix.
 * Its address comes from the setting that LocationClient reads, never from a device or a server.
 */
package com.baidu.location;

public class BDLocation {

	private final String addrStr;

	public BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/** The address of the fix, or null when the client asked for none or there is no position. */
	public String getAddrStr() {
		return addrStr;
	}
}
