/*
 * Keeps top listen-ranking entries in the "topRankList" table through one lazily created shared
 * instance bound to DatabaseHelper.getInstance(). Each method opens a writable handle, runs a
 * single insert or delete, and closes it.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TopListenRankData;

public class TopRankListDao {

    private final String TAG = "TopRankListDao";

    private static TopRankListDao instance = null;

    private DatabaseHelper helper = null;

    private String table = "topRankList";

    private TopRankListDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TopRankListDao getInstance() {
        if (instance == null) {
            synchronized (TopRankListDao.class) {
                if (instance == null) {
                    instance = new TopRankListDao();
                }
            }
        }
        return instance;
    }

    /**
     * 插入
     *
     * @param data
     * @return
     */
    public long addRankList(TopListenRankData data) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", data.getName());
            values.put("avatar", data.getAvatar());
            values.put("listenCount", data.getListenCount());
            values.put("ranking", data.getRanking());
            result = db.insert(table, null, values);
        } catch (Exception e) {
            return result;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Deletes the rows whose id equals the argument and returns how many were removed; exceptions
     * are not caught here and reach the caller.
     */
    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete(table, "id=?", new String[]{id});
        db.close();
        Logger.v(TAG, "result = " + result);
        return result;
    }

    /**
     * Removes every ranking row; unlike addRankList, a failure propagates to the caller.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }

}
