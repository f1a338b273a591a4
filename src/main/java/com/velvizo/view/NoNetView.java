package com.velvizo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a list that came back empty: laid over the list, and opaque (white unless the
 * layout gives a background), so that rows the list still holds don't show through, and taking the
 * touches meant for them.
 */
public class NoNetView extends LinearLayout {

	public NoNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		TextView text = new TextView(context);
		text.setText("暂无数据");
		addView(text);
	}
}
