/*
 * Records how many times a user listened on a given day, in the sevenDayListenDB table, and reads
 * those counts back by date, by user, or by user and date together. Dates are stored as yyyy-MM-dd
 * strings. They either come from the caller (addDay) or are taken from the device clock
 * (addSevenDay through getNowDate), so lookups and updates by date must use that same format.
 * Every call opens and closes its own handle from the shared DatabaseHelper, logs any exception,
 * and then returns -1, an empty object or an empty list. updateTodayListen only changes rows that
 * already exist, so a day's row must first be added.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SevenDayListenData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SevenDaysListenDao {
    private final String TAG = "SevenDaysListenDao";
    private static SevenDaysListenDao instance = null;
    private DatabaseHelper helper = DatabaseHelper.getInstance();
    private String table = "sevenDayListenDB";

    private SevenDaysListenDao() {
    }

    public static SevenDaysListenDao getInstance() {
        if (instance == null) {
            synchronized (SevenDaysListenDao.class) {
                if (instance == null) {
                    instance = new SevenDaysListenDao();
                }
            }
        }
        return instance;
    }

    /**
     * Stores info's date string exactly as given. It returns the new row id, or -1 on failure.
     */
    public long addDay(SevenDayListenData info) {
        long res = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", info.getUserId());
            values.put("listenCount", info.getListenCount());
            values.put("date", info.getDate());
            res = db.insert(table, null, values);
        } catch (Exception e) {
            Logger.v(TAG, "addDay e =" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return res;
    }

    /**
     * Same as addDay, except that info's date is ignored and replaced by today's yyyy-MM-dd date
     * in the default time zone.
     */
    public long addSevenDay(SevenDayListenData info) {
        long res = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", info.getUserId());
            values.put("listenCount", info.getListenCount());
            values.put("date", getNowDate());
            res = db.insert(table, null, values);
        } catch (Exception e) {
            Logger.v(TAG, "addDay e =" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return res;
    }

    /**
     * Current time as epoch milliseconds.
     */
    public long getTimeStamp() {
        Date dt = new Date();
        return dt.getTime();
    }

    /**
     * A new SimpleDateFormat is built on each call, so threads never share one formatter instance.
     */
    public String getNowDate() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
        String temp_str = sdf.format(dt);
        Logger.v(TAG, "temp_str = " + temp_str);
        return temp_str;
    }

    /**
     * SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds. A value from
     * getTimeStamp therefore becomes the same yyyy-MM-dd form that findDay(String) and
     * delete(String) match against.
     */
    public String TimeStampToDate(long timeCuo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
        return sdf.format(timeCuo);
    }

    /**
     * Removes the rows for that date for every user, not just one. It returns the number of rows
     * deleted, or -1 on error.
     */
    public int delete(String date) {
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String where = "date=?";
            String[] whereValue = {date};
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
     * Clears every user's history. Only SQLException is caught.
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
     * Reads the whole table and keeps only the last row the cursor returns. An empty table yields
     * an object with default fields.
     */
    public SevenDayListenData findDay() {
        SevenDayListenData plan = new SevenDayListenData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table, new String[]{"userId", "listenCount", "date"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                plan.setUserId(cursor.getString(0));
                plan.setListenCount(cursor.getInt(1));
                plan.setDate(cursor.getString(2));
            }
        } catch (Exception e) {
            Logger.v(TAG, "findDay e =" + e.toString());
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

    /**
     * Matches on date alone, so when several users have a row for that day, the last one read
     * wins. date is set from the argument only when a row matches.
     */
    public SevenDayListenData findDay(String date) {
        SevenDayListenData plan = new SevenDayListenData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table, new String[]{"userId", "listenCount"}, "date = ?", new String[]{date}, null, null, null);
            while (cursor.moveToNext()) {
                plan.setUserId(cursor.getString(0));
                plan.setListenCount(cursor.getInt(1));
                plan.setDate(date);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findDay e =" + e.toString());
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

    /**
     * 查询指定用户下一天的收听记录
     */
    public SevenDayListenData findUserDay(String userId, String date) {
        SevenDayListenData plan = new SevenDayListenData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // The setters run only inside the loop. If the user has no row for that date, the
            // object keeps its default fields, with userId and date left unset.
            cursor = db.query(table, new String[]{"date", "listenCount"}, "userId = ? and date = ?", new String[]{userId, date}, null, null, null);
            while (cursor.moveToNext()) {
                plan.setUserId(userId);
                plan.setDate(cursor.getString(0));
                plan.setListenCount(cursor.getInt(1));
            }
        } catch (Exception e) {
            Logger.v(TAG, "findUserDay e =" + e.toString());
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

    /**
     * 查询指定用户下的收听记录列表
     */
    public ArrayList<SevenDayListenData> findUserDayList(String userId) {
        ArrayList<SevenDayListenData> planList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // There is no ORDER BY, so the list comes back in whatever order SQLite returns. It
            // holds one element per stored day and is empty when nothing matches or an error
            // occurs.
            cursor = db.query(table, new String[]{"date", "listenCount"}, "userId = ?", new String[]{userId},
                    null, null, null);
            while (cursor.moveToNext()) {
                SevenDayListenData plan = new SevenDayListenData();
                plan.setUserId(userId);
                plan.setDate(cursor.getString(0));
                plan.setListenCount(cursor.getInt(1));
                planList.add(plan);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findUserDay e =" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return planList;
    }

    /**
     * 更新指定用户某一天的收听次数
     */
    public void updateTodayListen(int listenCount, String userId, String date) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("listenCount", listenCount);
            // Only a row that already exists for this user and date is changed, and nothing is
            // created. The affected-row count is dropped, so a caller cannot tell whether any row
            // matched.
            db.update(table, values, "userId = ? and date = ?", new String[]{userId, date});
        } catch (Exception e) {
            Logger.v(TAG, "updateTodayListen  e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void deleteOldListen() {

    }
}
