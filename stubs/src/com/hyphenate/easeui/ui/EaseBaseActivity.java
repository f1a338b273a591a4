/*
 * Stand-in for EaseUI's EaseBaseActivity (see EaseEmojicon): the chat screens' base, a support
 * FragmentActivity.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
