package com.velvizo.pengyouq;

/**
 * A user who liked a post: his name, his user id and the id of his like.
 */
public class Lyq_User {

	private String username;
	private int userid;
	private int praiseId;

	public String getUsername() {
		return username;
	}

	public int getUserid() {
		return userid;
	}

	public int getPraiseId() {
		return praiseId;
	}
}
