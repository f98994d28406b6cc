/*
 * Stores chapters in the chapterInfo table and reads them back as ChapterInfo objects. insert
 * writes one row per chapter in a list. The query methods filter by docId, or by docId and seqNum,
 * and copy the id, title, seqNum, docId and, where selected, content columns into new objects.
 * Each method gets the database from the helper, then closes its cursor and database reference in
 * finally. Failures are caught and logged or printed, so callers get 0, an empty or partial list,
 * or null instead of an exception.
 */
package com.jalrodex.tpo.reader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.reader.cache.DataBaseHelper;
import com.jalrodex.tpo.reader.cache.ICacheDao;
import com.jalrodex.tpo.reader.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节数据库相关操作
 */
public class ChapterDao implements ICacheDao<ChapterInfo> {
    /**
     * Every method opens the database through this helper and closes it in its finally block; that
     * close gives back only the call's own reference, so the helper's database stays open.
     */
    private DataBaseHelper helper;
    /**
     * Tag passed to Logger.e by the query methods; insert only prints the stack trace.
     */
    private static final String TAG = "ChapterDao";

    public ChapterDao(DataBaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void insert(List<ChapterInfo> data) {
        // A null list is ignored; an empty list opens and closes the database without writing
        // anything.
        if (data == null) return;

        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // One ContentValues is reused for every chapter and cleared per row, so each insert
            // carries only the current chapter's five columns.
            ContentValues values = new ContentValues();

            for(ChapterInfo chapterInfo : data) {
                values.clear();
                values.put("id", chapterInfo.getId());
                values.put("title", chapterInfo.getTitle());
                values.put("seqNum", chapterInfo.getSeqNum());
                values.put("docId", chapterInfo.getDocId());
                values.put("content", chapterInfo.getContent());

                // The returned row id is not checked; SQLiteDatabase.insert reports a rejected row
                // with -1 instead of throwing, so the loop moves on to the next chapter.
                db.insert("chapterInfo", null, values);
            }

            // finally still runs after this return, so the database is closed on success as well
            // as after an exception.
            return;
        } catch (Exception e) {

            // An exception thrown mid-loop skips the remaining chapters, but rows already inserted
            // stay because the loop runs outside any transaction.
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<ChapterInfo> data) {

    }

    @Override
    public void delete() {

    }

    /**
     * Counts the chapter rows stored for one document, for example 12 for a document saved with 12
     * chapters; returns 0 when there are none or when the query fails.
     */
    public int queryChapterNum(int docId) {
        int ret = 0;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // docId is an int, so the concatenation puts only a number into the SQL text.
            String sql = "select count(id) from chapterInfo where docId = " + docId;
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // count() always yields exactly one row, which moveToNext positions on before getInt
            // reads it.
            if (cursor != null && cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }

        } catch (Exception e) {
            Logger.e(TAG, "queryChapterNum from db failed: " + e);
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Returns every column, including content, for all chapters of a document. The SQL has no
     * ORDER BY, so callers cannot rely on the list being in seqNum order.
     */
    public ArrayList<ChapterInfo> query(int docId) {
        ArrayList<ChapterInfo> ret = new ArrayList<ChapterInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String sql = "select * from chapterInfo where docId = " + docId;
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChapterInfo chapterInfo = new ChapterInfo();
                    // getColumnIndex returns -1 for a column absent from the result; reading at -1
                    // throws, and the catch then returns only the chapters added before that row.
                    int colIdIdx = cursor.getColumnIndex("id");
                    int colTitleIdx = cursor.getColumnIndex("title");
                    int colSeqNumIdx = cursor.getColumnIndex("seqNum");
                    int colDocIdIdx = cursor.getColumnIndex("docId");
                    int colContentIdx = cursor.getColumnIndex("content");

                    chapterInfo.setId(cursor.getInt(colIdIdx));
                    chapterInfo.setTitle(cursor.getString(colTitleIdx));
                    chapterInfo.setSeqNum(cursor.getInt(colSeqNumIdx));
                    chapterInfo.setDocId(cursor.getInt(colDocIdIdx));
                    chapterInfo.setContent(cursor.getString(colContentIdx));

                    ret.add(chapterInfo);
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "Get the ChapterInfo list from db failed: " + e);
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

    /**
     * Builds the same per-document list as query but leaves content unset, so less data is read
     * for each row.
     */
    public ArrayList<ChapterInfo> queryCatalog(int docId) {
        ArrayList<ChapterInfo> ret = new ArrayList<ChapterInfo>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String sql = "select id, seqNum, title, docId from chapterInfo where docId = " + docId;
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChapterInfo chapterInfo = new ChapterInfo();
                    int colIdIdx = cursor.getColumnIndex("id");
                    int colTitleIdx = cursor.getColumnIndex("title");
                    int colSeqNumIdx = cursor.getColumnIndex("seqNum");
                    int colDocIdIdx = cursor.getColumnIndex("docId");

                    chapterInfo.setId(cursor.getInt(colIdIdx));
                    chapterInfo.setTitle(cursor.getString(colTitleIdx));
                    chapterInfo.setSeqNum(cursor.getInt(colSeqNumIdx));
                    chapterInfo.setDocId(cursor.getInt(colDocIdIdx));

                    ret.add(chapterInfo);
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "queryCatalog from db failed: " + e);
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

    /**
     * Returns the chapter with the given docId and seqNum, or null when no row matches or the
     * query fails.
     */
    public ChapterInfo queryChapter(int docId, int seqNum) {
        ChapterInfo ret = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String sql = "select * from chapterInfo where docId = " + docId + " and seqNum = " + seqNum;
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChapterInfo chapterInfo = new ChapterInfo();
                    // ret is set before the fields are filled, so if a column read throws, the
                    // caller gets this partly filled object instead of null.
                    ret = chapterInfo;
                    int colIdIdx = cursor.getColumnIndex("id");
                    int colTitleIdx = cursor.getColumnIndex("title");
                    int colSeqNumIdx = cursor.getColumnIndex("seqNum");
                    int colDocIdIdx = cursor.getColumnIndex("docId");
                    int colContentIdx = cursor.getColumnIndex("content");

                    chapterInfo.setId(cursor.getInt(colIdIdx));
                    chapterInfo.setTitle(cursor.getString(colTitleIdx));
                    chapterInfo.setSeqNum(cursor.getInt(colSeqNumIdx));
                    chapterInfo.setDocId(cursor.getInt(colDocIdIdx));
                    chapterInfo.setContent(cursor.getString(colContentIdx));

                    // Only the first matching row is used; any other rows with the same docId and
                    // seqNum are ignored.
                    break;
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "queryChapter from db failed: " + e);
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
