/*
 * Stand-in for the MagicIndicator library's tab bar (outside code that no registry serves): a
 * frame that holds one CommonNavigator and hands it the pager's page changes. Called members only.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {

	private CommonNavigator navigator;

	public MagicIndicator(Context context) {
		super(context);
	}

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigator(CommonNavigator navigator) {
		removeAllViews();
		this.navigator = navigator;
		if (navigator != null) {
			addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			navigator.build();
		}
	}

	public CommonNavigator getNavigator() {
		return navigator;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		if (navigator != null) {
			navigator.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}
