/*
 * Keeps per-user rank rows for word groups in the userWordRankDB table, with add, find, update and
 * delete operations over userId, groupId and rank. Every method gets its handle from the shared
 * DatabaseHelper and closes it itself, so no call order is required. Failures in add, find and
 * update are logged and swallowed, returning -1 or a blank entity. The delete and deleteAll
 * methods throw to the caller.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.UserWordGroupRankData;

public class UserWordRankDao {

	private final String TAG = "UserWordRankDao";
	private DatabaseHelper helper = DatabaseHelper.getInstance();

	private static UserWordRankDao instance = null;
	private String table = "userWordRankDB";

	private UserWordRankDao() {
	}

	/**
	 * Double-checked lazy creation: only the first caller past the locked null test constructs the
	 * instance.
	 */
	public static UserWordRankDao getInstance() {
		if (instance == null) {
			synchronized (UserWordRankDao.class) {
				if (instance == null) {
					instance = new UserWordRankDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加
	 */
	public long addWordRank(UserWordGroupRankData data) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		long insert = -1;
		try {
			db = helper.getWritableDatabase();
			values.put("userId", data.getUserId());
			values.put("groupId", data.getGroupId());
			values.put("rank", data.getRank());
			// Returns the new row id, or -1 if SQLite rejects the row, or the initial -1 if an
			// exception fires before this call.
			insert = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addWordRank e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return insert;
	}

	public int delete(String date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(table, "date" + "=?",
				new String[] { date });
		db.close();
		return result;
	}

	/**
	 * Empties the whole table with raw SQL; unlike the add and find methods it has no try block.
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();
	}

	/**
	 * 查询
	 */
	public UserWordGroupRankData findUserWordRank() {
		UserWordGroupRankData entity = new UserWordGroupRankData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table,
					new String[] { "userId", "groupId",
							"rank"}, null, null, null,
					null, null);
			// Every row is written into one entity, so only the last row survives; an empty table
			// returns the entity untouched.
			while (cursor.moveToNext()) {
				entity.setUserId(cursor.getString(0));
				entity.setGroupId(cursor.getInt(1));
				entity.setRank(cursor.getInt(2));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserRankData e =" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return entity;
	}

	/**
	 * 按照groupid和userid查询
	 */
	public UserWordGroupRankData findUserWordRank(String userId, String groupId) {
		UserWordGroupRankData entity = new UserWordGroupRankData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table,
					new String[] {"rank" }, "userId = ? and groupId = ? ",
					new String[] { userId,groupId}, null, null, null);
			while (cursor.moveToNext()) {
				entity.setUserId(userId);
				// The string groupId is bound as-is to the query but turned into an int for the
				// entity: "7" becomes 7, and null or "null" becomes 0.
				entity.setGroupId(groupId!=null&&!groupId.equals("null")?Integer.parseInt(groupId):0);
				entity.setRank(cursor.getInt(0));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserWordRank e =" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return entity;
	}

	/**
	 * 更新数据
	 */
	public void updateUserWordRank(int rank, String userId, String groupId) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("rank", rank);
			db.update(table, values, "userId = ? and groupId = ? ",
					new String[] { userId ,groupId});
		} catch (Exception e) {
			Logger.v(TAG, "updateUserWordRank  e = " + e.toString());
		} finally {

			if (db != null) {
				db.close();
			}
		}
	}
}
