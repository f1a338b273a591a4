package com.velvizo.pengyouq;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's like/comment popup: entry 0 likes (赞) or takes the like back (取消), entry 1 comments
 * (评论). A tap closes it and tells the listener which entry it was.
 */
public class SnsPopupWindow2 extends PopupWindow implements View.OnClickListener {

	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private final LinearLayout bar;
	private OnItemClickListener mItemClickListener;

	public SnsPopupWindow2(Context context) {
		super(context);
		bar = new LinearLayout(context);
		bar.setBackgroundColor(Color.parseColor("#4C5154"));
		mActionItems.add(new ActionItem("赞"));
		mActionItems.add(new ActionItem("评论"));
		for (int i = 0; i < mActionItems.size(); i++) {
			TextView item = new TextView(context);
			item.setTextColor(Color.WHITE);
			item.setPadding(40, 20, 40, 20);
			item.setTag(i);
			item.setOnClickListener(this);
			bar.addView(item);
		}
		setContentView(bar);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		update();
	}

	public List<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/** Shows the entries' current titles. */
	@Override
	public void update() {
		for (int i = 0; i < mActionItems.size(); i++) {
			((TextView) bar.getChildAt(i)).setText(mActionItems.get(i).mTitle);
		}
		super.update();
	}

	/** Opens the popup below anchor, or closes it when it is open. */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			update();
			showAsDropDown(anchor);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int position = (Integer) v.getTag();
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(mActionItems.get(position), position);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(ActionItem actionItem, int position);
	}
}
