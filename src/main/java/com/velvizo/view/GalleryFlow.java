package com.velvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The verification hub's carousel: a horizontal gallery of cards, the selected one centred.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
