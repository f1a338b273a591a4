/*
 * Stand-in for com.facebook.mu.MWeb, the base of activity/WebView3Activity: a class that no
 * package served here holds and that nothing in the app starts. A plain activity, only so that
 * its subclass compiles and can be registered.
 */
package com.facebook.mu;

import android.app.Activity;

public class MWeb extends Activity {
}
