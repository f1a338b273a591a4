/*
 * Names and version used to open the SQLite database and its table.
 */
package com.velvizo.sql;

public class Globle {
	public final static String DBNAME = "velvizo";
	
	public final static int VERSION = 1;
	//存储聊天背景数据
	public final static String TABLENAME_CHAT_BACKGROUND = "chat_background";
}
