/*
 * Keeps one listening-statistics row per user in the "userListenDB" table, reached through a
 * shared instance created on first use. addUserListen inserts the row, updateUserListen rewrites
 * its counters keyed by userId, and findUserListen reads them back into a fresh UserListeningData.
 * Each call opens a database from the shared DatabaseHelper and closes it before returning. The
 * add, update and find methods catch and log exceptions, while delete and deleteAll let them reach
 * the caller.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.UserListeningData;

public class UserListeningDao {
    private final String TAG = "UserListeningDao";
    private DatabaseHelper helper;
    private String table;

    private UserListeningDao () {
        helper = DatabaseHelper.getInstance();
        table = "userListenDB";
    }

    private static UserListeningDao instance = null;

    /**
     * The inner null test inside the lock keeps two threads that both passed the outer test from
     * each creating an instance.
     */
    public static UserListeningDao getInstance () {
        if (instance == null) {
            synchronized (UserListeningDao.class) {
                if (instance == null) {
                    instance = new UserListeningDao();
                }
            }
        }
        return instance;
    }


    /**
     * 新增一条用户听力数据
     * @param data 用户听力数据
     */
    public long addUserListen (UserListeningData data) {
        SQLiteDatabase db = null;
        long value = -1;
        ContentValues cv = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            cv.put("userId", data.getUserId());
            cv.put("todayListenCount", data.getTodayListenCount());
            cv.put("date", data.getDate());
            cv.put("ranking", data.getRanking());
            cv.put("rating", data.getRating());
            cv.put("totalListenCount", data.getTotalListenCount());
            // Returns the new row id, or -1 if the insert fails or an exception is caught; nothing
            // here stops a second row for the same userId.
            value = db.insert(table,null,cv);
        }catch (Exception e) {
            Logger.v(TAG, "addUserListen e =" + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return value;
    }


    /**
     * 更新听力数据（一个用户只有一条数据）
     */
    public void updateUserListen (UserListeningData data) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("todayListenCount", data.getTodayListenCount());
            cv.put("date", data.getDate());
            cv.put("ranking", data.getRanking());
            cv.put("rating", data.getRating());
            cv.put("totalListenCount", data.getTotalListenCount());
            // userId is the match key and is not rewritten; when no row has that userId nothing
            // changes and no row is added, so addUserListen must have run first.
            db.update(table,cv,"userId = ?",new String[]{data.getUserId()});
        }catch (Exception e) {
            Logger.v(TAG, "updateUserListen  e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public int delete(String date){
        int affectedRows=0;
        SQLiteDatabase db=helper.getWritableDatabase();
        // Deletes rows whose date equals the argument and returns how many were removed;
        // exceptions from opening or deleting reach the caller.
        affectedRows=db.delete(table,"date=?",new String[]{date});
        db.close();
        return affectedRows;
    }


    public void deleteAll () {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }

    /**
     * 查询指定用户的听力数据
     */
    public UserListeningData findUserListen (String userId) {
        UserListeningData data = new UserListeningData();
        Cursor cursor =null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // Filters by userId; the projection order sets the indexes below, from 0 for
            // todayListenCount through 4 for totalListenCount.
            cursor = db.query(table,new String[]{"todayListenCount","date","ranking","rating","totalListenCount"},"userId = ?",new String[]{userId},null,null,null);
            while (cursor.moveToNext()) {
                // userId is set only when a row exists, so an empty result returns an object with
                // no userId; with several rows the last one read wins.
                data.setUserId(userId);
                data.setTodayListenCount(cursor.getInt(0));
                data.setDate(cursor.getString(1));
                data.setRanking(cursor.getString(2));
                data.setRating(cursor.getString(3));
                data.setTotalListenCount(cursor.getInt(4));
            }
        }catch (Exception e) {
            Logger.v(TAG, "findDay e =" + e.toString());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return data;
    }

}
