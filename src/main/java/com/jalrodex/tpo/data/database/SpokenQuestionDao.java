/*
 * Reads and writes rows of the spokenQuestion SQLite table and maps each row to a
 * SpokenQuestionInfo. The query methods run a SQL string through a cursor, copy each column into a
 * new object, and attach tags. Those tags are either loaded through QuestionTagDao or built from
 * the local tag label array when querying by tag. The insert methods write each question together
 * with its tags inside one transaction. Methods that receive a SQLiteDatabase leave it open for
 * the caller, while methods that get one from the helper close it before returning.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SpokenQuestionInfo;
import com.jalrodex.tpo.entiy.SpokenTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ICacheDao's list insert, empty update and whole-table delete; the overloads taking a
 * SQLiteDatabase work on the caller's connection and never close it.
 */
public class SpokenQuestionDao implements ICacheDao<SpokenQuestionInfo> {
    private final static String TAG = "SpokenQuestionDao";
    /**
     * Supplies connections to the methods that open their own database, and is handed to every
     * QuestionTagDao created here.
     */
    private DatabaseHelper mHelper;
    // Tag texts, indexed by tagId - 1
    private final String []tags = {
            "活动类",
            "人物类",
            "物品类",
            "",
            "地点类",
            "事件类"
    };


    public SpokenQuestionDao(DatabaseHelper helper) {
        this.mHelper = helper;
    }

    /**
     * A tab of 0 returns questions whose spokenId is -1 with their stored tags; any other tab
     * returns only the questions that the tag table links to that tagId for spokenId -1, each
     * labelled with that one tag. The connection opened here is closed once the list is built.
     */
    public ArrayList<SpokenQuestionInfo> query(int tab) {
        // Both branches filter on -1, and passing -1 to queryData also leaves spokenId unset on
        // every returned object.
        int spokenId = -1;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<SpokenQuestionInfo> list;
        if(tab == 0) {
            String sql = "select * from spokenQuestion where spokenId = " + spokenId;
            list = queryData(sql, db, spokenId);
        } else {
            // The subquery picks questionIds from the tag table, so a question appears once even
            // if several tag rows match; for tab 2 the filter is spokenId = -1 and tagId = 2.
            String sql = "select * from spokenQuestion where questionId in (select questionId from tag where spokenId = "
                    + spokenId + " and tagId = " + tab + ")";
            list = queryGoldData(sql, db, tab);
        }
        if (db != null) {
            db.close();
        }
        return list;
    }

    /**
     * Runs on the caller's connection and does not close it, unlike query(int).
     */
    public ArrayList<SpokenQuestionInfo> query(SQLiteDatabase db,int spokenId) {
        String sql = "select * from spokenQuestion where spokenId = " + spokenId;
        return queryData(sql, db, spokenId);
    }

