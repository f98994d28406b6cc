/*
 * Manages three tables for vocabulary tests: group records, the vocabulary questions in each
 * group, and per-user test scores. Groups and questions are bulk inserted from lists and read back
 * into entity lists, and a group's score columns are changed through updateScore. User scores
 * carry an isLocal flag: insert and update set it to 1, checkLocalScore gathers flagged rows into
 * a JSON array, and setUserScoreLocal resets it to 0. Each method opens and closes its own handle
 * from the shared DatabaseHelper, logs exceptions and returns a fallback instead of throwing.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;
import com.jalrodex.tpo.entiy.VocabularyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VocabularyDao {

	private static final String TAG = "VocabularyDao";

	private static VocabularyDao dao;

	private String T_Group = "vocabularyGroup";
	private String T_Vocabulary = "vocabularyRecord";
	private String T_VocabularyScore = "userVocabularyScoreDB";

	private DatabaseHelper helper;

	private VocabularyDao() {
		helper = DatabaseHelper.getInstance();
	}

	/**
	 * Synchronizing the whole method keeps lazy creation to a single instance, and every call pays
	 * for the lock.
	 */
	public synchronized static VocabularyDao getInstanse() {
		if (dao == null) {
			dao = new VocabularyDao();
		}
		return dao;
	}

	/**
	 * 插入分组信息
	 */

	public long insertGroups(List<QuestionGroupInfo> list) {
		// Returns the row id from the last insert only: with three groups where the third insert
		// fails, -1 comes back though two rows were written. No transaction wraps the loop, so
		// rows inserted before an exception stay.
		long result = -1;
		if (list == null || list.isEmpty()) {
			Logger.e(TAG,
					"Insert " + T_Group + " list fiale cause:" + "list is empty or null ");
			return result;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			for (QuestionGroupInfo info : list) {
				// One ContentValues is reused, so clearing it keeps fields from the previous group
				// out of the next insert.
				cv.clear();
				cv.put("groupId", info.getId());
				cv.put("seqNum", info.getSeqNum());
				cv.put("name", info.getName());
				cv.put("desc", info.getPlan_desc());
				result = db.insert(T_Group, null, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert " + T_Group + " list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public ArrayList<QuestionGroupInfo> getAllGroupsList() {
		ArrayList<QuestionGroupInfo> list = new ArrayList<>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(T_Group, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					QuestionGroupInfo info = new QuestionGroupInfo();
					int id = cursor.getColumnIndex("groupId");
					int seqNum = cursor.getColumnIndex("seqNum");
					int name = cursor.getColumnIndex("name");
					int desc = cursor.getColumnIndex("desc");
					// topScore and lastScore are not written by insertGroups; they hold whatever
					// updateScore has stored.
					int score_top = cursor.getColumnIndex("topScore");
					int score_last = cursor.getColumnIndex("lastScore");
					info.setId(cursor.getInt(id));
					info.setSeqNum(cursor.getString(seqNum));
					info.setName(cursor.getString(name));
					info.setPlan_desc(cursor.getString(desc));
					info.setTopScore(cursor.getInt(score_top));
					info.setLastScore(cursor.getInt(score_last));
					list.add(info);
				}
			}

		} catch (Exception e) {
			Logger.e(TAG, "Get the all " + T_Group + " by groupId failed: " + e);
			e.printStackTrace();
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
	 * Always sets lastScore to score and sets topScore only when isUpdateTop is true, so the
	 * caller decides whether the score is a new best. For groupId 5 the where clause is groupId=
	 * '5', matching every group row with that id.
	 */
	public void updateScore(int groupId, int score, boolean isUpdateTop) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			if (isUpdateTop) {
				values.put("topScore", score);
			}
			values.put("lastScore", score);
			StringBuffer buffer = new StringBuffer();
			buffer.append("groupId").append("= '").append(groupId).append("'");
			db.update(T_Group, values, buffer.toString(), null);
		} catch (Exception e) {
			Logger.e(TAG, "updateScore" + " failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/************************************************************************
	 * 插入词汇信息表
	 */

	public long insertVocabularys(List<VocabularyData> list) {
		// Like insertGroups, returns the last insert's row id or -1, and keeps earlier rows if a
		// later one fails.
		long result = -1;
		if (list == null || list.isEmpty()) {
			Logger.e(TAG,
					"Insert " + T_Vocabulary + " list fiale cause:" + "list is empty or null ");
			return result;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			for (VocabularyData info : list) {
				cv.clear();
				cv.put("id", info.getId());
				cv.put("word", info.getWord());
				cv.put("wordCn", info.getWordCn());
				cv.put("wordType", info.getWordType());
				cv.put("seqNum", info.getSeqNum());
				cv.put("answer", info.getAnswer());
				cv.put("optionA", info.getOptionA());
				cv.put("optionB", info.getOptionB());
				cv.put("optionC", info.getOptionC());
				cv.put("optionD", info.getOptionD());
				cv.put("groupId", info.getGroup_id());
				result = db.insert(T_Vocabulary, null, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert " + T_Vocabulary + " list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public ArrayList<VocabularyData> findVocabularyList(int groupId) {
		ArrayList<VocabularyData> list = new ArrayList<>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer buffer = new StringBuffer();
			buffer.append("groupId").append("= '").append(groupId).append("'");
			// The filter is built by concatenation, so groupId 3 becomes groupId= '3' with no bind
			// arguments.
			cursor = db.query(T_Vocabulary, null, buffer.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					VocabularyData info = new VocabularyData();
					int id = cursor.getColumnIndex("id");
					int word = cursor.getColumnIndex("word");
					int wordCn = cursor.getColumnIndex("wordCn");
					int wordType = cursor.getColumnIndex("wordType");
					int seqNum = cursor.getColumnIndex("seqNum");
					int answer = cursor.getColumnIndex("answer");
					int optionA = cursor.getColumnIndex("optionA");
					int optionB = cursor.getColumnIndex("optionB");
					int optionC = cursor.getColumnIndex("optionC");
					int optionD = cursor.getColumnIndex("optionD");
					int group_id = cursor.getColumnIndex("groupId");
					info.setId(cursor.getInt(id));
					info.setWord(cursor.getString(word));
					info.setWordCn(cursor.getString(wordCn));
					info.setWordType(cursor.getString(wordType));
					info.setSeqNum(cursor.getInt(seqNum));
					info.setAnswer(cursor.getString(answer));
					info.setOptionA(cursor.getString(optionA));
					info.setOptionB(cursor.getString(optionB));
					info.setOptionC(cursor.getString(optionC));
					info.setOptionD(cursor.getString(optionD));
					info.setGroup_id(cursor.getString(group_id));
					list.add(info);
				}
			}

		} catch (Exception e) {
			Logger.e(TAG, "Get the all " + T_Group + " by groupId failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// After an exception the list still holds every row added before it, so a partial result
		// can come back.
		return list;
	}

	/**************************************************************************
	 * 词汇测试得分表
	 **************************************************************************/

	public int findUserVocabularyScore(String userId, int groupId) {
		// Returns the stored score for the user and group, or -1 when no row matches or the read
		// fails, so -1 also marks a missing row.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int score = -1;
		try {

			db = helper.getReadableDatabase();
			StringBuffer buffer = new StringBuffer();
			buffer.append("userId").append("= ? and ");
			buffer.append("groupId").append("= '").append(groupId).append("'");
			cursor = db.query(T_VocabularyScore, new String[] { "score" },
					buffer.toString(), new String[] { String.valueOf(userId) }, null, null, null);
			// Only the first matching row is read; the score is fetched as text and parsed, so a
			// non-numeric value throws, is logged, and leaves -1.
			if (cursor.moveToNext()) {
				score = Integer.parseInt(cursor.getString(0));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserVocabularyScore e =" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return score;
	}

	/**
	 * Appends one {groupId, score} object to the caller's array for every row of this user with
	 * isLocal = 1, and returns that same array. Example: two flagged rows add two objects after
	 * whatever the array already held. If an exception stops the loop, the objects already
	 * appended remain.
	 */
	public JSONArray checkLocalScore(JSONArray array, String userId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = helper.getReadableDatabase();
			StringBuffer buffer = new StringBuffer();
			buffer.append("userId").append("= ? and ");
			buffer.append("isLocal").append("= 1");
			cursor = db.query(T_VocabularyScore,
					new String[] { "groupId", "score" },
					buffer.toString(), new String[] { String.valueOf(userId) }, null, null, null);
			while (cursor.moveToNext()) {
				JSONObject jsb = new JSONObject();
				jsb.put("groupId", cursor.getInt(0));
				jsb.put("score", cursor.getInt(1));
				array.put(jsb);
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserVocabularyScore e =" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return array;
	}

	/**
	 * 插入数据
	 */
	public void insertUserVocabularyScore(String userId, int groupId, int score) {

		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("groupId", groupId);
			values.put("score", score);
			// New scores start flagged as local, so checkLocalScore picks them up until
			// setUserScoreLocal clears the flag.
			values.put("isLocal", 1);
			db.insert(T_VocabularyScore, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "insertUserVocabularyScore  e = " + e.toString());
		} finally {

			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新数据
	 */
	public void updateUserVocabularyScore(String userId, int groupId, int score) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("score", score);
			values.put("isLocal", 1);
			// groupId + "" turns the int into the string bind argument; a user and group pair with
			// no row stays absent, since update adds nothing.
			db.update(T_VocabularyScore, values, "userId = ? and groupId = ? ",
					new String[] { userId, groupId + "" });
		} catch (Exception e) {
			Logger.v(TAG, "updateUserVocabularyScore  e = " + e.toString());
		} finally {

			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新本地标记
	 */
	public void setUserScoreLocal(String userId) {
		// Sets isLocal to 0 on all of this user's score rows, so a later checkLocalScore returns
		// none of them until an insert or update flags them again.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("isLocal", 0);
			db.update(T_VocabularyScore, values, "userId = ?", new String[] { userId });
		} catch (Exception e) {
			Logger.v(TAG, "updateUserVocabularyScore  e = " + e.toString());
		} finally {

			if (db != null) {
				db.close();
			}
		}
	}

}
