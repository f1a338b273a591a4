/*
 * Stand-in for EaseUI's EaseTitleBar (see EaseChatMessageList): back on the left, the title, and a
 * settings button on the right.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {

	private final TextView leftLayout;
	private final TextView titleView;
	private final TextView rightLayout;

	public EaseTitleBar(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(46, 139, 87));
		int dp = (int) getResources().getDisplayMetrics().density;
		leftLayout = button(context, "返回", ALIGN_PARENT_LEFT, dp);
		rightLayout = button(context, "设置", ALIGN_PARENT_RIGHT, dp);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		center.addRule(CENTER_IN_PARENT);
		addView(titleView, center);
	}

	private TextView button(Context context, String text, int side, int dp) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setGravity(Gravity.CENTER);
		b.setPadding(12 * dp, 0, 12 * dp, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(side);
		addView(b, lp);
		return b;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public TextView getRightLayout() {
		return rightLayout;
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
