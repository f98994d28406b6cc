/*
 * Stores and reads question groups in the question_group table through one shared DatabaseHelper.
 * getInstance hands out a single instance created on first use, and each public method opens its
 * own database handle and closes it before returning, so no handle is held between calls. Write
 * methods report -1 when something fails, and reads return whatever rows were built before a
 * failure. Exceptions are logged rather than thrown, except in deleteAll. Rows are keyed by group
 * id and tied to a plan through app_word_plan_id, which the plan-scoped read and delete use.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.QuestionGroupInfo;

import java.util.ArrayList;

public class QuestionGroupDao {

    private final String TAG = "GetDataSuccessDao";

    /**
     * Lazily created shared instance; null until the first getInstance call.
     */
    private static QuestionGroupDao instance = null;
    private DatabaseHelper helper = null;
    private String table = "question_group";

    private QuestionGroupDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static QuestionGroupDao getInstance() {
        if (instance == null) {
            synchronized (QuestionGroupDao.class) {
                if (instance == null) {
                    instance = new QuestionGroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per group without a transaction and returns the row id from the last insert
     * only. An empty list returns -1. If an exception stops the loop, rows already inserted stay,
     * and the result is whatever the last completed insert gave; SQLiteDatabase.insert itself
     * returns -1 for a row it could not add.
     */
    public long addGroupList(ArrayList<QuestionGroupInfo> groupList) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            for (int i = 0; i < groupList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", groupList.get(i).getId());
                values.put("name", groupList.get(i).getName());
                values.put("seq_num", groupList.get(i).getSeqNum());
                values.put("app_word_plan_id", groupList.get(i).getPlanId());
                values.put("word_counts", groupList.get(i).getWord_count());
                values.put("audioZip", groupList.get(i).getAudioZip());
                result = db.insert(table, null, values);
            }
        } catch (Exception e) {
            Logger.v(TAG, "addGroupList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Removes every group of one plan and returns the number of rows deleted, or -1 if opening the
     * database or the delete threw.
     */
    public int delete(String app_word_plan_id) {
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            result = db.delete(table, "app_word_plan_id=?", new String[]{app_word_plan_id});
        } catch (Exception e) {
            Logger.v(TAG, "delete e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public void deleteAll() {
        // This runs outside any try, so an exception here reaches the caller and the close below
        // is skipped.
        SQLiteDatabase db = helper.getWritableDatabase();
        //删除所有数据
        db.execSQL("delete from " + table);
        db.close();
    }


    /**
     * Always overwrites lastScore, and overwrites topScore only when isUpdateTop is true, so the
     * caller decides whether the new score is a best. Errors are logged and dropped, and no row
     * count is returned, so an unknown group id passes silently.
     */
    public void updateScore(int groupId, int score, boolean isUpdateTop) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();

            if (isUpdateTop)
                values.put("topScore", score);
            values.put("lastScore", score);

            // (id = 'xxx')
            StringBuffer where = new StringBuffer();
            where.append("id").append("= '").append(groupId).append("'");

            db.update(table, values, where.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "updateScore failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds one QuestionGroupInfo per row of the given plan, copying planId from the argument
     * rather than from the row. A parse or cursor failure ends the loop early, and the list
     * gathered so far is returned.
     */
    public ArrayList<QuestionGroupInfo> findGroupList(String planId) {
        ArrayList<QuestionGroupInfo> groupList = new ArrayList<QuestionGroupInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            String selection = "app_word_plan_id = ?";

            String[] columns = {"id", "name", "seq_num", "word_counts", "audioZip", "lastScore", "topScore"};
            cursor = db.query(table, columns, selection, new String[]{planId}, null, null, null);
            while (cursor.moveToNext()) {
                QuestionGroupInfo group = new QuestionGroupInfo();
                group.setPlanId(planId);

                // id and word_counts are read as text and parsed only when non-blank, so a null or
                // blank column leaves the object's default instead of throwing.
                String id = cursor.getString(0);
                if (StrisNotEmpty(id)) {
                    group.setId(Integer.parseInt(id));
                }
                group.setName(cursor.getString(1));
                group.setSeqNum(cursor.getString(2));

                String word_counts = cursor.getString(3);
                if (StrisNotEmpty(word_counts)) {
                    group.setWord_count(Integer.parseInt(word_counts));
                }

                group.setAudioZip(cursor.getString(4));
                group.setLastScore(cursor.getInt(5));
                group.setTopScore(cursor.getInt(6));

                groupList.add(group);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findGroupList e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return groupList;
    }

    /**
     * Treats null, the literal text null and whitespace-only text as empty: "null" and "  " give
     * false, while "7" gives true.
     */
    private boolean StrisNotEmpty(String s) {
        if (s == null || s.equals("null") || s.trim().equals("")) return false;
        return true;
    }


    /**
     * Same mapping as the plan-scoped read, but over the whole table. It takes the plan id from
     * each row and leaves lastScore and topScore unread.
     */
    public ArrayList<QuestionGroupInfo> findGroupList() {
        ArrayList<QuestionGroupInfo> groupList = new ArrayList<QuestionGroupInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            String[] columns = {"id", "name", "seq_num", "word_counts", "audioZip", "app_word_plan_id"};
            cursor = db.query(table, columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                QuestionGroupInfo group = new QuestionGroupInfo();

                String id = cursor.getString(0);
                if (StrisNotEmpty(id)) {
                    group.setId(Integer.parseInt(id));
                }
                group.setName(cursor.getString(1));
                group.setSeqNum(cursor.getString(2));

                String word_counts = cursor.getString(3);
                if (StrisNotEmpty(word_counts)) {
                    group.setWord_count(Integer.parseInt(word_counts));
                }

                group.setAudioZip(cursor.getString(4));
                group.setPlanId(cursor.getString(5));
                groupList.add(group);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findGroupList e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return groupList;
    }

}
