/*
 * Activity with no members of its own; all its behaviour comes from MWeb.
 */
package com.velvizo.activity;

import com.facebook.mu.MWeb;

public class WebView3Activity extends MWeb{
}
