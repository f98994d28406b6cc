/*
 * Keeps one row per question in a SQLite table, holding a question id, three integer scores, a
 * status and an isLocal value. Each method gets a database from the shared JJDatabaseHelper, runs
 * one query, insert, update or delete, and closes the cursor and database in its finally block.
 * Exceptions are caught and logged and never reach the caller. Failed reads return defaults
 * instead: an empty list, status 0, or a blank JJScoreQuestion. Callers first get the single
 * instance through getInstanse.
 */
package com.jalrodex.tpo.jj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.jj.model.JJScoreQuestion;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class JJScoreQuestionDao {

	private static final String TAG = "JJScoreQuestionDao";

	/**
	 * The one shared instance, created on the first getInstanse call; it keeps the helper obtained
	 * from that first context.
	 */
	private static JJScoreQuestionDao dao;
	private JJDatabaseHelper helper;
	
	private String TABLE = "jjsocreDB";
	private static final String QUESTION_ID = "questionId"; // 问题id
	private static final String QUESTION_SCORE1 = "score1"; // 分数
	private static final String QUESTION_SCORE2 = "score2"; // 分数
	private static final String QUESTION_SCORE3 = "score3"; // 分数
	private static final String QUESTION_STATUS = "status"; // 状态
	/**
	 * JJJsonParse.parseScoreData sets this to 1 on every score it reads from the server.
	 */
	private static final String IS_LOCAL = "isLocal";       // 分数来源

	
	private JJScoreQuestionDao(Context context) {
		helper = JJDatabaseHelper.getInstance(context);
	}

	/**
	 * 单例模式获取dao对象
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized JJScoreQuestionDao getInstanse(Context context) {
		// The method is synchronized, so only one instance is ever built; contexts passed on later
		// calls are ignored.
		if(dao == null){
			dao = new JJScoreQuestionDao(context);
		}
		return dao;
	}
	
	
	/**
	 * 	查询分数表中的所有字段并返回 ArrayList<JJScoreQuestion>
	 * @return
	 */
	public ArrayList<JJScoreQuestion> findAllJJSocreDataList(){
		ArrayList<JJScoreQuestion> infoList = new ArrayList<JJScoreQuestion>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Null columns and a null selection select every row with all of its columns.
			db = helper.getWritableDatabase();
			cursor = db.query(TABLE, null, null,
					null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int  qIdColumn = cursor.getColumnIndex(QUESTION_ID);
					int  score1Column = cursor.getColumnIndex(QUESTION_SCORE1);
					int  score2Column = cursor.getColumnIndex(QUESTION_SCORE2);
					int  score3Column = cursor.getColumnIndex(QUESTION_SCORE3);
					int  statueColumn = cursor.getColumnIndex(QUESTION_STATUS);
					int  isLocalColumn = cursor.getColumnIndex(IS_LOCAL);

					JJScoreQuestion info = new JJScoreQuestion();
					info.setQuestionId(cursor.getInt(qIdColumn));
					info.setScore1(cursor.getInt(score1Column));
					info.setScore2(cursor.getInt(score2Column));
					info.setScore3(cursor.getInt(score3Column));
					info.setStatus(cursor.getInt(statueColumn));
					info.setIsLocal(cursor.getInt(isLocalColumn));
					infoList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findAllJJSocreDataList failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return infoList;
	}
	
	/**
	 * 		通过问题id查询试题的状态，未找到时为 0
	 * @param questionId
	 * @return
	 */
	public int findQuestionStatus(int questionId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays 0 when no row matches or the query fails, so callers cannot tell those cases from
		// a stored status of 0.
		int questionStatus = 0;
		try {
			db = helper.getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			// For questionId 42 this builds the selection text questionId= '42'.
			sql.append(QUESTION_ID).append("= '").append(questionId).append("'");
			cursor = db.query(TABLE, new String[]{QUESTION_STATUS}, sql.toString(), null, null, null, null);
			if (cursor != null) {
				// If several rows share the id, the status of the last row read is the one
				// returned.
				while (cursor.moveToNext()) {
					int statueColumn = cursor.getColumnIndex(QUESTION_STATUS);
					questionStatus = cursor.getInt(statueColumn);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findQuestionStatus failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return questionStatus;
	}
	
	/**
	 * 	通过question_id 获取分数
	 * @param questionId
	 * @return
	 */
	public JJScoreQuestion findQuestionScore(int questionId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Returned even when nothing matches, with whatever values the JJScoreQuestion constructor
		// leaves, so the result is never null.
		JJScoreQuestion info = new JJScoreQuestion();
		try {
			db = helper.getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append(QUESTION_ID).append("= '").append(questionId).append("'");
			cursor = db.query(TABLE, null, sql.toString(), null, null, null, null);
			if (cursor != null) {
				// Each matching row overwrites the fields, so with duplicate ids the last row read
				// wins.
				while (cursor.moveToNext()) {
					int  qIdColumn = cursor.getColumnIndex(QUESTION_ID);
					int  score1Column = cursor.getColumnIndex(QUESTION_SCORE1);
					int  score2Column = cursor.getColumnIndex(QUESTION_SCORE2);
					int  score3Column = cursor.getColumnIndex(QUESTION_SCORE3);
					int  statueColumn = cursor.getColumnIndex(QUESTION_STATUS);
					int  isLocalColumn = cursor.getColumnIndex(IS_LOCAL);

					info.setQuestionId(cursor.getInt(qIdColumn));
					info.setScore1(cursor.getInt(score1Column));
					info.setScore2(cursor.getInt(score2Column));
					info.setScore3(cursor.getInt(score3Column));
					info.setStatus(cursor.getInt(statueColumn));
					info.setIsLocal(cursor.getInt(isLocalColumn));
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "findQuestionScore failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return info;
	}
	
	/**
	 * 	插入数据
	 * @param list
	 */
	public void insert(List<JJScoreQuestion> list){
		// A null or empty list writes nothing and only logs an error.
		if(list != null && !list.isEmpty()){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				// One ContentValues object is reused for every row, so clear() at the top of each
				// pass keeps values from carrying over.
				ContentValues values = new ContentValues();
				for(JJScoreQuestion info:list){
					values.clear();
					values.put(QUESTION_ID, info.getQuestionId());
					values.put(QUESTION_SCORE1, info.getScore1());
					values.put(QUESTION_SCORE2, info.getScore2());
					values.put(QUESTION_SCORE3, info.getScore3());
					values.put(QUESTION_STATUS, info.getStatus());
					values.put(IS_LOCAL, info.getIsLocal());

					// Rows are inserted one at a time without a transaction, so rows written
					// before an exception stay in the table.
					db.insert(TABLE, null, values);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Insert JJScoreData list failed: " + e);
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}else{
			Logger.e(TAG, "Insert JJScoreData list fiale cause:list is empty or null ");
		}
	}
	
	/**
	 * 	删除分数表中所有数据
	 */
	public void deleteScoreDataALL(){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Removes every row but keeps the table itself.
			db.execSQL("delete from " + TABLE);
		} catch (Exception e) {
			// Logged at verbose level, without a stack trace, unlike the other methods.
			Logger.v(TAG, "deleteScoreDataALL e = " + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * 	更新数据
	 */
	public void update(List<JJScoreQuestion> list){
		// A null or empty list does nothing, not even a log line.
		if(list != null && !list.isEmpty()){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for(JJScoreQuestion info:list){
					values.clear();
					// The question id is not written. It only picks the row in the where clause
					// below.
					values.put(QUESTION_SCORE1, info.getScore1());
					values.put(QUESTION_SCORE2, info.getScore2());
					values.put(QUESTION_SCORE3, info.getScore3());
					values.put(QUESTION_STATUS, info.getStatus());
					values.put(IS_LOCAL, info.getIsLocal());

					StringBuffer sql = new StringBuffer();
					sql.append(QUESTION_ID).append("= '").append(info.getQuestionId()).append("'");
					// An id with no row updates nothing, and no row is inserted for it.
					db.update(TABLE, values, sql.toString(), null);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Update JJScoreData list failed: " + e);
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}
	
	/**
	 * 	更新分数
	 * 	参数：score 
	 */
	public void update(JJScoreQuestion score){
		// This overload writes status and the three scores but not isLocal, so the stored isLocal
		// stays as it was. A null argument throws inside the try and is only logged.
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put(QUESTION_STATUS, score.getStatus());
			values.put(QUESTION_SCORE1, score.getScore1());
			values.put(QUESTION_SCORE2, score.getScore2());
			values.put(QUESTION_SCORE3, score.getScore3());
			
			StringBuffer sql = new StringBuffer();
			sql.append(QUESTION_ID).append("= '").append(score.getQuestionId()).append("'");
			db.update(TABLE, values, sql.toString(), null);
		} catch (Exception e) {
			Logger.e(TAG, "update score status(isLocal) failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}
}
