/*
 * Stores and reads rows of the sentence_content table, where each row is one sentence of a group
 * keyed by groupId. addSentenceContentList inserts a list, delete removes a whole group, deleteAll
 * empties the table and findSentenceContent reads one group back. Each call opens its own database
 * from the shared DatabaseHelper and closes it in finally, so the calls need no set order.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.entiy.SentenceData;

import java.util.ArrayList;

public class SentenceContentDao {
    private final String TAG = "SentenceContentDao";
    private static SentenceContentDao instance = null;
    private DatabaseHelper helper;
    private String table;

    private SentenceContentDao() {
        helper = DatabaseHelper.getInstance();
        table = "sentence_content";
    }

    /**
     * The outer null test skips the lock once the instance exists, and the inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static SentenceContentDao getInstance() {
        if(instance == null) {
            synchronized (SentenceContentDao.class){
                if(instance == null) {
                    instance = new SentenceContentDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per element and returns the row id of the last insert. It returns -1 when
     * the list is empty, the last insert failed, or an exception ended the loop. No transaction
     * wraps the loop, so rows inserted before an exception stay.
     */
    public long addSentenceContentList(ArrayList<SentenceData> arrayList) {
        SQLiteDatabase db = null;
        long row = -1;
        try {
            db = helper.getWritableDatabase();
            for(int i = 0; i < arrayList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("sentence_audio", arrayList.get(i).getSentence_audio());
                values.put("sentenceId", arrayList.get(i).getSentenceId());
                values.put("sentence_body", arrayList.get(i).getSentence_body());
                values.put("sentence_explan", arrayList.get(i).getSentence_explan());
                values.put("groupId", arrayList.get(i).getGroupId());
                values.put("plan_id", arrayList.get(i).getPlanId());
                values.put("ch_audio_url", arrayList.get(i).getCh_audio());
                values.put("words_count", Integer.valueOf(arrayList.get(i).getWordCount()));
                row = db.insert(table, null, values);
            }

        } catch (Exception e) {
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Removes every sentence of one group by matching groupId rather than a row id, and returns
     * the deleted count, or -1 if opening or deleting threw.
     */
    public int delete(String ID) {
        SQLiteDatabase db = null;
        int rows = -1;
        try {
            db = helper.getWritableDatabase();
            rows = db.delete(table, "groupId=?", new String[]{ID});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return rows;
    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        try{
            db = helper.getWritableDatabase();
            db.execSQL("delete from " + table);
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * 查询某一组句子的内容
     */
    public ArrayList<SentenceData> findSentenceContent(String groupId) {
        ArrayList<SentenceData> sentenceDatas = new ArrayList<SentenceData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            // Reads five columns: sentence_audio at position 0 goes into setEnAudioCode, and
            // groupId comes from the argument rather than the row; words_count and ch_audio_url
            // are written by addSentenceContentList but not read back here.
            cursor = db.query(table, new String[]{"sentence_audio", "sentenceId", "sentence_body", "sentence_explan", "plan_id"},
                    "groupId = ?", new String[]{groupId}, null, null, null);

            while(cursor.moveToNext()) {
                SentenceData entity = new SentenceData();
                entity.setEnAudioCode(cursor.getString(0));
                entity.setSentenceId(cursor.getString(1));
                entity.setSentence_body(cursor.getString(2));
                entity.setSentence_explan(cursor.getString(3));
                entity.setGroupId(groupId);
                entity.setPlanId(cursor.getString(4));
                sentenceDatas.add(entity);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sentenceDatas;
    }
}
