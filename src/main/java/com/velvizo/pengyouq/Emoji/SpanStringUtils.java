package com.velvizo.pengyouq.Emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoji tokens of a text ("[emoji5]") as their pictures, sized to the text of the view
 * that shows them; the text itself keeps the tokens.
 */
public class SpanStringUtils {

	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static CharSequence getEmotionContent(int emotionType, Context context, TextView tv, String source) {
		SpannableString span = new SpannableString(source);
		int size = (int) (tv.getTextSize() * 13 / 10);
		Matcher m = TOKEN.matcher(source);
		while (m.find()) {
			int imgRes = EmotionUtils.getImgByName(emotionType, m.group());
			if (imgRes != -1) {
				Drawable d = ContextCompat.getDrawable(context, imgRes);
				d.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