    /**
     * Builds one object per cursor row; if anything throws, the stack trace is printed and the
     * rows collected so far are returned. The cursor is closed in every case, but the database is
     * left to the caller.
     */
    public ArrayList<SpokenQuestionInfo> queryData(String sql, SQLiteDatabase db,
                                                   int spokenId) {
        ArrayList<SpokenQuestionInfo> arrayList = new ArrayList<SpokenQuestionInfo>();
        Cursor cursor = null;
        try {
            QuestionTagDao tagDao = new QuestionTagDao(mHelper);
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SpokenQuestionInfo qinfo = new SpokenQuestionInfo();

                    // Column indexes are looked up by name on every row, so column order in the
                    // table does not matter.
                    int id = cursor.getColumnIndex("questionId");
                    int content = cursor.getColumnIndex("content");
                    int translation = cursor.getColumnIndex("translation");
                    int timeLimit = cursor.getColumnIndex("timeLimit");
                    int uuid = cursor.getColumnIndex("uuid");
                    int audioUrl = cursor.getColumnIndex("audioUrl");
                    int localAudioUrl = cursor.getColumnIndex("localAudioUrl");
                    int questionNum = cursor.getColumnIndex("questionNum");
                    int tpoNum = cursor.getColumnIndex("tpoNum");
                    int taskNum = cursor.getColumnIndex("taskNum");
                    int status = cursor.getColumnIndex("status");
                    int creatAt = cursor.getColumnIndex("creatAt");
                    qinfo.setId(cursor.getInt(id));
                    qinfo.setContent(cursor.getString(content));
                    qinfo.setTranslation(cursor.getString(translation));
                    qinfo.setTimeLimit(cursor.getInt(timeLimit));
                    qinfo.setUuid(cursor.getString(uuid));
                    qinfo.setAudioUrl(cursor.getString(audioUrl));
                    qinfo.setLocalAudioUrl(cursor.getString(localAudioUrl));
                    qinfo.setQuestionNum(cursor.getString(questionNum));
                    qinfo.setCreatAt(cursor.getLong(creatAt));
                    // Tags are read through the same connection while this cursor is still open,
                    // one tag query per question row.
                    qinfo.setTags(tagDao.query(db, qinfo.getId()));

                    // The row's own spokenId column is never read; the object only gets the id
                    // that was used in the query, and -1 means none is set.
                    if (spokenId != -1) {
                        qinfo.setSpokenId(spokenId);
                    }
                    qinfo.setTpoNum(cursor.getInt(tpoNum));
                    qinfo.setTaskNum(cursor.getInt(taskNum));
                    qinfo.setStatus(cursor.getInt(status));
                    arrayList.add(qinfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Maps rows the same way as queryData, but instead of loading tags from the database it gives
     * each question a single tag built from tab. The tab must lie between 1 and the length of tags
     * so that tags[tab-1] can be read.
     */
    public ArrayList<SpokenQuestionInfo> queryGoldData(String sql, SQLiteDatabase db,
                                                   int tab) {
        ArrayList<SpokenQuestionInfo> arrayList = new ArrayList<SpokenQuestionInfo>();
        Cursor cursor = null;
        try {
            QuestionTagDao tagDao = new QuestionTagDao(mHelper);
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SpokenQuestionInfo qinfo = new SpokenQuestionInfo();

                    int id = cursor.getColumnIndex("questionId");
                    int content = cursor.getColumnIndex("content");
                    int translation = cursor.getColumnIndex("translation");
                    int timeLimit = cursor.getColumnIndex("timeLimit");
                    int uuid = cursor.getColumnIndex("uuid");
                    int audioUrl = cursor.getColumnIndex("audioUrl");
                    int localAudioUrl = cursor.getColumnIndex("localAudioUrl");
                    int questionNum = cursor.getColumnIndex("questionNum");
                    int tpoNum = cursor.getColumnIndex("tpoNum");
                    int taskNum = cursor.getColumnIndex("taskNum");
                    int status = cursor.getColumnIndex("status");
                    int creatAt = cursor.getColumnIndex("creatAt");
                    qinfo.setId(cursor.getInt(id));
                    qinfo.setContent(cursor.getString(content));
                    qinfo.setTranslation(cursor.getString(translation));
                    qinfo.setTimeLimit(cursor.getInt(timeLimit));
                    qinfo.setUuid(cursor.getString(uuid));
                    qinfo.setAudioUrl(cursor.getString(audioUrl));
                    qinfo.setLocalAudioUrl(cursor.getString(localAudioUrl));
                    qinfo.setQuestionNum(cursor.getString(questionNum));
                    qinfo.setCreatAt(cursor.getLong(creatAt));

                    ArrayList<SpokenTagInfo> tagList = new ArrayList<SpokenTagInfo>();
                    SpokenTagInfo info = new SpokenTagInfo();
                    info.setQuestionId(qinfo.getId());
                    info.setTagId(tab);
                    // For tab 5 the label comes from tags[4]; the tag id and question id are
                    // copied from the arguments, not from any tag row.
                    info.setTagText(tags[tab-1]);
                    tagList.add(info);
                    qinfo.setTags(tagList);
                    qinfo.setTpoNum(cursor.getInt(tpoNum));
                    qinfo.setTaskNum(cursor.getInt(taskNum));
                    qinfo.setStatus(cursor.getInt(status));
                    arrayList.add(qinfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Does nothing for a null or empty list. Otherwise every question and its tags go in within
     * one transaction on the caller's connection, which stays open. Status and creatAt are not
     * written here.
     */
    public void insert(SQLiteDatabase db, List<SpokenQuestionInfo> list) {
        if(list == null || list.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            QuestionTagDao tagDao = new QuestionTagDao(mHelper);

            ContentValues contentValues = new ContentValues();
            for (SpokenQuestionInfo info : list) {
                // One ContentValues instance is reused, so it is emptied before each question's
                // columns are added.
                contentValues.clear();
                contentValues.put("questionId", info.getId());
                contentValues.put("content", info.getContent());
                contentValues.put("translation", info.getTranslation());
                contentValues.put("timeLimit", info.getTimeLimit());
                contentValues.put("uuid", info.getUuid());
                contentValues.put("audioUrl", info.getAudioUrl());
                contentValues.put("localAudioUrl", info.getLocalAudioUrl());
                contentValues.put("questionNum", info.getQuestionNum());
                contentValues.put("spokenId", info.getSpokenId());
                contentValues.put("taskNum", info.getTaskNum());
                contentValues.put("tpoNum", info.getTpoNum());
                // Tags are written before their question row, within the same transaction.
                tagDao.insert(db, info.getTags());
                // SQLiteDatabase.insert reports failure with a return of -1 rather than an
                // exception, so a rejected row does not stop the rest of the batch.
                db.insert("spokenQuestion", null, contentValues);
            }

            // Reached only if the loop finishes; after an exception, endTransaction rolls back
            // every question and tag written in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, "Insert post list failed: " + e);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes only the nine listed columns through one compiled statement whose bindings are
     * overwritten for each question. It opens its own connection and closes it at the end.
     */
    @Override
    public void insert(List<SpokenQuestionInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append("spokenQuestion")
                .append("(")
                .append("questionId").append(",")
                .append("content").append(",")
                .append("translation").append(",")
                .append("timeLimit").append(",")
                .append("uuid").append(",")
                .append("audioUrl").append(",")
                .append("localAudioUrl").append(",")
                .append("questionNum").append(",")
                .append("spokenId").append(")")
                .append(" values(?,?,?,?,?,?,?,?,?)");
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            QuestionTagDao tagDao = new QuestionTagDao(mHelper);
            SQLiteStatement statement = db.compileStatement(sb.toString());
            db.beginTransaction();
            for (SpokenQuestionInfo info : list) {
                statement.bindLong(1, info.getId());
                statement.bindString(2, info.getContent());
                statement.bindString(3, info.getTranslation());
                statement.bindLong(4, info.getTimeLimit());
                statement.bindString(5, info.getUuid());
                // bindString does not accept null, so missing audio URLs are stored as empty
                // strings.
                statement.bindString(6, info.getAudioUrl() == null ? "" : info.getAudioUrl());
                statement.bindString(7, info.getLocalAudioUrl() == null ? "" : info.getLocalAudioUrl());
                statement.bindString(8, info.getQuestionNum());
                statement.bindLong(9, info.getSpokenId());
                statement.executeInsert();
                tagDao.insert(db, info.getTags());
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Does nothing when the path is null or empty. Otherwise it sets localAudioUrl and creatAt on
     * the rows matching both ids; for questionId 12 and spokenId 3 the filter is "questionId = 12
     * and spokenId = 3".
     */
    public void updateQuestionAudioPath(int queustionId,int spokenId, String localAudioUrl, long creatAt) {
        if(localAudioUrl == null || localAudioUrl.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            String whereClause = "questionId = " + queustionId +
                    " and spokenId = " + spokenId;
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("localAudioUrl", localAudioUrl);
            values.put("creatAt", creatAt);
            db.update("spokenQuestion", values, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Left empty, so list updates through the ICacheDao interface change nothing.
     */
    @Override
    public void update(List<SpokenQuestionInfo> list) {

    }

    /**
     * Removes every row of spokenQuestion but not the rows in the tag table, on the caller's
     * connection, which stays open.
     */
    public void delete(SQLiteDatabase db) {
        String delete = "delete from spokenQuestion";
        try {
            db.execSQL(delete);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same whole-table delete on a connection taken from the helper and closed afterwards, even
     * when the statement fails.
     */
    @Override
    public void delete() {
        SQLiteDatabase database = null;
        String delete = "delete from spokenQuestion";
        try {
            database = mHelper.getReadableDatabase();
            database.execSQL(delete);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
