/*
 * Stand-in for MagicIndicator's ClipPagerTitleView (outside code that no registry serves): a
 * title drawn in its text colour, or its clip colour while its page is shown.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ClipPagerTitleView extends SimplePagerTitleView {

	public ClipPagerTitleView(Context context) {
		super(context);
	}

	/** As the library's, the title stays centred in the bar's height: only the sides are padded. */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, 0, right, 0);
	}

	@Override
	public void setTextColor(int color) {
		mNormalColor = color;
		super.setTextColor(color);
	}

	public void setClipColor(int color) {
		mSelectedColor = color;
	}

	@Override
	public void onSelected(int index, int totalCount) {
		super.setTextColor(mSelectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		super.setTextColor(mNormalColor);
	}
}
