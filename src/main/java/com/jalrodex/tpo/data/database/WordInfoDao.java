/*
 * Keeps article word data in the "wordInfoDB" table, keyed by an id column and grouped by
 * chapterCode, through a lazily created singleton. addWordList and addWordInfo write rows,
 * findWordList reads one chapter's words back with the same field mapping, and delete and
 * deleteAll remove rows by id or all at once. Each method takes a handle from DatabaseHelper and
 * closes it before returning; the add and find methods log and swallow errors, the delete methods
 * do not.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ArticleWordData;

import java.util.ArrayList;

public class WordInfoDao {
	private final String TAG = "WordInfoDao";
	private DatabaseHelper helper;
	private String table;
	// 单例对象
	private static WordInfoDao instance = null;

	private WordInfoDao() {
		helper = DatabaseHelper.getInstance();
		table = "wordInfoDB";
	}

	/**
	 * 获得单例WordInfoDao对象
	 * 
	 * @return
	 */
	public static WordInfoDao getInstance() {
		// The outer check skips locking once the instance exists; the inner check keeps two
		// threads that both passed the outer check from building two instances.
		if (instance == null) {
			synchronized (WordInfoDao.class) {
				if (instance == null) {
					instance = new WordInfoDao();

				}
			}
		}
		return instance;
	}

	/**
	 * Returns -1 for an empty or null list; otherwise the last value db.insert returned before the
	 * loop ended or an exception stopped it.
	 */
	public long addWordList(ArrayList<ArticleWordData> awData) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		long ret = -1;
		try {
			db = helper.getWritableDatabase();
			for (int i = 0; i < awData.size(); i++) {
				// values is never cleared, but every pass puts the same nine keys, so each item
				// fully overwrites the previous one.
				values.put("id", awData.get(i).getId());
				values.put("word", awData.get(i).getWordContent());
				values.put("word_tran", awData.get(i).getWordTrans());
				values.put("audioCode", awData.get(i).getAudioCode());
				values.put("audioCnCode", awData.get(i).getAudioCnCode());
				values.put("wordType", awData.get(i).getWordType());
				values.put("chapterCode", awData.get(i).getChapterCode());
				values.put("native_en_audio", awData.get(i).getNativeEnAudio());
				values.put("native_ch_audio", awData.get(i).getNativeChAudio());
				ret = db.insert(table, null, values);
			}
		} catch (Exception e) {
			Logger.v(TAG, "addWordInfo e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Returns the new row id, or -1 when the insert or the database open fails.
	 */
	public long addWordInfo(ArticleWordData awData) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		long ret = -1;
		try {
			db = helper.getWritableDatabase();
			values.put("id", awData.getId());
			values.put("word", awData.getWordContent());
			values.put("word_tran", awData.getWordTrans());
			values.put("audioCode", awData.getAudioCode());
			values.put("audioCnCode", awData.getAudioCnCode());
			values.put("wordType", awData.getWordType());
			values.put("chapterCode", awData.getChapterCode());
			values.put("native_en_audio", awData.getNativeEnAudio());
			values.put("native_ch_audio", awData.getNativeChAudio());
			ret = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addWordInfo e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Returns the number of rows whose id equals wordId; there is no try, so exceptions reach the
	 * caller.
	 */
	public int delete(String wordId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int i = db.delete(table, "id=?", new String[] { wordId });
		db.close();
		return i;
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row but keeps the table.
		db.execSQL("delete from " + table);
		db.close();
	}

	public ArrayList<ArticleWordData> findWordList(String chapterCode) {
		SQLiteDatabase db = null;
		ArrayList<ArticleWordData> infoList = new ArrayList<ArticleWordData>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();

			// The column order here fixes the indexes 0 to 7 read below; chapterCode is not
			// selected and is copied from the argument instead.
			cursor = db
					.query(table,
							new String[] { "id", "word", "word_tran",
									"audioCode", "audioCnCode",
									"wordType", "native_en_audio",
									"native_ch_audio" }, "chapterCode = ?",
							new String[] { chapterCode },
							null, null, null);
			Log.v("WordInfoDao", "cursor = " + cursor);
			while (cursor.moveToNext()) {
				ArticleWordData info = new ArticleWordData();
				info.setChapterCode(chapterCode);
				info.setId(cursor.getString(0));
				info.setWordContent(cursor.getString(1));
				info.setWordTrans(cursor.getString(2));
				info.setAudioCode(cursor.getString(3));
				info.setAudioCnCode(cursor.getString(4));
				info.setWordType(cursor.getString(5));
				info.setNativeEnAudio(cursor.getString(6));
				info.setNativeChAudio(cursor.getString(7));
				infoList.add(info);
			}
		} catch (Exception e) {
			Logger.v(TAG, "findWordList e =" + e.toString());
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
}
