/*
 * Builds one clickable line of liker names. Each name gets its own ClickableSpan that reports its
 * index in the list to the listener set by setOnItemClickListener. Each call to setDatas2 replaces
 * the whole text.
 */
package com.velvizo.pengyouq;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The names of the users who liked a post, comma-separated; tapping a name tells the listener its
 * position.
 */
public class PraiseListView extends TextView {

	private OnItemClickListener onItemClickListener;

	public PraiseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without a LinkMovementMethod the ClickableSpans below are drawn but never receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setDatas2(List<String> names) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (names != null) {
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					text.append(", ");
				}
				// start is taken after the separator, so the span covers only the name. For names
				// A and Bo the text is "A, Bo", with spans 0–1 and 3–5.
				int start = text.length();
				text.append(names.get(i));
				final int position = i;
				text.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (onItemClickListener != null) {
							onItemClickListener.onClick(position);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Overriding updateDrawState without calling super keeps this fixed link
						// colour and leaves out the default underline.
						ds.setColor(Color.parseColor("#576B95"));
					}
				}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(text);
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}
}
