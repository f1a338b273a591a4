package com.velvizo.home;

/**
 * The type of a field LiangXiaoDetailActivity declares and never sets; the page shows its pictures
 * without it.
 */
public class Xqadapter {
}
