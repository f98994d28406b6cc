/*
 * Records where a spoken-sentence recording is saved, keyed by tpo number, chapter number and
 * sentence number, in the sentenceRecorderDB table. addSentenceRecorder writes one row. The two
 * findSentenceRecorder overloads list every recording in a chapter or look up the path for one
 * sentence. Rows are deleted by their recorder_dir path, and each call opens and closes a database
 * from the shared DatabaseHelper singleton.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.entiy.SentenceRecorderData;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;

public class SentenceRecorderDao {
	@SuppressWarnings("unused")
	private final String TAG = "SentenceRecorderDao";
    private DatabaseHelper helper;
    private String table;
    private static SentenceRecorderDao instance = null;
    private SentenceRecorderDao ()
    {
    	helper=DatabaseHelper.getInstance();
        this.table = "sentenceRecorderDB";
    }
    
    public static SentenceRecorderDao getInstance ()
    {
        if (instance == null)
        {
            synchronized (SentenceRecorderDao.class)
            {
                if (instance == null)
                    instance = new SentenceRecorderDao();
            }
        }
        return instance;
    }
    
    public long addSentenceRecorder(String tpo_num, String chapter_num, String sentence_num, String recorder_dir) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tpo_no", tpo_num);
		values.put("chapter_no", chapter_num);
		values.put("sentence_no", sentence_num);
		values.put("recorder_dir", recorder_dir);
		// Row id of the inserted row, or -1 if it was rejected; rows already stored for the same
		// sentence are kept, so one sentence can end up with several rows.
		long success=db.insert(table, null, values);
		db.close();
		return success;
	}
    
	public int delete(String recorder_dir) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes by path, so every row pointing at that file is removed, whichever sentence it
		// belongs to.
		int info = db.delete(table, "recorder_dir = ?", new String[] { recorder_dir });
		db.close();
		return info;
	}
	  
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();
	}
	
	/**
	 * Returns the sentence number and path of every recording in one chapter, in SQLite's default
	 * order, or an empty list when nothing matches.
	 */
	public ArrayList<SentenceRecorderData> findSentenceRecorder(String tpo_num, String chapter_num) {
		ArrayList<SentenceRecorderData> recorderList = new ArrayList<SentenceRecorderData>();
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Logger.v(TAG, "db = " + db);
		Cursor cursor = db.query(table, new String[] {"sentence_no", "recorder_dir"}, "tpo_no = ?" +
				" and " + "chapter_no = ?", new String[]{tpo_num, chapter_num}, null, null, null);
		Logger.v(TAG, "cursor = " + cursor);
		while (cursor.moveToNext()) {
			SentenceRecorderData recorderData = new SentenceRecorderData();
			recorderData.setSentenceNum(cursor.getString(0));
			recorderData.setRecorderDir(cursor.getString(1));
			recorderList.add(recorderData);
			Logger.v(TAG,"findWord query success");
		}
		db.close();
		cursor.close();
		return recorderList;
	}
	
	/**
	 * When several rows match, the loop keeps the last one's path, and with no match the empty
	 * string is returned. For example, two recordings saved for sentence "3" give the path of the
	 * row read second.
	 */
	public String findSentenceRecorder(String tpo_num, String chapter_num, String sentence_num) {
		String recorderDir = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Logger.v(TAG, "db = " + db);
		Cursor cursor = db.query(table, new String[] {"recorder_dir"}, "tpo_no = ?" +
				" and " + "chapter_no = ?" + " and " + "sentence_no = ?",
				new String[]{tpo_num, chapter_num, sentence_num}, null, null, null);
		Logger.v(TAG, "cursor = " + cursor);
		while (cursor.moveToNext()) {
			recorderDir = cursor.getString(0);
			Logger.v(TAG,"findWord query success");
		}
		db.close();
		cursor.close();
		return recorderDir;
	}
}
