/*
 * Stores and reads per-gate word test records in the "wordRecord" table through one shared
 * instance from getInstanse, which reuses the helper from DatabaseHelper.getInstance.
 * getAllWordList turns every row of one gateId into WordRecordInfo objects, insert adds one row
 * per item, and update rewrites the word, translation, audio and option columns of rows matched by
 * gateId and wordId. Each method opens its own database handle and closes it in finally, so calls
 * never share an open connection. Errors are logged and swallowed, leaving a partial list or
 * partly applied writes.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.WordRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词测试记录
 *
 */
public class WordExamDao {
	
	private static WordExamDao dao;
	private DatabaseHelper helper;
	
	private String TABLE = "wordRecord";
	private final static String TAG = "WordExamDao";
	private WordExamDao(){
		helper = DatabaseHelper.getInstance();
	}
	
	
	/**
	 * Synchronized so that two threads calling this first at the same time still get one instance,
	 * which then lives for the rest of the process.
	 */
	public synchronized static WordExamDao getInstanse(){
		if(dao == null){
			dao = new WordExamDao();
		}
		return dao;
	}
	
	/**
	 * 获取某节单词的考试记录
	 * @param gateId
	 * @return
	 */
	public ArrayList<WordRecordInfo> getAllWordList(int gateId) {
		ArrayList<WordRecordInfo> list = new ArrayList<WordRecordInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			StringBuffer where = new StringBuffer();
			where.append("gateId").append("= '").append(gateId).append("'");
			cursor = db.query(TABLE, null, where.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					WordRecordInfo data = new WordRecordInfo();

					int wordIdIndex = cursor.getColumnIndex("wordId");
					int wordEnIndex = cursor.getColumnIndex("word");
					int wordChIndex = cursor.getColumnIndex("wordCn");
					int audioIndex = cursor.getColumnIndex("audioCode");
					int imgIndex = cursor.getColumnIndex("imgUrl");
					int sampleEnIndex = cursor.getColumnIndex("sample");
					int sampleChIndex = cursor.getColumnIndex("sampleCn");
					int op1Index = cursor.getColumnIndex("option1");
					int op2Index = cursor.getColumnIndex("option2");
					int op3Index = cursor.getColumnIndex("option3");
					int op4Index = cursor.getColumnIndex("option4");
					int gateIdIndex = cursor.getColumnIndex("gateId");

					data.setId(cursor.getInt(wordIdIndex));
					data.setWord(cursor.getString(wordEnIndex));
					data.setWordCn(cursor.getString(wordChIndex));
					// A null audioCode throws NullPointerException here; the catch below ends the
					// loop, and the rows read so far are still returned.
					data.setAudioCode(cursor.getString(audioIndex).trim());
					data.setimgUrl(cursor.getString(imgIndex));
					data.setSample(cursor.getString(sampleEnIndex));
					data.setSampleCn(cursor.getString(sampleChIndex));
					data.setOption1(cursor.getString(op1Index));
					data.setOption2(cursor.getString(op2Index));
					data.setOption3(cursor.getString(op3Index));
					data.setOption4(cursor.getString(op4Index));
					data.setGateId(cursor.getInt(gateIdIndex));
					
					list.add(data);
					
				}
			}
		}catch (Exception e) {
			Logger.e(TAG, "Get the all word exam by gateId failed: " + e);
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		// Never null: empty when nothing matched or the query failed before the first row.
		return list;
	}
    /**
     * 插入单词测试考试记录
     * @param list
     */
	public void insert(List<WordRecordInfo> list) {
		// A null or empty list only logs and never opens the database.
		if(list != null && !list.isEmpty()){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				// Each item is a separate insert with no transaction, so an exception partway
				// leaves the earlier rows written.
				for (WordRecordInfo data : list) {
					// The ContentValues object is reused, so clearing it keeps the previous item's
					// columns out of this row.
					values.clear();
					
					values.put("wordId", data.getId());
					values.put("word", data.getWord());
					values.put("wordCn", data.getWordCn());
					values.put("audioCode", data.getAudioCode());
					values.put("imgUrl", data.getimgUrl());
					values.put("sample", data.getSample());
					values.put("sampleCn", data.getSampleCn());
					values.put("option1", data.getOption1());
					values.put("option2", data.getOption2());
					values.put("option3", data.getOption3());
					values.put("option4", data.getOption4());
					values.put("gateId", data.getGateId());
					
					// The return value is ignored, so a row that fails to insert is skipped
					// without a log.
					db.insert(TABLE, null, values);
				}
			}catch (Exception e) {
			    Logger.e(TAG, "Insert word list failed: " + e);	
				e.printStackTrace();
			}finally{
				if(db != null){
					db.close();
				}
			}
		}else{
		    Logger.e(TAG, "Insert word list fiale cause:list is empty or null ");	
		}
	}
    /**
     * 更新单词测试考试记录
     * @param list
     */
	public void update(List<WordRecordInfo> list) {
		
		// Unlike insert, a null or empty list is ignored without a log.
		if(list != null && !list.isEmpty()){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				
				for (WordRecordInfo data : list) {
					values.clear();
					
					// wordId is set to the same id used in the WHERE clause, so it stays
					// unchanged; imgUrl, sample, sampleCn and gateId are not written.
					values.put("wordId", data.getId());
					values.put("word", data.getWord());
					values.put("wordCn", data.getWordCn());
					values.put("audioCode", data.getAudioCode());
					values.put("option1", data.getOption1());
					values.put("option2", data.getOption2());
					values.put("option3", data.getOption3());
					values.put("option4", data.getOption4());
					
					StringBuffer where = new StringBuffer();
					where.append("gateId").append("= '").append(data.getGateId()).append("'");
					where.append(" and wordId").append("= ?");
					// Rows are matched by gateId and wordId, so each item updates only its own row.
					db.update(TABLE, values, where.toString(), new String[]{String.valueOf(data.getId())});
				}
			}catch (Exception e) {
			    Logger.e(TAG, "Update word list failed: " + e);	
				e.printStackTrace();
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
	}
}
