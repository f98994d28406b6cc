/*
 * Stores and loads JJForcastInfo rows in the frocaseInfoDB table through the shared
 * JJDatabaseHelper. A single DAO comes from getInstanse, and every public method is synchronized
 * on it, so calls through this DAO run one at a time. Each method gets the database from the
 * helper, runs its query or writes, and closes the handle in finally. Errors are logged, not
 * thrown, so callers get an empty list, an empty string or a partial write instead of an
 * exception.
 */
package com.jalrodex.tpo.jj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.jj.model.JJForcastInfo;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class JJForcastInfoDao{
	private static final String TAG = "JJForcastInfoDao";
	private JJDatabaseHelper helper;
	private static JJForcastInfoDao dao;
	/**
	 * Matches the table name in the helper's create statement, spelling included.
	 */
	private String TABLE = "frocaseInfoDB";
	private JJForcastInfoDao(Context context) {
		helper = JJDatabaseHelper.getInstance(context);
	}

	public static synchronized JJForcastInfoDao getInstanse(Context context) {
		if (dao == null) {
			dao = new JJForcastInfoDao(context);
		}
		return dao;
	}

	/**
	 * 查询 JJForcastInfo 列表
	 * 
	 * @return JJForcastInfo 列表
	 */
	public synchronized ArrayList<JJForcastInfo> findAllForcastInfoList() {
		ArrayList<JJForcastInfo> infoList = new ArrayList<JJForcastInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// All columns, with no filter and no order, so rows come back in SQLite's own order.
			cursor = db.query(TABLE, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					JJForcastInfo info = new JJForcastInfo();
					// Column positions are looked up by name for each row; the forcastId column is
					// never read into the model.
					int indexColumn = cursor.getColumnIndex("groupIndex");
					int nameColumn = cursor.getColumnIndex("groupName");
					int qIdColumn = cursor.getColumnIndex("questionId");
					int qTitleColumn = cursor.getColumnIndex("questionTitle");
					int azipColumn = cursor.getColumnIndex("audiozip");
					int indexStrColumn = cursor.getColumnIndex("groupIndexStr");
					int nameStrColumn = cursor.getColumnIndex("groupNameStr");
					info.setGroupIndex(cursor.getInt(indexColumn));
					info.setGroupName(cursor.getString(nameColumn));
					info.setQuestionId(cursor.getInt(qIdColumn));
					info.setQuestionTitle(cursor.getString(qTitleColumn));
					info.setAudioZip(cursor.getString(azipColumn));
					info.setGroupIndexStr(cursor.getString(indexStrColumn));
					info.setGroupNameStr(cursor.getString(nameStrColumn));
					infoList.add(info);
				}
			}
		} catch (Exception e) {
			// Rows read before a failure stay in the returned list.
			Logger.e(TAG, "findAllForcastInfoList failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				// Closing here means the next call reopens the database through the helper.
				db.close();
			}
		}
		return infoList;

	}
	/**
	 * 查询指定组的 JJForcastInfo 列表
	 * 
	 * @return JJForcastInfo 列表
	 */
	public synchronized ArrayList<JJForcastInfo> findAllForcastInfoList(String groupIndex) {
		ArrayList<JJForcastInfo> infoList = new ArrayList<JJForcastInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			// Builds the filter "groupIndex= ?"; the argument is bound, so its text is never
			// parsed as SQL.
			sql.append("groupIndex").append("= ?");
			// String.valueOf turns a null groupIndex into the text "null", which matches no row;
			// SQLite applies the column's integer affinity to the bound text, so "3" matches a
			// stored 3.
			cursor = db.query(TABLE, null, sql.toString(), new String[]{String.valueOf(groupIndex)}, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					JJForcastInfo info = new JJForcastInfo();
					int indexColumn = cursor.getColumnIndex("groupIndex");
					int nameColumn = cursor.getColumnIndex("groupName");
					int qIdColumn = cursor.getColumnIndex("questionId");
					int qTitleColumn = cursor.getColumnIndex("questionTitle");
					int azipColumn = cursor.getColumnIndex("audiozip");
					int indexStrColumn = cursor.getColumnIndex("groupIndexStr");
					int nameStrColumn = cursor.getColumnIndex("groupNameStr");
					info.setGroupIndex(cursor.getInt(indexColumn));
					info.setGroupName(cursor.getString(nameColumn));
					info.setQuestionId(cursor.getInt(qIdColumn));
					info.setQuestionTitle(cursor.getString(qTitleColumn));
					info.setAudioZip(cursor.getString(azipColumn));
					info.setGroupIndexStr(cursor.getString(indexStrColumn));
					info.setGroupNameStr(cursor.getString(nameStrColumn));
					infoList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findAllForcastInfoList failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return infoList;
	}

	/**
	 * 查询组序号集合字符串（取第一条记录）
	 * 
	 * @return 组序号集合
	 */
	public synchronized String findAllGroupIndexStr() {
		// Stays "" when the table is empty or the query fails; a null value in the first row comes
		// back as null.
		String indexStr = "";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Only the first row returned is read, and no order is given.
			cursor = db.query(TABLE, new String[]{"groupIndexStr"}, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int indexStrColumn = cursor.getColumnIndex("groupIndexStr");
					indexStr = cursor.getString(indexStrColumn);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findAllGroupIndexStr failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return indexStr;

	}
	
	/**
	 * 查询组名集合字符串（取第一条记录）
	 * 
	 * @return 组名集合
	 */
	public synchronized String findAllGroupNameStr() {
		// Same rules as findAllGroupIndexStr: "" when there are no rows or the query fails, and
		// null if the first row's groupNameStr is null.
		String nameStr = "";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.query(TABLE, new String[]{"groupNameStr"}, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int indexStrColumn = cursor.getColumnIndex("groupNameStr");
					nameStr = cursor.getString(indexStrColumn);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findAllGroupNameStr failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return nameStr;
	}
	
	/**
	 * 插入 JJForcastInfo 集合数据
	 * 
	 * @param list
	 */
	public synchronized void insert(List<JJForcastInfo> list) {
		// A null or empty list is logged, and nothing is written.
		if (list == null || list.isEmpty()) {
			Logger.e(TAG, "Insert ForcastInfo list fiale cause:list is empty or null ");
			return;
		}
		SQLiteDatabase db = null;
		try {
			// getReadableDatabase normally returns the writable database, which is what lets these
			// inserts go through.
			db = helper.getReadableDatabase();
			// One ContentValues is reused; clear() keeps the previous item's columns from carrying
			// into the next.
			ContentValues values = new ContentValues();
			for (JJForcastInfo info : list) {
				values.clear();
				values.put("groupIndex", info.getGroupIndex());
				values.put("groupName", info.getGroupName());
				values.put("questionId", info.getQuestionId());
				values.put("questionTitle", info.getQuestionTitle());
				values.put("audiozip", info.getAudioZip());
				values.put("groupIndexStr",info.getGroupIndexStr());
				values.put("groupNameStr", info.getGroupNameStr());
				// Each insert commits on its own, with no enclosing transaction, so an exception
				// part way through leaves earlier rows in place; insert returns -1 on a constraint
				// error instead of throwing.
				db.insert(TABLE, null, values);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert ForcastInfo list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}
	/**
	 *  删除所有数据
	 */
	public synchronized void deleteForcastInfoAll() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Removes every row but keeps the table; the AUTOINCREMENT counter is not reset, so
			// new _id values continue past the old highest.
			db.execSQL("delete from " + TABLE);
		} catch (Exception e) {
			// Failures here are logged at verbose level only.
			Logger.v(TAG, "deleteForcastInfoAll e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新 JJForcastInfo 集合数据
	 * 
	 * @param list
	 */
	public synchronized void update(List<JJForcastInfo> list) {
		// A null or empty list returns without logging.
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (JJForcastInfo info : list) {
				values.clear();
				values.put("groupIndex", info.getGroupIndex());
				values.put("groupName", info.getGroupName());
				values.put("questionId", info.getQuestionId());
				values.put("questionTitle", info.getQuestionTitle());
				values.put("audiozip", info.getAudioZip());
				values.put("groupIndexStr",info.getGroupIndexStr());
				values.put("groupNameStr", info.getGroupNameStr());
				// Matches on questionId, so every row with that id gets all seven columns
				// overwritten. An id with no row updates nothing and inserts nothing. If two items
				// share an id, the later one wins.
				db.update(TABLE, values, "questionId = ?", new String[]{String.valueOf(info.getQuestionId())});
			}
		} catch (Exception e) {
			Logger.e(TAG, "Update ForcastInfo list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
}
