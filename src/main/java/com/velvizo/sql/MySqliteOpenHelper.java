/*
 * Creates the chat-background table the first time the database is opened.
 */
package com.velvizo.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：聊天背景表（列顺序 id、userId、heUserId、imageName，DBUtil按位置读取）
 */
public class MySqliteOpenHelper extends SQLiteOpenHelper {

	public MySqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + Globle.TABLENAME_CHAT_BACKGROUND
				+ " (id integer primary key autoincrement, userId text, heUserId text, imageName text)");
	}

	/**
	 * Empty: raising the version number leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
