/*
 * Saves reading positions to the readHistory table and reads back the most recent ones.
 * insert(ReadHistory) writes a single row of docId, seqNum, pageNum and readTime with REPLACE
 * INTO. queryLastestThreeBooks returns the newest rows by readTime. Each call opens and closes its
 * own database reference and catches every exception, so failures leave the table unchanged or
 * give an empty or partial list.
 */
package com.jalrodex.tpo.reader.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.reader.cache.DataBaseHelper;
import com.jalrodex.tpo.reader.cache.ICacheDao;
import com.jalrodex.tpo.reader.model.ReadHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史数据库相关操作
 */
public class ReadHistoryDao implements ICacheDao<ReadHistory> {
    private DataBaseHelper helper;
    private static final String TAG = "ReadHistoryDao";

    public ReadHistoryDao(DataBaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void insert(List<ReadHistory> data) {

    }

    /**
     * REPLACE INTO removes any existing row that clashes with the new one on a unique or primary
     * key and then inserts it. Whether saving the same book again overwrites its earlier position
     * therefore depends on the table's constraints.
     */
    public void insert(ReadHistory data) {
        // A null record is ignored and the database is not opened.
        if (data == null) return;

        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // For docId 5, seqNum 2 and pageNum 7 this builds "REPLACE INTO readHistory(docId,
            // seqNum, pageNum, readTime) VALUES(5, 2, 7, ?)".
            StringBuffer sql = new StringBuffer()
                    .append("REPLACE INTO ").append("readHistory")
                    .append("(").append("docId")
                    .append(", ").append("seqNum")
                    .append(", ").append("pageNum")
                    .append(", ").append("readTime")
                    .append(") VALUES(")
                    .append(data.getDocId()).append(", ")
                    .append(data.getSeqNum()).append(", ")
                    .append(data.getPageNum()).append(", ")
                    .append("?")
                    .append(")");
            // readTime is bound as a parameter rather than concatenated
            db.execSQL(sql.toString(), new Object[]{String.valueOf(data.getReadTime())});

            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<ReadHistory> data) {

    }

    @Override
    public void delete() {

    }

    /**
     * Returns at most three records, newest readTime first; with fewer rows stored it returns that
     * many, and an empty table gives an empty list.
     */
    public ArrayList<ReadHistory> queryLastestThreeBooks() {
        ArrayList<ReadHistory> ret = new ArrayList<ReadHistory>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String sql = "select * from readHistory order by readTime desc limit 3 offset 0";
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReadHistory readHistory = new ReadHistory();
                    int colDocIdIdx = cursor.getColumnIndex("docId");
                    int colSeqNumIdx = cursor.getColumnIndex("seqNum");
                    int colPageNumIdx = cursor.getColumnIndex("pageNum");
                    int colReadTimeIdx = cursor.getColumnIndex("readTime");

                    readHistory.setDocId(cursor.getInt(colDocIdIdx));
                    readHistory.setSeqNum(cursor.getInt(colSeqNumIdx));
                    readHistory.setPageNum(cursor.getInt(colPageNumIdx));
                    // readTime is read back as a string, matching the string value that insert
                    // binds.
                    readHistory.setReadTime(cursor.getString(colReadTimeIdx));

                    ret.add(readHistory);
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "queryLastestThreeBooks from db failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return ret;
    }
}
