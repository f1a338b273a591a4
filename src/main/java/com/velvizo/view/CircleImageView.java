/*
 * onDraw clips the ImageView's own drawing to the largest centred circle, then strokes a ring
 * inside that circle when borderWidth is positive. The setters change the border paint and then
 * call invalidate to redraw.
 */
package com.velvizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shown as a circle with an optional border.
 */
public class CircleImageView extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The border is white by default; borderWidth starts at 0, so no ring is drawn until it is
		// set.
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the shorter side: a 100x60 view gets radius 30.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// restore drops the clip, so the border and any later drawing are not limited by it.
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// inside: with radius 30 and width 4 it is drawn at 28 and covers 26 to 30.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}
