/*
 * Stand-in for AndPermission's Rationale (see AndPermission): go on asking, or give up.
 */
package com.yanzhenjie.permission;

public interface Rationale {

	void resume();

	void cancel();
}
