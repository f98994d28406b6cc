/*
 * Caches group, teacher and student id triples in the SQLite table relationship through a
 * DataBaseHelper. queryAll reads every row back into ChatRelationShipInfo objects, the two insert
 * methods append rows, delete empties the table and update does nothing. Each method that touches
 * the database opens its own handle and catches failures, logging or printing them, so a failed
 * read gives an empty or partial list rather than an exception.
 */
package com.jalrodex.tpo.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.chat.cache.DataBaseHelper;
import com.jalrodex.tpo.chat.cache.ICacheDao;
import com.jalrodex.tpo.chat.model.ChatRelationShipInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;

import java.util.ArrayList;
import java.util.List;

public class ChatRelationShipDao implements ICacheDao<ChatRelationShipInfo> {

	private final static String TAG = "ChatRelationShipDao";
	private DataBaseHelper mHelper;

	public ChatRelationShipDao(DataBaseHelper helper) {
		this.mHelper = helper;
	}

	/**
	 * Column indexes are looked up by name on each row; Id is read as text, while groupId,
	 * teacherId and studentId are read as ints.
	 */
	public ArrayList<ChatRelationShipInfo> queryAll() {
		String sql = "select * from relationship";
		ArrayList<ChatRelationShipInfo> list = new ArrayList<ChatRelationShipInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = mHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChatRelationShipInfo item = new ChatRelationShipInfo();
					int idColumn = cursor.getColumnIndex("Id");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int teacherIdColumn = cursor.getColumnIndex("teacherId");
					int studentIdColumn = cursor.getColumnIndex("studentId");
					item.setId(cursor.getString(idColumn));
					item.setGroupId(cursor.getInt(groupIdColumn));
					item.setTeacherId(cursor.getInt(teacherIdColumn));
					item.setStudentId(cursor.getInt(studentIdColumn));
					list.add(item);
				}
			}
		} catch (Exception e) {
			// A failure part-way keeps the rows already added, so the returned list may be
			// incomplete.
			ChatLog.v(TAG, "MemberDao query Exception e = " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * A null item is ignored. SQLiteDatabase.insert signals a rejected row by returning -1 instead
	 * of throwing, so such a row never reaches the catch block.
	 */
	public void insert(ChatRelationShipInfo item) {
		if (item != null) {
			SQLiteDatabase db = null;
			try {
				db = mHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("Id", item.getId());
				values.put("groupId", item.getGroupId());
				values.put("teacherId", item.getTeacherId());
				values.put("studentId", item.getStudentId());
				db.insert("relationship", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Removes every row but keeps the table; only SQLException is caught, so other runtime errors
	 * reach the caller.
	 */
	@Override
	public void delete() {
		String sql = "delete from relationship";
		SQLiteDatabase db = null;
		try {
			db = mHelper.getReadableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Appends after the rows already there without clearing first, so replacing the cache needs
	 * delete() beforehand. One ContentValues is cleared per item so no column carries over, and a
	 * null element ends the loop with earlier rows kept.
	 */
	@Override
	public void insert(List<ChatRelationShipInfo> list) {
		if (null == list) {
			return;
		}

		try {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (ChatRelationShipInfo chatRelationShipInfo : list) {
				values.clear();
				values.put("Id", chatRelationShipInfo.getId());
				values.put("groupId", chatRelationShipInfo.getGroupId());
				values.put("teacherId", chatRelationShipInfo.getTeacherId());
				values.put("studentId", chatRelationShipInfo.getStudentId());
				db.insert("relationship", null, values);
			}
		} catch (Exception e) {
			ChatLog.v(TAG, "ChatRelationShipDao insert Exception e = " + e.toString());
		}
	}

	@Override
	public void update(List<ChatRelationShipInfo> list) {

	}

}
