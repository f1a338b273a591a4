/*
 * Stand-in for MagicIndicator's ColorTransitionPagerTitleView (outside code that no registry
 * serves): with no scroll animation here, its colour changes at once, as SimplePagerTitleView's.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

	public ColorTransitionPagerTitleView(Context context) {
		super(context);
	}
}
