package com.velvizo.pengyouq;

/**
 * What a feed row's like/comment popup (SnsPopupWindow) asks its row to do.
 */
public interface Dianzan {

	/** Likes post foodId, or takes back like praiseId when liked is true; pageNo is the post's page. */
	void dianzan(int foodId, int praiseId, boolean liked, int pageNo);

	/** Opens a comment on post foodId, in reply to user replyId (0 for none) named replyName. */
	void pinglun(int foodId, String userId, int replyId, int pageNo, String replyName, int position);
}
