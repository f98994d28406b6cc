/*
 * Stores and reads the sentence rows of a chapter in the chapterInfoDB table of the database that
 * DatabaseHelper provides, with one row per ArticleSentenceData. A single shared instance comes
 * from getInstance. Every method opens its own database handle from the helper and closes it
 * before returning, so calls never share an open connection. The insert and query methods log and
 * swallow exceptions, returning -1 or whatever they had already collected, while updateByNotSQL,
 * delete and deleteAll let exceptions reach the caller.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ArticleSentenceData;

import java.util.ArrayList;

public class ChapterInfoDao {
    private final String TAG = "ChapterInfoDao";
    /**
     * Created lazily by getInstance; the constructor binds it to the helper and the chapterInfoDB
     * table.
     */
    private static ChapterInfoDao instance = null;
    private DatabaseHelper helper;
    private String table;
    
    private ChapterInfoDao() {
        this.helper = DatabaseHelper.getInstance();
        this.table = "chapterInfoDB";
    }
    
    public static ChapterInfoDao getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ChapterInfoDao.class) {
                if (instance == null) {
                    instance = new ChapterInfoDao();
                }
            }
        }
        
        return instance;
    }
    
    
    /**
     * 功能描述：保存章节音频详细信息 （音频保存）
     * @param articleSentenceList
     * @return 最后一次插入的行号，失败为 -1
     */
    public long addChapterInfo (ArrayList<ArticleSentenceData> articleSentenceList) {
        SQLiteDatabase mSQdb = null;
        // Keeps only the row id of the most recent insert, so an earlier failed row is not
        // reflected, and an empty list leaves it at -1.
        long success = -1;
        try {
            mSQdb = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null list throws here and is caught, so nothing is inserted and -1 is returned.
            int size = articleSentenceList.size();
            for (int i = 0; i < size; i++) {
                // One ContentValues is reused for every row, so clearing it keeps one sentence's
                // values from leaking into the next insert.
                values.clear();
                values.put("audioCode", articleSentenceList.get(i).getAudioCode());
                values.put("chapterCode", articleSentenceList.get(i).getChapterCode());
                values.put("sentence_content", articleSentenceList.get(i).getSentenceContent());
                values.put("sentence_tran", articleSentenceList.get(i).getSentenctTrans());
                values.put("sentence_code", articleSentenceList.get(i).getSentenceCode());
                values.put("native_en_audio", articleSentenceList.get(i).getNativeEnAudio());
                // Rows are inserted one at a time with no transaction, so an exception partway
                // through leaves the earlier rows stored. Unlike addChapterSentenceInfo, this does
                // not write id or native_ch_audio.
                success = mSQdb.insert(table, null, values);
            }
            
        } catch (Exception e) {
            Logger.v(TAG, "add ChapterInfo e = " + e.toString());
        } finally {
            if (mSQdb != null) {
                mSQdb.close();
            }
        }

        return success;
    }
    
    /**
     * 功能描述：保存句子详细信息 （音频保存）
     * @param data
     * @return 插入的行号，失败为 -1
     */
    public long addChapterSentenceInfo(ArticleSentenceData data) {
        SQLiteDatabase mSQdb = null;
        ContentValues values = new ContentValues();
        long success = -1;
        
        try {
            mSQdb = helper.getWritableDatabase();
            values.put("id", data.getId() );
            values.put("sentence_content", data.getSentenceContent());
            values.put("sentence_tran", data.getSentenctTrans());
            values.put("sentence_code", data.getSentenceCode());
            values.put("audioCode", data.getAudioCode());
            values.put("chapterCode", data.getChapterCode());
            values.put("native_en_audio", data.getNativeEnAudio());
            values.put("native_ch_audio", data.getNativeChAudio());
            
            // insert returns the new row id, or -1 when SQLite rejects the row; a null data
            // argument throws at the first getter and is caught, which also gives -1.
            success = mSQdb.insert(table, null, values);
            
        } catch (Exception e) {
            Logger.v(TAG, "addChapterSentenceInfo e = " + e.toString());
        } finally {
            if (mSQdb != null) {
                mSQdb.close();
            }
        }
        
        return success;
    }
    
    /**
     * 功能描述：按照文章编号查询文章的所有句子 （展示学习）
     * @param chapterCode
     * @return 句子列表
     */
    public ArrayList<ArticleSentenceData> findChapterSentenceInfo(String chapterCode) {
        ArrayList<ArticleSentenceData> infos = new ArrayList<ArticleSentenceData>();
        ArticleSentenceData mSentenceData = null;
        SQLiteDatabase mSQdb = null;
        Cursor cursor = null;
        
        
        try {
            mSQdb = helper.getReadableDatabase();
            
            // The order of this column list fixes cursor indexes 0 to 6 below, so adding or
            // reordering a column means changing both. chapterCode is bound as a selection
            // argument.
            cursor = mSQdb.query(table, new String[]{"id",
                    "sentence_content",
                    "sentence_tran",
                    "sentence_code",
                    "audioCode",
                    "native_en_audio",
                    "native_ch_audio "}, 
                    "chapterCode = ?",
                    new String[]{ chapterCode }, null, null, null);
            
            while (cursor.moveToNext()) {
                mSentenceData = new ArticleSentenceData();
                mSentenceData.setId(cursor.getString(0));
                mSentenceData.setSentenceContent(cursor.getString(1));
                mSentenceData.setSentenctTrans(cursor.getString(2));
                mSentenceData.setSentenceCode(cursor.getString(3));
                mSentenceData.setAudioCode(cursor.getString(4));
                // chapterCode is not among the selected columns, so each item gets the queried
                // code instead.
                mSentenceData.setChapterCode(chapterCode);
                mSentenceData.setNativeEnAudio(cursor.getString(5));
                mSentenceData.setNativeChAudio(cursor.getString(6));
                infos.add(mSentenceData);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findChapterSentenceInfo e = " + e.toString());
        } finally {
            // The cursor is closed before the database it was read from.
            if (cursor != null) cursor.close();
            if (mSQdb != null) mSQdb.close();
        }
        
        // The list is empty when no row matches; rows read before an exception stay in it.
        return infos;
    }
    
    /**
     * 功能描述：修改
     * @param tabeName
     * @param value
     * @param where
     * @param whereArgs
     * @return 执行结果
     */
    public boolean updateByNotSQL(String tabeName, ContentValues value,
            String where, String[] whereArgs) {
        // Unlike the insert and query methods, this does not catch exceptions, and it can update
        // any table the helper's database holds. It returns true only when at least one row
        // changed, so zero matching rows gives false.
        boolean flag = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        int ret = -1;
        ret = db.update(tabeName, value, where, whereArgs);
        if (ret > 0) {
            flag = true;
        }
        db.close();
        return flag;
    }
    
    public int delete(String id) {
        SQLiteDatabase mSQdb = helper.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has that id.
        int successCode = mSQdb.delete(table, "id=?", new String[] { id });

        mSQdb.close();

        return successCode;
    }
  
    public void deleteAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        // A plain DELETE with no where clause removes every chapter sentence row, and nothing is
        // returned.
        db.execSQL("delete from "+table);
        db.close();
    }
}
