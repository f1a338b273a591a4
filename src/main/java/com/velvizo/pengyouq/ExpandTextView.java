/*
 * Builds two TextViews in code: the content, capped at six lines with an end ellipsis, and a
 * link-coloured toggle under it. setText renders the emoji, then waits for layout and checks
 * whether the last shown line was ellipsized to decide whether the toggle shows. Tapping the
 * toggle switches between the cap and unlimited lines.
 */
package com.velvizo.pengyouq;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.pengyouq.Emoji.EmotionUtils;
import com.velvizo.pengyouq.Emoji.SpanStringUtils;

/**
 * A post's text with its emoji, cut to a few lines; a long text gets a 全文/收起 switch.
 */
public class ExpandTextView extends LinearLayout {

	private static final int MAX_LINES = 6;
	private final TextView contentText;
	private final TextView textPlus;
	private boolean expand;

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentText = new TextView(context);
		contentText.setTextColor(Color.parseColor("#333333"));
		contentText.setEllipsize(TextUtils.TruncateAt.END);
		textPlus = new TextView(context);
		textPlus.setTextColor(Color.parseColor("#576B95"));
		textPlus.setVisibility(GONE);
		textPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpand(!expand);
			}
		});
		addView(contentText);
		addView(textPlus);
		// Starts collapsed so the line cap and the 全文 label are in place before any text arrives.
		setExpand(false);
	}

	public void setText(String text) {
		contentText.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, getContext(), contentText,
				text == null ? "" : text));
		// Posted because the layout, and with it the ellipsis count, exists only after measuring;
		// reading it at once would see an old layout or none.
		contentText.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = contentText.getLayout();
				boolean cut = layout != null && layout.getLineCount() > 0
						&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
				// Stays visible while expanded so the text can be collapsed again, even though
				// nothing is cut then.
				textPlus.setVisibility(cut || expand ? VISIBLE : GONE);
			}
		});
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
		// MAX_VALUE removes the cap, so no ellipsis appears when expanded.
		contentText.setMaxLines(expand ? Integer.MAX_VALUE : MAX_LINES);
		textPlus.setText(expand ? "收起" : "全文");
	}
}
