/*
 * Stand-in for EaseUI's com.hyphenate.easeui.widget.photoview.EasePhotoView (outside code that no
 * registry serves): an ImageView that zooms with two fingers or a double tap (up to 4 times) and
 * pans while zoomed; taps and long presses reach its listeners as on any view.
 */
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zooms the picture through an image matrix with two fingers or a double tap, up to 4 times, and
 * pans only while zoomed; unlike EaseUI's view, a double tap only toggles between 1 and 2 times
 * and a swipe never flings.
 */
public class EasePhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private ScaleType fitType;
	private ScaleGestureDetector scaler;
	private GestureDetector gestures;

	public EasePhotoView(Context context) {
		this(context, null);
	}

	public EasePhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EasePhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					zoom.postTranslate(-dx, -dy);
					setImageMatrix(zoom);
				}
				return scale > 1f;
			}
		});
	}

	private void zoomBy(float factor, float x, float y) {
		float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		if (next == scale) {
			return;
		}
		if (scale == 1f) {
			fitType = getScaleType();
			zoom.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		if (next == 1f) {
			scale = 1f;
			setScaleType(fitType);
			return;
		}
		zoom.postScale(next / scale, next / scale, x, y);
		scale = next;
		setImageMatrix(zoom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return super.onTouchEvent(event) || scale > 1f;
	}
}
