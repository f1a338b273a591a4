/*
 * Stand-in for the rollviewpager library's StaticPagerAdapter (not served by any registry): a
 * PagerAdapter whose subclasses make each page's view in getView.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter extends PagerAdapter {

	public abstract View getView(ViewGroup container, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = getView(container, position);
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
