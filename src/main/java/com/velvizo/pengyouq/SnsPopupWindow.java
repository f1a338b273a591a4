package com.velvizo.pengyouq;

import android.content.Context;

/**
 * The like/comment popup of a feed row: it knows the row's post (setPId, setId) and hands a tap
 * to the row's Dianzan.
 */
public class SnsPopupWindow extends SnsPopupWindow2 implements SnsPopupWindow2.OnItemClickListener {

	private final Dianzan dianzan;
	private int foodId;
	private String userId;
	private int replyId;
	private int pageNo;
	private int position;
	private int praiseId;
	private boolean liked;

	public SnsPopupWindow(Context context, Dianzan dianzan) {
		super(context);
		this.dianzan = dianzan;
		setmItemClickListener(this);
	}

	/** The post a comment goes to: its id, the commenting user, whom he replies to, its page and row. */
	public void setPId(int foodId, String userId, int replyId, int pageNo, int position) {
		this.foodId = foodId;
		this.userId = userId;
		this.replyId = replyId;
		this.pageNo = pageNo;
		this.position = position;
	}

	/** The post a like goes to, the user's like on it (when liked) and its page. */
	public void setId(int foodId, int praiseId, boolean liked, int pageNo) {
		this.foodId = foodId;
		this.praiseId = praiseId;
		this.liked = liked;
		this.pageNo = pageNo;
	}

	@Override
	public void onItemClick(ActionItem actionItem, int item) {
		if (item == 0) {
			dianzan.dianzan(foodId, praiseId, liked, pageNo);
		} else {
			dianzan.pinglun(foodId, userId, replyId, pageNo, "", position);
		}
	}
}
