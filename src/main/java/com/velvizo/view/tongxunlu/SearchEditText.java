package com.velvizo.view.tongxunlu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search boxes' text field (the search screens and the contact book's filter).
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
