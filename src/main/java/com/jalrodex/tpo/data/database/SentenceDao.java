/*
 * Stores example sentences with their explanations in the sentence table through a lazily created
 * singleton. Each method opens a database from the shared DatabaseHelper, does one insert, delete
 * or query, and closes it again. The three stored fields are ext_temp1, sample and sample_explan.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.tpo.entiy.SentenceData;

import java.util.ArrayList;

public class SentenceDao {
	@SuppressWarnings("unused")
	private final String TAG = "SentenceDao";
    private DatabaseHelper helper;
    private String table;
    /**
     * Created on first use by getInstance.
     */
    private static SentenceDao instance = null;
    private SentenceDao ()
    {
    	helper=DatabaseHelper.getInstance();
        this.table = "sentence";
    }
    
    public static SentenceDao getInstance ()
    {
        if (instance == null)
        {
            synchronized (SentenceDao.class)
            {
                if (instance == null)
                    instance = new SentenceDao();
            }
        }
        return instance;
    }

    public long addSentence(SentenceData info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ext_temp1", info.getExt_temp1());
		values.put("sample", info.getSentence_body());
		values.put("sample_explan", info.getSentence_explan());
		// Row id of the new row, or -1 when the insert is rejected.
		long success = db.insert(table, null, values);
		db.close();
		return success;
	}
	
    /**
     * Inserts rows one by one and returns only the last insert's result: -1 for an empty list, and
     * an earlier failure is hidden by a later success.
     */
    public long addSentenceInfoList(ArrayList<SentenceData> SentenceInfoList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long success = -1;
		for (int i = 0; i < SentenceInfoList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("ext_temp1", SentenceInfoList.get(i).getExt_temp1());
			values.put("sample", SentenceInfoList.get(i).getSentence_body());
			values.put("sample_explan", SentenceInfoList.get(i).getSentence_explan());
			success = db.insert(table, null, values);
		}
		db.close();
		return success;
	}
    
	public int delete(String statement_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Number of rows deleted; 0 when no row has that id.
		int info = db.delete(table, "id=?", new String[] { statement_id });
		db.close();
		return info;
	}
	  
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Empties the table with no where clause and reports no count.
		db.execSQL("delete from " + table);
		db.close();
	}
	
    public ArrayList<SentenceData> findSentence() {
		ArrayList<SentenceData> SentenceInfoList = new ArrayList<SentenceData>();
		SQLiteDatabase db=null;
		Cursor cursor = null;
				
		try {
			db = helper.getReadableDatabase();
			// Columns are read by position, so this order fixes getString indexes 0 to 2 below;
			// rows come back in SQLite's default order.
			cursor = db.query(table, new String[] {"ext_temp1","sample","sample_explan"}, null, null, null,null, null);
			while (cursor.moveToNext()) {
				SentenceData SentenceInfo=new SentenceData();
				SentenceInfo.setExt_temp1(cursor.getString(0));
				SentenceInfo.setSentence_body(cursor.getString(1));
				SentenceInfo.setSentence_explan(cursor.getString(2));
				Log.v("SentenceDao", "query success findSentence");
				SentenceInfoList.add(SentenceInfo);
			}
		}catch(Exception ex){
			// 查询失败时返回已读取的部分
		}finally{
			if(db!=null)
				db.close();
			if(cursor!=null)
				cursor.close();
		}
		return SentenceInfoList;
	}
}
