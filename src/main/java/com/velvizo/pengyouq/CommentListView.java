/*
 * Lays out comments as a vertical stack of views built by Pyq_HuiFu_Adapter's getView, so the list
 * grows to full height inside a scrolling parent instead of scrolling itself. Each setDatas call
 * drops all old rows and builds new ones. It turns emoji tokens in each row's huifu_tv into
 * pictures and wires tap and long-press to the listeners by row index.
 */
package com.velvizo.pengyouq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.PingLunBean;
import com.velvizo.pengyouq.Emoji.EmotionUtils;
import com.velvizo.pengyouq.Emoji.SpanStringUtils;

import java.util.List;

/**
 * A post's comments, one row each as Pyq_HuiFu_Adapter shows them (with their emoji), inside a
 * scrolling page; a tap or a long press on a row tells the listener its position.
 */
public class CommentListView extends LinearLayout {

	/**
	 * Optional; a tap with no listener set is ignored.
	 */
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setDatas(List<PingLunBean> datas) {
		// Clears the old rows first, so repeated calls do not stack comments.
		removeAllViews();
		Pyq_HuiFu_Adapter adapter = new Pyq_HuiFu_Adapter(getContext(), datas);
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convert view is passed, so every row is newly built and none is recycled.
			View row = adapter.getView(i, null, this);
			TextView text = (TextView) row.findViewById(R.id.huifu_tv);
			// Rereads the text the adapter set and replaces it with the emoji version, sized to
			// this TextView.
			text.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, getContext(), text,
					text.getText().toString()));
			// Copied to a final so each row's listeners report that row's own index.
			final int position = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			row.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(position);
					}
					// Consumes the long press even with no listener, so no tap follows it.
					return true;
				}
			});
			addView(row);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(int position);
	}
}
