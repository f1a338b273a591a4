/*
 * Process-wide mutable statics shared by all callers: two 60-count seeds, page size 50, role id
 * "1", and a cookie store that is null until assigned.
 */
package com.velvizo.an.qiang.Listview;

import org.apache.http.client.CookieStore;

public class RUser {
	
	public static  int yzm_time = 60;//验证码的时间
	public static int yzm_time_reg = 60;//注册时候
	
	public static boolean finished = false; //语音验证是否完成
	public static int complete_time = 1;//完成率
	
	public static int page_size = 50;//每一页数据的个数

	public static String id ="1";//角色ID  默认为普通

	public static CookieStore cookieStore = null;//用户登录之后的Cookie

}
