/*
 * Stand-in for MagicIndicator's CommonNavigator (outside code that no registry serves): a
 * horizontally scrolling row of the adapter's title views with its indicator under them. A tap
 * on a title is the app's own listener; the selected page marks its title and moves the
 * indicator to it. Called members only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {

	private CommonNavigatorAdapter adapter;
	private final LinearLayout titleContainer;
	private final FrameLayout frame;
	private IPagerIndicator indicator;
	private int selected;
	private int leftPadding;
	private int rightPadding;

	public CommonNavigator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		frame = new FrameLayout(context);
		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		frame.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(frame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
	}

	/** Page changes jump straight to the new title here, so titles in between are skimmed over either way. */
	public void setSkimOver(boolean skimOver) {
	}

	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
	}

	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}

	/** Makes the title views and the indicator from the adapter; the first title starts selected. */
	public void build() {
		titleContainer.removeAllViews();
		if (indicator instanceof View) {
			frame.removeView((View) indicator);
		}
		titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = adapter.getTitleView(getContext(), i);
			titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		indicator = adapter == null ? null : adapter.getIndicator(getContext());
		if (indicator instanceof View) {
			frame.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selected = -1;
		onPageSelected(0);
	}

	public void onPageSelected(int position) {
		int count = titleContainer.getChildCount();
		if (position < 0 || position >= count) {
			return;
		}
		selected = position;
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
			if (i == position) {
				title.onSelected(i, count);
			} else {
				title.onDeselected(i, count);
			}
		}
		showSelected();
	}

	public IPagerTitleView getPagerTitleView(int index) {
		return (IPagerTitleView) titleContainer.getChildAt(index);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showSelected();
	}

	/** Moves the indicator under the selected title and scrolls the title into the middle. */
	private void showSelected() {
		View title = selected < 0 ? null : titleContainer.getChildAt(selected);
		if (title == null || title.getWidth() == 0) {
			return;
		}
		int left = titleContainer.getLeft() + title.getLeft();
		int right = titleContainer.getLeft() + title.getRight();
		if (indicator != null) {
			indicator.onSelectedBounds(left, right);
		}
		scrollTo(Math.max(0, (left + right - getWidth()) / 2), 0);
	}
}
