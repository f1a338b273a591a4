/*
 * Stand-in for Baidu's location SDK (a device and a service, not rebuilt): receives position fixes.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
