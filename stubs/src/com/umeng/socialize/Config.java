/*
 * Stand-in for Umeng's share SDK settings (a social service, not rebuilt): only the progress
 * dialog that the SDK shows while it works, which screens close when their own replies come in.
 * No share runs here, so it stays unset unless a screen sets one.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

	public static Dialog dialog;
}
