/*
 * Draws an on/off switch as a pill with a white knob; a click flips the state itself only when no
 * listener is set, otherwise it just asks the listener, which must call setState for anything to
 * change.
 */
package com.velvizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击时告诉监听者要打开还是关闭，由监听者用 setState 定下状态
 */
public class SwitchView extends View {

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean opened;
	private OnStateChangedListener listener;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					setState(!opened);
				} else if (opened) {
					listener.toggleToOff();
				} else {
					listener.toggleToOn();
				}
			}
		});
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void setState(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		rect.set(0, 0, getWidth(), h);
		paint.setColor(opened ? Color.rgb(76, 217, 100) : Color.rgb(210, 210, 210));
		// A corner radius of half the height makes both ends of the track round.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is 3 px short of half the height; e.g. a 100x40 view puts its centre
		// at x 80 when on and x 20 when off, with radius 17.
		canvas.drawCircle(opened ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
