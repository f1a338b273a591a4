package com.velvizo.pengyouq;

/**
 * Told the variety a user taps in the publish screen's variety grid.
 */
public interface Fabupinzhong {

	void Pinzhong(String name);
}
