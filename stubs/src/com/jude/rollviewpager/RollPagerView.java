/*
 * Stand-in for the rollviewpager library's RollPagerView (not served by any registry): a banner
 * pager that turns to the next page every play delay and shows the current page on its hint view.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

/**
 * Wraps a ViewPager in a frame and turns it from a main-thread handler each play delay while
 * attached; unlike the library, the animation duration only chooses a smooth or an instant turn,
 * and touching the pages does not pause the turning.
 */
public class RollPagerView extends FrameLayout {

	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ColorPointHintView hintView;
	private int playDelay;
	private int animationDuration;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = pager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), animationDuration > 0);
			}
			schedule();
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (hintView != null) {
					hintView.setCurrent(position);
				}
			}
		});
	}

	public void setHintView(ColorPointHintView hintView) {
		if (this.hintView != null) {
			removeView(this.hintView);
		}
		this.hintView = hintView;
		addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		showHint();
	}

	/** Milliseconds between two pages; 0 stops the turning. */
	public void setPlayDelay(int delay) {
		playDelay = delay;
		schedule();
	}

	/** A page turns with a smooth scroll unless the duration is 0. */
	public void setAnimationDurtion(int duration) {
		animationDuration = duration;
	}

	public void setAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
		showHint();
		schedule();
	}

	private void showHint() {
		if (hintView != null && pager.getAdapter() != null) {
			hintView.initView(pager.getAdapter().getCount());
			hintView.setCurrent(pager.getCurrentItem());
		}
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (playDelay > 0 && pager.getAdapter() != null && isAttachedToWindow()) {
			handler.postDelayed(next, playDelay);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
