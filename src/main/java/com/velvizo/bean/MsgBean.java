package com.velvizo.bean;

/**
 * An EventBus message between screens: id says what it is (年份, 分类, 等级, 修改, 刷新, ...),
 * msg carries the chosen text, index an id or position that goes with it, rankBean a grade's readings.
 */
public class MsgBean {

	private String id;
	private String msg;
	private String index;
	private RankBean rankBean;

	public MsgBean(String id, String msg) {
		this.id = id;
		this.msg = msg;
	}

	public MsgBean(String id, String msg, String index) {
		this(id, msg);
		this.index = index;
	}

	public MsgBean(String id, int msg) {
		this(id, String.valueOf(msg));
	}

	public String getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public String getIndex() {
		return index;
	}

	public RankBean getRankBean() {
		return rankBean;
	}

	public void setRankBean(RankBean rankBean) {
		this.rankBean = rankBean;
	}
}
