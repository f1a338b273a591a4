/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter (outside code that no registry serves):
 * the app says how many titles there are, makes each title view and the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

	public abstract int getCount();

	public abstract IPagerTitleView getTitleView(Context context, int index);

	public abstract IPagerIndicator getIndicator(Context context);
}
