/*
 * Stores UploadBean records in one SQLite table, through a lazily created singleton that uses the
 * shared DatabaseHelper instance. Reads select rows by user id, or by user id and uuid, and copy
 * each column into a new bean. Writes build a ContentValues from the bean's getters, then insert,
 * or update by the same user and uuid pair, while delete removes rows by record type. Each data
 * method opens its own database handle, closes it in finally and catches exceptions, so callers
 * see only logged failures, an empty or partly filled result, or -1 from delete.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.UploadBean;

import java.util.ArrayList;
import java.util.List;

public class CorrectDao {
	
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String TAG = "CorrectDao";
	/**
	 * The one shared instance, created on the first getInstanse call and then reused.
	 */
	private static CorrectDao dao = null;
	/**
	 * Table that every query, insert, update and delete in this class targets.
	 */
	private String TABLE = "tpoStudyCorrectDB";
	/**
	 * Helper obtained once in the constructor; each method asks it for a readable or writable
	 * database.
	 */
	private DatabaseHelper helper = null;
	
	/**
	 * Private, so instances can only come from getInstanse.
	 */
	private CorrectDao() {
		helper = DatabaseHelper.getInstance();
	}
	
	/**
	 * Synchronized on the class, so two threads making the first call at once cannot each create
	 * an instance; every later call returns the cached one.
	 */
	public static synchronized CorrectDao getInstanse() {
		if (null == dao) {
			dao = new CorrectDao();
		}
		
		return dao;
	}

	/**
	 * get all correct of the user
	 */
	public ArrayList<UploadBean> getAllCorrect(String userId) {
		// The list is returned even on failure, so it is empty when no row matches or the query
		// throws, and it holds the rows read so far if a later row fails.
		ArrayList<UploadBean> infos = new ArrayList<UploadBean>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// The projection names seventeen columns but not userId, because userId is the filter
			// value and is set back from the parameter instead.
			cursor = db.query(TABLE, new String[]{"id", "recordType", "status",
							"uuid", "audioUrl", "questionNum", "createTime",
							"className", "updateTime", "finishTime", "localPath", 
							"comment", "content", "deliveryScore", "languageScore", 
							"topicScore", "comprehensiveScore"}, "userId=?", new String[]{userId}, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					UploadBean info = new UploadBean();
					// Indexes are looked up again for each row; every name is in the projection,
					// so none comes back as -1.
					int index_id = cursor.getColumnIndex("id");
					int index_recordType = cursor.getColumnIndex("recordType");
					int index_status = cursor.getColumnIndex("status");
					int index_uuid = cursor.getColumnIndex("uuid");
					int index_audioUrl = cursor.getColumnIndex("audioUrl");
					int index_questionNum = cursor.getColumnIndex("questionNum");
					int index_createTime = cursor.getColumnIndex("createTime");
					int index_className = cursor.getColumnIndex("className");
					int index_updateTime = cursor.getColumnIndex("updateTime");
					int index_finishTime = cursor.getColumnIndex("finishTime");
					int index_localPath = cursor.getColumnIndex("localPath");
					int index_comment = cursor.getColumnIndex("comment");
					int index_content = cursor.getColumnIndex("content");
					int index_deliveryScore = cursor.getColumnIndex("deliveryScore");
					int index_languageScore = cursor.getColumnIndex("languageScore");
					int index_topicScore = cursor.getColumnIndex("topicScore");
					int index_comprehensiveScore = cursor.getColumnIndex("comprehensiveScore");
					
					info.setId(cursor.getInt(index_id));
					info.setRecordType(cursor.getInt(index_recordType));
					info.setStatus(cursor.getInt(index_status));
					info.setUuid(cursor.getString(index_uuid));
					info.setAudioUrl(cursor.getString(index_audioUrl));
					info.setQuestionNum(cursor.getString(index_questionNum));
					info.setCreateTime(cursor.getString(index_createTime));
					info.setClassName(cursor.getString(index_className));
					info.setUpdateTime(cursor.getString(index_updateTime));
					info.setFinishTime(cursor.getString(index_finishTime));
					info.setLocalPath(cursor.getString(index_localPath));
					info.setComment(cursor.getString(index_comment));
					info.setContent(cursor.getString(index_content));
					info.setDeliveryScore(cursor.getFloat(index_deliveryScore));
					info.setLanguageScore(cursor.getFloat(index_languageScore));
					info.setTopicScore(cursor.getFloat(index_topicScore));
					info.setComprehensiveScore(cursor.getFloat(index_comprehensiveScore));
					// The user id comes from the argument rather than the cursor, since that
					// column was not selected.
					info.setUserId(userId);
					
					infos.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the correct by courseId failed: " + e);
			e.printStackTrace();
		} finally {
			// The cursor is closed before its database, and both are closed here whether the loop
			// finished or threw.
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		
		return infos;
	}

	/**
	 * get the correct of the user by uuid; only the first matching row is read
	 */
	public UploadBean getCorrect(String userId, String uuid) {
		// Stays null only if opening the database throws before the bean is created.
		UploadBean info = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Created before the query, so when no row matches the caller gets a non-null bean
			// with default field values rather than null.
			info = new UploadBean();
			// Neither uuid nor userId is selected; both are copied from the arguments once a row
			// is found.
			cursor = db.query(TABLE, new String[]{"id", "recordType", "status",
							"audioUrl", "questionNum", "createTime",
							"className", "updateTime", "finishTime", "localPath", 
							"comment", "content", "deliveryScore", "languageScore", 
							"topicScore", "comprehensiveScore"}, "userId=? AND uuid=?", 
							new String[]{userId, uuid}, null, null, null);
			if (null != cursor) {
				// moveToNext is called once, so a second row with the same user and uuid is never
				// read.
				if (cursor.moveToNext()) {
					int index_id = cursor.getColumnIndex("id");
					int index_recordType = cursor.getColumnIndex("recordType");
					int index_status = cursor.getColumnIndex("status");
					int index_audioUrl = cursor.getColumnIndex("audioUrl");
					int index_questionNum = cursor.getColumnIndex("questionNum");
					int index_createTime = cursor.getColumnIndex("createTime");
					int index_className = cursor.getColumnIndex("className");
					int index_updateTime = cursor.getColumnIndex("updateTime");
					int index_finishTime = cursor.getColumnIndex("finishTime");
					int index_localPath = cursor.getColumnIndex("localPath");
					int index_comment = cursor.getColumnIndex("comment");
					int index_content = cursor.getColumnIndex("content");
					int index_deliveryScore = cursor.getColumnIndex("deliveryScore");
					int index_languageScore = cursor.getColumnIndex("languageScore");
					int index_topicScore = cursor.getColumnIndex("topicScore");
					int index_comprehensiveScore = cursor.getColumnIndex("comprehensiveScore");
					
					info.setId(cursor.getInt(index_id));
					info.setRecordType(cursor.getInt(index_recordType));
					info.setStatus(cursor.getInt(index_status));
					info.setAudioUrl(cursor.getString(index_audioUrl));
					info.setQuestionNum(cursor.getString(index_questionNum));
					info.setCreateTime(cursor.getString(index_createTime));
					info.setClassName(cursor.getString(index_className));
					info.setUpdateTime(cursor.getString(index_updateTime));
					info.setFinishTime(cursor.getString(index_finishTime));
					info.setLocalPath(cursor.getString(index_localPath));
					info.setComment(cursor.getString(index_comment));
					info.setContent(cursor.getString(index_content));
					info.setDeliveryScore(cursor.getFloat(index_deliveryScore));
					info.setLanguageScore(cursor.getFloat(index_languageScore));
					info.setTopicScore(cursor.getFloat(index_topicScore));
					info.setComprehensiveScore(cursor.getFloat(index_comprehensiveScore));
					info.setUserId(userId);
					info.setUuid(uuid);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the correct by courseId failed: " + e);
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		
		return info;
	}	
	
	/**
	 * insert the list correct in dataBase
	 */
	public void insertCorrectDB(List<UploadBean> list) {
		// A null list does nothing, while an empty list still opens and closes a writable
		// database.
		if (null != list) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// One ContentValues serves every item; clearing it at the top of each pass keeps
				// one item's keys from leaking into the next.
				ContentValues values = new ContentValues();

				for (UploadBean info : list) {
				    values.clear();
					values.put("id", info.getId());
					values.put("userId", info.getUserId());
					values.put("recordType", info.getRecordType());
					values.put("status", info.getStatus());
					values.put("uuid", info.getUuid());
					values.put("audioUrl", info.getAudioUrl());
					values.put("questionNum", info.getQuestionNum());
					values.put("createTime", info.getCreateTime());
					values.put("className", info.getClassName());
					values.put("updateTime", info.getUpdateTime());
					values.put("finishTime", info.getFinishTime());
					values.put("localPath", info.getLocalPath());
					values.put("comment", info.getComment());
					values.put("content", info.getContent());
					values.put("deliveryScore", info.getDeliveryScore());
					values.put("languageScore", info.getLanguageScore());
					values.put("topicScore", info.getTopicScore());
					values.put("comprehensiveScore", info.getComprehensiveScore());
					
					// insert returns the new row id, or -1 when SQLite rejects the row, so a
					// rejected row is only logged and the loop goes on. No transaction wraps the
					// loop, so rows inserted before an exception stay stored.
					long result = db.insert(TABLE, null, values);
					Logger.i(TAG, "insert the correct, result:" + (result > 0 ? "success" : "failed"));
				}
			} catch (Exception e) {
				Logger.e(TAG, "Insert correct list failed: " + e);
				e.printStackTrace();
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * insert the correct in dataBase
	 */
	public void insertCorrectDB(UploadBean info) {
		// A null bean is ignored without opening the database.
		if (null != info) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();

				values.clear();
				values.put("id", info.getId());
				values.put("userId", info.getUserId());
				values.put("recordType", info.getRecordType());
				values.put("status", info.getStatus());
				values.put("uuid", info.getUuid());
				values.put("audioUrl", info.getAudioUrl());
				values.put("questionNum", info.getQuestionNum());
				values.put("createTime", info.getCreateTime());
				values.put("className", info.getClassName());
				values.put("updateTime", info.getUpdateTime());
				values.put("finishTime", info.getFinishTime());
				values.put("localPath", info.getLocalPath());
				values.put("comment", info.getComment());
				values.put("content", info.getContent());
				values.put("deliveryScore", info.getDeliveryScore());
				values.put("languageScore", info.getLanguageScore());
				values.put("topicScore", info.getTopicScore());
				values.put("comprehensiveScore", info.getComprehensiveScore());
				
				// Same single-row insert as in the list version; a result of -1 is logged and not
				// reported to the caller.
				long result = db.insert(TABLE, null, values);
				Logger.i(TAG, "insert the correct, result:" + (result > 0 ? "success" : "failed"));
			} catch (Exception e) {
				Logger.e(TAG, "Insert correct list failed: " + e);
				e.printStackTrace();
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * update the correct list to dataBase
	 */
	public void updateCorrectDB(List<UploadBean> list) {
		// A null list does nothing; each item is matched by its own user id and uuid.
		if (null != list) {
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				// values is not cleared between items because every pass puts the same sixteen
				// keys, each overwriting the previous item's value.
				for (UploadBean info : list) {
					// userId and uuid are left out of the values because they form the where
					// clause, so matched rows keep their key while every other column, including
					// id, is replaced.
					values.put("id", info.getId());
					values.put("recordType", info.getRecordType());
					values.put("status", info.getStatus());
					values.put("audioUrl", info.getAudioUrl());
					values.put("questionNum", info.getQuestionNum());
					values.put("createTime", info.getCreateTime());
					values.put("className", info.getClassName());
					values.put("updateTime", info.getUpdateTime());
					values.put("finishTime", info.getFinishTime());
					values.put("localPath", info.getLocalPath());
					values.put("comment", info.getComment());
					values.put("content", info.getContent());
					values.put("deliveryScore", info.getDeliveryScore());
					values.put("languageScore", info.getLanguageScore());
					values.put("topicScore", info.getTopicScore());
					values.put("comprehensiveScore", info.getComprehensiveScore());
					
					// The count of changed rows is ignored; a bean whose user and uuid match no
					// row changes nothing and is not inserted, so new records must go through
					// insertCorrectDB.
					db.update(TABLE, values, "userId=? AND uuid=?", new String[] {info.getUserId(), info.getUuid()});
				}

			} catch (Exception e) {
				Logger.e(TAG, "update correct list failed: " + e);
				e.printStackTrace();
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}	
	
	/**
	 * to update the correct to dataBase
	 */
	public void updateCorrectDB(UploadBean info) {
		// Unlike the other writers, there is no null check on info before its getters are called
		// inside the try.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", info.getId());
			values.put("recordType", info.getRecordType());
			values.put("status", info.getStatus());
			values.put("audioUrl", info.getAudioUrl());
			values.put("questionNum", info.getQuestionNum());
			values.put("createTime", info.getCreateTime());
			values.put("className", info.getClassName());
			values.put("updateTime", info.getUpdateTime());
			values.put("finishTime", info.getFinishTime());
			values.put("localPath", info.getLocalPath());
			values.put("comment", info.getComment());
			values.put("content", info.getContent());
			values.put("deliveryScore", info.getDeliveryScore());
			values.put("languageScore", info.getLanguageScore());
			values.put("topicScore", info.getTopicScore());
			values.put("comprehensiveScore", info.getComprehensiveScore());
			
			// Every row with this user id and uuid gets the same sixteen values.
			db.update(TABLE, values, "userId=? AND uuid=?", new String[] {info.getUserId(), info.getUuid()});
		} catch (Exception e) {
			Logger.e(TAG, "update correct list failed: " + e);
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}
	
	/**
	 * delete all corrects of the given record type
	 * 
	 * @return the number of deleted rows, or -1 on failure
	 */
	public int delete(String type) {
		// Stays -1 when opening the database or the delete throws, which is how callers tell
		// failure from zero deleted rows.
		int result = -1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			
			// userId is not part of the where clause, so delete("2") removes matching rows of
			// every user, not just the current one.
			result = db.delete(TABLE, "recordType=?",
					new String[]{type});
		} catch (Exception e) {
			// The exception is logged at verbose level and swallowed; the caller only sees -1.
			Logger.v(TAG, "delete Exception e = " + e.toString());
		} finally {
			if (null != db) {
				db.close();
			}
		}
		
		return result;
	}
}
