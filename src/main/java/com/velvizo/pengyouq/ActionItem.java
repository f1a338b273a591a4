package com.velvizo.pengyouq;

/**
 * One entry of a post's like/comment popup; mTitle is the text it shows (赞, 取消, 评论).
 */
public class ActionItem {

	public String mTitle;

	public ActionItem(String title) {
		this.mTitle = title;
	}
}
