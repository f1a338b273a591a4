/*
 * Stand-in for MagicIndicator's ExamplePagerAdapter (outside code that no registry serves): one
 * page per title, each page showing its title.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one centred text page per title, each title also being its page title; a null list gives
 * no pages.
 */
public class ExamplePagerAdapter extends PagerAdapter {

	private final List<String> dataList;

	public ExamplePagerAdapter(List<String> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView textView = new TextView(container.getContext());
		textView.setText(dataList.get(position));
		textView.setGravity(Gravity.CENTER);
		container.addView(textView);
		return textView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return dataList.get(position);
	}
}
