package com.velvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a list that came back empty.
 */
public class NoNetView extends LinearLayout {

	public NoNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		TextView text = new TextView(context);
		text.setText("暂无数据");
		addView(text);
	}
}
