/*
 * An EditText that adds nothing to the platform's field: each of its three constructors passes its
 * arguments straight to the matching EditText constructor.
 */
package com.velvizo.view.tongxunlu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field like SearchEditText, without a clear button.
 */
public class SearchEditTextNoDelete extends EditText {

	public SearchEditTextNoDelete(Context context) {
		super(context);
	}

	public SearchEditTextNoDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditTextNoDelete(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
