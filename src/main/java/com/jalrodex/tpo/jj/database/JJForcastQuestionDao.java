/*
 * Stores and loads JJForcastQuestion sentence rows in the frocaseQuestionDB table through the same
 * JJDatabaseHelper instance that JJForcastInfoDao uses. A single DAO comes from getInstanse, but
 * unlike JJForcastInfoDao its data methods are not synchronized. Each method gets the database,
 * works on it and closes it in finally, logging errors instead of throwing them.
 */
package com.jalrodex.tpo.jj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.jj.model.JJForcastQuestion;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class JJForcastQuestionDao {
	private static final String TAG = "ForcastQuestionDao";
	private JJDatabaseHelper helper;
	private static JJForcastQuestionDao dao;
	private String TABLE = "frocaseQuestionDB";
	private JJForcastQuestionDao(Context context) {
		helper = JJDatabaseHelper.getInstance(context);
	}

	public static synchronized JJForcastQuestionDao getInstanse(Context context) {
		if (dao == null) {
			dao = new JJForcastQuestionDao(context);
		}
		return dao;
	}

	/**
	 * 查询 JJForcastQuestion 列表
	 * 
	 * @return JJForcastQuestion 列表
	 */
	public ArrayList<JJForcastQuestion> findForcastQuestionList(int questionId) {
		ArrayList<JJForcastQuestion> infoList = new ArrayList<JJForcastQuestion>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			StringBuffer sql = new StringBuffer();
			// The id is inlined as a quoted literal, so questionId 12 gives "questionId= '12'";
			// integer affinity lets the text '12' match a stored 12.
			sql.append("questionId").append("= '").append(questionId).append("'");
			db = helper.getWritableDatabase();
			// No order is given, so sentences come back in SQLite's row order, not sorted by
			// sentenceSquNum.
			cursor = db.query(TABLE, null, sql.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					JJForcastQuestion info = new JJForcastQuestion();
					int qIdColumn = cursor.getColumnIndex("questionId");
					int senIdColumn = cursor.getColumnIndex("sentenceId");
					int senSquNumColumn = cursor.getColumnIndex("sentenceSquNum");
					int senContentColumn = cursor.getColumnIndex("sentenceContent");
					int aCodeColumn = cursor.getColumnIndex("audioCode");
					info.setQuestionId(cursor.getInt(qIdColumn));
					info.setSentenceId(cursor.getInt(senIdColumn));
					info.setSentenceSquNum(cursor.getString(senSquNumColumn));
					info.setSentenceContent(cursor.getString(senContentColumn));
					info.setAudioCode(cursor.getString(aCodeColumn));
					infoList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findAllForcastQuestionList failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Empty when no row matches or the query fails.
		return infoList;

	}
	/**
	 * 插入数据
	 * 
	 * @param list
	 */
	public void insert(List<JJForcastQuestion> list) {
		// A null or empty list is logged and skipped.
		if (list == null || list.isEmpty()) {
			Logger.e(TAG, "Insert JJForcastQuestion list fiale cause:list is empty or null ");
			return;
		}
		SQLiteDatabase db = null;
		try {
			// The readable handle is used for writes, as in JJForcastInfoDao.
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (JJForcastQuestion info : list) {
				values.clear();
				values.put("questionId", info.getQuestionId());
				values.put("sentenceId", info.getSentenceId());
				values.put("sentenceSquNum", info.getSentenceSquNum());
				values.put("sentenceContent", info.getSentenceContent());
				values.put("audioCode", info.getAudioCode());
				// Each row commits separately, so an exception stops the loop and keeps the rows
				// already written.
				db.insert(TABLE, null, values);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert ForcastQuestion list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}
	/**
	 * 删除所有数据
	 */
	public void deleteForcastQuestionAll() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Clears the sentence rows of every question at once.
			db.execSQL("delete from " + TABLE);
		} catch (Exception e) {
			Logger.v(TAG, "deleteForcastQuestionAll e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新
	 * 
	 * @param list
	 */
	public void update(List<JJForcastQuestion> list) {
		// A null or empty list returns without logging.
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (JJForcastQuestion info : list) {
				// questionId is only part of the match key and is not written. The row with that
				// question id and sentence id gets this item's values.
				values.clear();
				// sentenceId is also part of the match key, so writing it leaves its value
				// unchanged.
				values.put("sentenceId", info.getSentenceId());
				values.put("sentenceSquNum", info.getSentenceSquNum());
				values.put("sentenceContent", info.getSentenceContent());
				values.put("audioCode", info.getAudioCode());
				StringBuffer sql = new StringBuffer();
				// For questionId 12 and sentenceId 3 the clause is "questionId= '12' and
				// sentenceId= ?" with "3" bound; a pair with no row changes nothing.
				sql.append("questionId").append("= '").append(info.getQuestionId()).append("'");
				sql.append(" and sentenceId").append("= ?");
				db.update(TABLE, values,sql.toString(), new String[]{String.valueOf(info.getSentenceId())});
			}
		} catch (Exception e) {
			Logger.e(TAG, "Update ForcastQuestion list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
}
