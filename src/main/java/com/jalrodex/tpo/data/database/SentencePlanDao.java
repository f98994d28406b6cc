/*
 * Stores and reads sentence study plans in the sentence_plan table through the shared
 * DatabaseHelper, behind a lazily created singleton. Every method opens its own database handle
 * and closes it in finally, so the calls are independent and need no set order. addPlan maps the
 * plan object's getters onto columns. The two findPlan overloads fill a fresh plan object from
 * whatever rows they read. delete removes one row by its id column, and deleteAll removes every
 * row.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.entiy.SentencePlanData;

public class SentencePlanDao {
    private final String TAG = "SentencePlanDao";
    private static SentencePlanDao instance = null;
    /**
     * Taken once, when the singleton is built; every method below gets its handles from this same
     * helper.
     */
    private DatabaseHelper helper = DatabaseHelper.getInstance();
    private String table = "sentence_plan";

    private SentencePlanDao() {
    }

    /**
     * The outer null check avoids the lock once the instance exists. The inner check, inside the
     * class lock, stops two threads that both passed the first check from each building an
     * instance.
     */
    public static SentencePlanDao getInstance() {
        if(instance==null) {
            synchronized (SentencePlanDao.class) {
                if (instance == null) {
                    instance = new SentencePlanDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row built from count, plan_id, plan_name, plan_no, level and group_count. It
     * returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or an
     * exception is caught.
     */
    public long addPlan(SentencePlanData info) {
        long res = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("count", info.getSentenceCount());
            values.put("plan_id", info.getPlanId());
            values.put("plan_name", info.getPlanName());
            values.put("plan_no", info.getPlanNo());
            values.put("level", info.getLevel());
            values.put("group_count",info.getGroupCount());
            res = db.insert(table, null, values);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return res;
    }

    /**
     * Matches on the id column, not on plan_id. It returns the number of rows removed, which is 0
     * when nothing matches, or -1 if an exception is caught.
     */
    public int  delete(String id){
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String where = "id=?";
            String[] whereValue = {id};
            result = db.delete(table, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Empties the whole table in one statement. Only SQLException is caught here.
     */
    public void deleteAll() {
        String sql = "delete from " + table;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * If several rows share planId, each loop pass overwrites the same object, so the last row
     * read wins. If none match, the new object comes back with default fields rather than null.
     */
    public SentencePlanData findPlan(String planId) {
        SentencePlanData plan = new SentencePlanData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // The cursor indexes 0 to 4 below follow the order of this projection array, so a
            // change to one must be made to the other.
            cursor = db.query(table, new String[]{"count", "plan_name", "plan_no", "level","group_count"}, "plan_id = ?", new String[]{planId}, null, null, null);
            while (cursor.moveToNext()) {
                plan.setSentenceCount(cursor.getInt(0));
                plan.setPlanName(cursor.getString(1));
                plan.setPlanNo(cursor.getString(2));
                // plan_id is not in the projection, so it is copied from the argument.
                plan.setPlanId(planId);
                plan.setLevel(cursor.getInt(3));
                plan.setGroupCount(cursor.getInt(4));
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed before the database that produced it.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return plan;
    }
    /**
     * Reads the whole table with no filter or ORDER BY and keeps only the last row the cursor
     * returns. On an empty table it returns an object with default fields.
     */
    public SentencePlanData findPlan() {
        SentencePlanData plan = new SentencePlanData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Here plan_id is selected, which shifts every later index by one compared with
            // findPlan(String).
            cursor = db.query(table, new String[]{"count", "plan_id", "plan_name", "plan_no", "level","group_count"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                plan.setSentenceCount(cursor.getInt(0));
                plan.setPlanId(cursor.getString(1));
                plan.setPlanName(cursor.getString(2));
                plan.setPlanNo(cursor.getString(3));
                plan.setLevel(cursor.getInt(4));
                plan.setGroupCount(cursor.getInt(5));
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
        return plan;
    }
}
