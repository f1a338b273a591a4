/*
 * Stores, reads and deletes chat background choices in a SQLite table, where each row links the
 * logged-in user, a friend and an image name. getHelper lazily creates one shared open helper, and
 * the data methods take a helper as an argument. Each data method works inside a transaction and
 * closes the database before it returns.
 */
package com.velvizo.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvizo.bean.ChatBackground;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	private static MySqliteOpenHelper helper;

	/**
	 * Builds the helper on the first call only; later calls ignore the context and return the same
	 * instance.
	 */
	public static MySqliteOpenHelper getHelper(Context context) {
		if (helper == null) {
			helper = new MySqliteOpenHelper(context, Globle.DBNAME, null,
					Globle.VERSION);
		}
		return helper;
	}

/**
 * 
 * @param helper
 * @param name 图片名字
 * @param clickId 点击的好友ID
 * @param loginId 登陆的用户ID
 */
	public static void insertChatData(MySqliteOpenHelper helper, String name,
			String loginId, String clickId) {
		SQLiteDatabase writableDatabase = helper.getWritableDatabase();
		writableDatabase.beginTransaction();
		ContentValues values = new ContentValues();
		// Parameters arrive as name, loginId, clickId: loginId fills userId and clickId fills
		// heUserId.
		values.put("userId", loginId);
		values.put("heUserId", clickId);
		values.put("imageName", name);
		writableDatabase.insert(Globle.TABLENAME_CHAT_BACKGROUND, null, values);
		writableDatabase.setTransactionSuccessful();
		writableDatabase.endTransaction();
		writableDatabase.close();
		
	}

	public static List<ChatBackground> dbReadChatInfo(
			MySqliteOpenHelper	helper,String loginId, String clickId) {
		String sql = "select * from " + Globle.TABLENAME_CHAT_BACKGROUND
				+ " where heUserId = ? and userId = ?";
		List<ChatBackground> entities = new ArrayList<ChatBackground>();
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		// Arguments bind in placeholder order, so clickId matches heUserId and loginId matches
		// userId.
		Cursor cursor = database.rawQuery(sql, new String[] {
				String.valueOf(clickId), String.valueOf(loginId) });
		while (cursor.moveToNext()) {
			ChatBackground entity = new ChatBackground();
			// Reads by position 1 to 3 of select *, so it depends on the table's column order.
			entity.setUserId(cursor.getString(1));
			entity.setHeUserId(cursor.getString(2));
			entity.setImageName(cursor.getString(3));
			entities.add(entity);
		}
		cursor.close();
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		return entities;
	}

	public static void deleteChatInfo(MySqliteOpenHelper helper,
			String loginUserId, String clickUserId) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		// Removes every row for this user and friend pair; if nothing matches, nothing is deleted.
		database.delete(Globle.TABLENAME_CHAT_BACKGROUND,
				"userId=? and heUserId=?", new String[] {
						loginUserId,clickUserId + "" });
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

}
