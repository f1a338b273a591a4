/*
 * Stand-in for MagicIndicator's LinePagerIndicator (outside code that no registry serves): a
 * line along the bottom under the selected title, in the first colour given.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float lineHeight;
	private int left;
	private int right;

	public LinePagerIndicator(Context context) {
		super(context);
		lineHeight = 3 * context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.BLACK);
	}

	public void setColors(Integer... colors) {
		if (colors != null && colors.length > 0) {
			paint.setColor(colors[0]);
			invalidate();
		}
	}

	@Override
	public void onSelectedBounds(int left, int right) {
		this.left = left;
		this.right = right;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (right > left) {
			canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
		}
	}
}
