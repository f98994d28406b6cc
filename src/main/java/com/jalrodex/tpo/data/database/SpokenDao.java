/*
 * Caches spoken-practice items (SpokenJJInfo) in the spoken table. Each item's questions are
 * stored through SpokenQuestionDao on the same open handle. query returns only items whose
 * rangeTime is later than the current clock time, rebuilt with their questions and progress.
 * insert writes each item's questions and then the item row. Progress is kept per item id and read
 * or written separately by queryProgress and updateProgress. The public methods open and close
 * their own handles, while deleteAll works on a handle the caller passes in and leaves it open.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SpokenJJInfo;

import java.util.ArrayList;
import java.util.List;

public class SpokenDao implements ICacheDao<SpokenJJInfo> {

    private static final String TAG = "SpokenDao";

    private DatabaseHelper mHelper;

    public SpokenDao(DatabaseHelper helper) {
        this.mHelper = helper;
    }

    /**
     * Items whose rangeTime is not past the current time are left out. With now at 2000, a row
     * with rangeTime 1000 is skipped and a row with rangeTime 3000 is returned.
     */
    public ArrayList<SpokenJJInfo> query() {
        ArrayList<SpokenJJInfo> result = new ArrayList<SpokenJJInfo>();
        long currentTime = System.currentTimeMillis();
        String sql = "select * from spoken where rangeTime > " + currentTime;
        SQLiteDatabase db = null;
        SpokenJJInfo info = null;
        Cursor cursor = null;
        try {
            // Built per call on the same helper; its query below is handed this method's db, so it
            // reads before the handle is closed in finally.
            SpokenQuestionDao dao = new SpokenQuestionDao(mHelper);
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info =  new SpokenJJInfo();
                    // select * gives no fixed column order, so each column index is looked up by
                    // name.
                    int idColumn = cursor.getColumnIndex("id");
                    int titleColumn = cursor.getColumnIndex("title");
                    int rangeColumn = cursor.getColumnIndex("rangeTime");
                    int updateColumn = cursor.getColumnIndex("updateTime");
                    int progressColumn = cursor.getColumnIndex("progress");
                    info.setId(cursor.getInt(idColumn));
                    info.setTitle(cursor.getString(titleColumn));
                    info.setRangeTime(cursor.getLong(rangeColumn));
                    info.setUpdateTime(cursor.getLong(updateColumn));
                    // The nested question query runs on the same handle while the outer cursor is
                    // still open.
                    info.setQuestion(dao.query(db, info.getId()));
                    info.setStudyProgress(cursor.getInt(progressColumn));
                    result.add(info);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 查询父标题数据中口语学习的进度
     */
    public int queryProgress(int spokenId) {
        // Stays 0 when no row has this id or an error occurs; if several rows match, the last one
        // read wins.
        int progress = 0;
        String sql = "select progress from spoken where id = " + spokenId;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int progressColumn = cursor.getColumnIndex("progress");
                    progress = cursor.getInt(progressColumn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.v(TAG, "queryProgress Exception e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return progress;
    }

    @Override
    public void insert(List<SpokenJJInfo> data) {
        // A null or empty list returns before any database handle is opened.
        if (data == null || data.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            SpokenQuestionDao dao = new SpokenQuestionDao(mHelper);
            db = mHelper.getReadableDatabase();
            // One ContentValues object is reused for every item; clear() at the top of each pass
            // keeps columns from the previous item out of the next row.
            ContentValues values = new ContentValues();
            for (SpokenJJInfo info : data) {
                values.clear();
                values.put("id", info.getId());
                values.put("title", info.getTitle());
                values.put("rangeTime", info.getRangeTime());
                values.put("updateTime", info.getUpdateTime());
                // The questions go in before their parent row, on the same handle. The loop has no
                // transaction, so if an exception stops it, the items already written stay in the
                // table.
                dao.insert(db, info.getQuestion());
                // The progress column is not written here; updateProgress sets it later, per id.
                db.insert("spoken", null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert spoken list failed: " + e);
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<SpokenJJInfo> data) {

    }

    /**
     * 更新口语父标题对象的学习进度
     */
    public void updateProgress(int spokenId, int progress) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("progress", progress);
            // The id is concatenated into the where clause, so every row with that id gets the new
            // progress value.
            db.update("spoken", values, "id = " + spokenId, null);
        } catch (Exception e) {
            Logger.v(TAG, "updateProgress Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void delete() {
        // Removes all rows of the spoken table only; this statement does not touch anything
        // written through SpokenQuestionDao.
        String sql = "delete from spoken";
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Runs on a handle the caller owns and does not close it, so the caller stays responsible for
     * closing it. A null db throws NullPointerException, which is not caught here.
     */
    public void deleteAll(SQLiteDatabase db){
        String sql = "delete from spoken";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
