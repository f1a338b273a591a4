/*
 * Builds the title bar from one inflated layout and hands its four child views to the screens
 * through getters, so each screen sets its own title, right-hand text or image, and click
 * handlers.
 */
package com.velvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvizo.R;

/**
 * The screens' title bar: back button, title, and an optional text or image on the right.
 */
public class MyTitleView extends RelativeLayout {

	private final ImageView back;
	private final TextView tv_title;
	private final TextView tv_right_title;
	private final ImageView tv_right_image;

	public MyTitleView(Context context) {
		this(context, null);
	}

	public MyTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true the layout's views become children of this RelativeLayout, which
		// is why the findViewById calls after it find them; they run once, so the final fields
		// never change afterwards.
		LayoutInflater.from(context).inflate(R.layout.my_title_view, this, true);
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_image = (ImageView) findViewById(R.id.tv_right_image);
	}

	public ImageView getBack() {
		return back;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public TextView getTv_right_title() {
		return tv_right_title;
	}

	public ImageView getTv_right_image() {
		return tv_right_image;
	}
}
