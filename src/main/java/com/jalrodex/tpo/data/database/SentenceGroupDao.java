/*
 * Stores one row per sentence group in the sentence_group table and updates a group's rank,
 * progress and scores by its group_id. addGroup inserts groups, findGroup reads them all back
 * including lastScore and topScore, and the update methods each change one or two columns. All
 * methods go through the single instance and the shared DatabaseHelper, opening a database per
 * call and closing it before returning.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SentenceGroupData;

import java.util.ArrayList;

public class SentenceGroupDao {
    private final String TAG = "SentenceGroupDao";
    private static SentenceGroupDao instance = null;
    private DatabaseHelper helper;
    private String table;

    private SentenceGroupDao() {
        helper = DatabaseHelper.getInstance();
        table = "sentence_group";
    }

    public static SentenceGroupDao getInstance() {
        if(instance == null) {
            synchronized (SentenceGroupDao.class){
                if(instance == null) {
                    instance = new SentenceGroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per group and returns the row id of the last insert. An empty list returns
     * -1, and an exception, which is only logged, ends the loop with the earlier rows kept.
     */
    public long addGroup(ArrayList<SentenceGroupData> arrayList) {
        SQLiteDatabase db = null;
        long row = -1;
        try {
            db = helper.getWritableDatabase();
            for(int i = 0; i < arrayList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("count", Integer.valueOf(arrayList.get(i).getCount()));
                values.put("group_id", arrayList.get(i).getGroupId());
                values.put("group_name", arrayList.get(i).getName());
                values.put("group_index", Integer.valueOf(arrayList.get(i).getGroup_index()));
                values.put("zip_url",arrayList.get(i).getZip_url());
                values.put("plan_id",arrayList.get(i).getPlan_id());
                values.put("group_rank",arrayList.get(i).getGroup_rank());
                values.put("group_progress",arrayList.get(i).getGroup_progress());
                row = db.insert(table, null, values);
            }
        } catch (Exception e) {
            Logger.v(TAG, "e = "+e.toString());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Matches on the id column rather than group_id. Neither delete nor deleteAll catches
     * exceptions, so a failure reaches the caller.
     */
    public int delete(String ID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = db.delete(table, "id=?", new String[]{ID});
        db.close();
        return rows;
    }
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }

    /**
     * 查询所有的句子组
     */
    public ArrayList<SentenceGroupData> findGroup() {
        ArrayList<SentenceGroupData> sentenceGroupDatas = new ArrayList<SentenceGroupData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            // Selects ten named columns of every group, with no selection, and the loop below
            // reads them by position.
            cursor = db.query(table, new String[]{"count", "group_id", "group_name", "group_index", "zip_url", "plan_id", "group_rank", "group_progress", "lastScore", "topScore"},null, null, null, null, null);
            while(cursor.moveToNext()) {
                SentenceGroupData entity = new SentenceGroupData();
                // count is read as text and parsed, so a value that does not parse as an integer
                // throws and ends the loop, and only the groups read before it are returned.
                entity.setCount(Integer.parseInt(cursor.getString(0)));
                entity.setGroupId(cursor.getString(1));
                entity.setName(cursor.getString(2));
                entity.setGroupNo(cursor.getInt(3));
                entity.setZip_url(cursor.getString(4));
                entity.setPlan_id(cursor.getString(5));
                entity.setGroup_rank(cursor.getString(6));
                entity.setGroup_progress(cursor.getString(7));
                entity.setLastScore(cursor.getInt(8));
                entity.setTopScore(cursor.getInt(9));
                sentenceGroupDatas.add(entity);
            }
        } catch (Exception e) {
            Logger.v(TAG, "e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sentenceGroupDatas;
    }

    /**
     * Sets group_rank on every row whose group_id equals the argument; an exception is only
     * logged.
     */
    public void updateGroupRank(String group_rank, String group_id) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("group_rank",group_rank);
            db.update(table,cv,"group_id = ?",new String[]{group_id});
        } catch (Exception e){
            Logger.v(TAG, "Exception e = " + e.toString());
        } finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Works like updateGroupRank but for group_progress, and an exception is dropped without
     * logging.
     */
    public void updateGroupProgress(String group_progress, String group_id) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("group_progress",group_progress);
            db.update(table,cv,"group_id = ?",new String[]{group_id});
        } catch (Exception e){
        } finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Always writes lastScore, and writes topScore with the same value only when isUpdateTop is
     * true; no comparison with the stored top is made here. E.g. updateScore(4, 80, true) sets
     * both columns to 80 for group 4, while updateScore(4, 60, false) changes only lastScore.
     */
    public void updateScore(int group_id,int lastScore,boolean isUpdateTop) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            if (isUpdateTop){
                cv.put("topScore",lastScore);
            }
            cv.put("lastScore",lastScore);
            StringBuffer sBuffer = new StringBuffer();
            // The int group_id is inlined as a quoted literal, e.g. 4 becomes group_id= '4', and
            // no selection arguments are passed.
            sBuffer.append("group_id").append("= '")
                    .append(group_id).append("'");
            db.update(table,cv,sBuffer.toString(),null);
        } catch (Exception e) {
            Logger.e(TAG, "updateScore failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
