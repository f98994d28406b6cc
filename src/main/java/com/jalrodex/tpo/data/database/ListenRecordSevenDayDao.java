/*
 * Caches per-day listening and recording counts in the listenRecordSevenDay table, where each row
 * also carries running listen and record totals. A batch insert writes the rows, queryAll returns
 * them all, queryTotal reads the totals from one row, and queryToday reads the count for the
 * current date. The methods that touch the database each open a connection from the injected
 * helper and close it in finally. Errors are logged and swallowed, so reads return an empty list
 * or an object with default values instead of null.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ListenRecordSevenDayInfo;
import com.jalrodex.tpo.tools.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class ListenRecordSevenDayDao implements ICacheDao<ListenRecordSevenDayInfo> {

    private String TAG="ListenRecordSevenDayDao";
    private DatabaseHelper mHelper;
    /**
     * Table name used by every statement here except queryToday, which names the table literally.
     */
    private String currentTable = "listenRecordSevenDay";
    ListenRecordSevenDayDao(DatabaseHelper helper) {
        mHelper = helper;
    }

    @Override
    public void insert(List<ListenRecordSevenDayInfo> data) {

        // Null or empty input returns before any database is opened.
        if (data == null || data.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();

            ContentValues values = new ContentValues();
            for (ListenRecordSevenDayInfo info : data) {
                // The shared ContentValues is cleared per item so no column from the previous row
                // leaks into the next.
                values.clear();
                values.put("listentotal", info.getListenTotal());
                values.put("recordtotal", info.getRecordTotal());
                values.put("id", info.getId());
                values.put("userId", info.getUserId());
                values.put("count", info.getCount());
                values.put("type", info.getType());
                values.put("date", info.getDate());
                values.put("createdAt", info.getCreateAt());
                // insert returns -1 instead of throwing on a constraint failure, so later rows are
                // still written; no transaction wraps the loop.
                db.insert(currentTable, null, values);
            }

        } catch (Exception e) {
            Logger.v(TAG,"ListenRecordSevenDayDao insert e = "+e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public ArrayList<ListenRecordSevenDayInfo> queryAll() {
        ArrayList<ListenRecordSevenDayInfo> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            final String sql = "SELECT * FROM " + currentTable;
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListenRecordSevenDayInfo info = new ListenRecordSevenDayInfo();
                    // Only count, type, date and the two totals are read back; id, userId and
                    // createdAt are left at their defaults.
                    int countColumn = cursor.getColumnIndex("count");
                    int typeColumn = cursor.getColumnIndex("type");
                    int dateColumn = cursor.getColumnIndex("date");
                    int listenTotalColumn = cursor.getColumnIndex("listentotal");
                    int recordTotalColumn = cursor.getColumnIndex("recordtotal");
                    info.setCount(cursor.getInt(countColumn));
                    info.setType(cursor.getInt(typeColumn));
                    info.setDate(cursor.getString(dateColumn));
                    info.setListenTotal(cursor.getLong(listenTotalColumn));
                    info.setRecordTotal(cursor.getLong(recordTotalColumn));
                    result.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "queryAll" + " Exception e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public ListenRecordSevenDayInfo queryTotal() {
        ListenRecordSevenDayInfo info = new ListenRecordSevenDayInfo();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {

            // limit 1 with no ORDER BY means the totals come from whichever row SQLite returns
            // first; with an empty table the returned object keeps its default totals.
            final String sql = "SELECT listentotal,recordtotal FROM " + currentTable + " limit 1";
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null&&cursor.moveToNext()) {
                int listenTotalColumn = cursor.getColumnIndex("listentotal");
                int recordTotalColumn = cursor.getColumnIndex("recordtotal");
                info.setListenTotal(cursor.getLong(listenTotalColumn));
                info.setRecordTotal(cursor.getLong(recordTotalColumn));
            }
        } catch (Exception e) {
            Logger.v(TAG, "queryTotal Exception e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return info;
    }

    public ListenRecordSevenDayInfo queryToday() {
        ListenRecordSevenDayInfo info = new ListenRecordSevenDayInfo();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // The string from TimeTools.getNowDate must be formatted exactly like the stored date
            // for a row to match; only type 1 rows qualify and only the first match is read.
            final String sql = "SELECT count from listenRecordSevenDay where date = '" + TimeTools.getNowDate() + "' AND type = 1";
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null&&cursor.moveToNext()) {
                int todaylistenColumn = cursor.getColumnIndex("count");
                // The count is stored as the today listen total; every other field stays at its
                // default.
                info.setTodayListenTotal(cursor.getLong(todaylistenColumn));
            }
        } catch (Exception e) {
            Logger.v(TAG, "queryToday Exception e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return info;
    }

    @Override
    public void update(List<ListenRecordSevenDayInfo> data) {

    }

    @Override
    public void delete() {
        SQLiteDatabase db = null;
        String sql = "delete from " +currentTable;
        try {
            db = mHelper.getReadableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "delete Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }

        }
    }


}
