/*
 * Stores and reads book records and book sets in the SQLite tables bookInfo and bookSet through
 * the DataBaseHelper passed to the constructor. Each method opens its own database, does its work
 * and closes it in finally, so no connection is held between calls. Exceptions are caught and
 * printed or logged, so a failure shows up as nothing written or an empty list instead of a thrown
 * error. insert skips books whose id already has a row, while insertSets adds every set without a
 * check.
 */
package com.jalrodex.tpo.reader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.reader.cache.DataBaseHelper;
import com.jalrodex.tpo.reader.cache.ICacheDao;
import com.jalrodex.tpo.reader.model.BookInfo;
import com.jalrodex.tpo.reader.model.BookSet;

import java.util.ArrayList;
import java.util.List;

public class BookDao implements ICacheDao<BookInfo> {
	private static final String TAG = "BookDao";
	private DataBaseHelper helper;
	public BookDao(DataBaseHelper helper) {
		this.helper = helper;
	}

	@Override
	public void insert(List<BookInfo> data) {
		// A null list does nothing; an empty list opens and closes the database without writing.
		if (data != null) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for (BookInfo info : data) {
					// queryBookExist runs on this open connection and closes only its cursor, so
					// the loop can keep inserting afterwards.
					if (!queryBookExist(info, db)) {
						// One ContentValues is reused for every book, so the previous book's
						// fields must be cleared first.
						values.clear();
						values.put("id", info.getId());
						values.put("title", info.getTitle());
						values.put("description", info.getDescription());
						values.put("zipUrl", info.getZipUrl());
						// New books start unread; only setBookReaded changes hasRead to 1.
						values.put("hasRead", 0);
						db.insert("bookInfo", null, values);
					}
				}
			} catch (Exception e) {
				// There is no transaction, so books inserted before the exception stay in the
				// table and the rest are skipped.
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 判断书籍信息是否已经存在
	 * @param book
	 * @param db
	 * @return
	 */
	public boolean queryBookExist(BookInfo book, SQLiteDatabase db) {
		boolean result = false;
		// The id is appended as a number, e.g. id 12 gives "select * from bookInfo where id = 12".
		String sql = "select * from bookInfo where id = "+book.getId();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// One matching row is enough; moveToNext is false on an empty result, so the result
			// stays false.
			if (cursor != null && cursor.moveToNext()) {
				result = true;
			}
		} catch (Exception e) {
			Logger.e(TAG, "queryBookExist from db failed: " + e);
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}

	public void insertSets(List<BookSet> data) {
		if (data != null) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for (BookSet info : data) {
					values.clear();
					values.put("id", info.getId());
					values.put("title", info.getTitle());
					values.put("docIds", info.getDocIds());
					// There is no existence check here, so deleteBookSet can be called first to
					// replace the whole list.
					db.insert("bookSet", null, values);
				}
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
	 * 获取书籍列表
	 * @return
	 */
	public ArrayList<BookSet> queryBookSets() {
		// The list is returned empty, never null, when the table has no rows or the query fails.
		ArrayList<BookSet> result = new ArrayList<BookSet>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			String sql = "select * from bookSet";
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookSet set = new BookSet();
					// Column indices are looked up by name, so the order of columns in the table
					// does not matter.
					int idIndex = cursor.getColumnIndex("id");
					int titleIndex = cursor.getColumnIndex("title");
					int docIdsIndex = cursor.getColumnIndex("docIds");
					set.setId(cursor.getInt(idIndex));
					set.setTitle(cursor.getString(titleIndex));
					set.setDocIds(cursor.getString(docIdsIndex));
					result.add(set);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "queryBookSets from db failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	
	/**
	 * 获取书籍信息列表
	 * @return
	 */
	public ArrayList<BookInfo> query() {
		ArrayList<BookInfo> result = new ArrayList<BookInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			String sql = "select * from bookInfo";
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookInfo book = new BookInfo();
					int idIndex = cursor.getColumnIndex("id");
					int titleIndex = cursor.getColumnIndex("title");
					int descriptionIndex = cursor.getColumnIndex("description");
					int zipUrlIndex = cursor.getColumnIndex("zipUrl");
					int hasReadIndex = cursor.getColumnIndex("hasRead");
					book.setId(cursor.getInt(idIndex));
					book.setTitle(cursor.getString(titleIndex));
					book.setDescription(cursor.getString(descriptionIndex));
					book.setZipUrl(cursor.getString(zipUrlIndex));
					// hasRead holds 0 or 1 as written by insert and setBookReaded.
					book.setIsRead(cursor.getInt(hasReadIndex));
					result.add(book);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the BookInfo list from db failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	@Override
	public void update(List<BookInfo> data) {

	}

	@Override
	public void delete() {

	}

	/**
	 * 设置指定id的书籍为已读
	 * 
	 * @param docId
	 */
	public void setBookReaded(int docId) {
		// An id with no row updates nothing and raises no error.
		String sql = "update bookInfo set hasRead = 1 where id = " + docId;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(db!=null){
				db.close();
			}
		}
	}

	public void deleteBookSet() {
		// Removes every row of bookSet; bookInfo is left untouched.
		String sql = "delete from bookSet";
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(db!=null){
				db.close();
			}
		}
	}
}
