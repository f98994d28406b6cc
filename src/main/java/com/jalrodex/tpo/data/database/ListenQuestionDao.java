/*
 * Reads and writes listening exercises and their questions in SQLite through the shared
 * DatabaseHelper, exposed as a lazily created singleton. The batch question insert and
 * getAllQuestionList open their own connection and close it in finally. The single ListeningInfo
 * insert and getListeningInfo instead work on a database passed in by the caller and leave it
 * open, so that caller must close it. Questions link to an exercise through listenId, and
 * exercises link to a course through classId. Failures are logged and swallowed: writes stop
 * quietly and reads return an empty list or a default-filled object.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ListeningInfo;
import com.jalrodex.tpo.entiy.ListeningQuestionsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力做题记录
 */
public class ListenQuestionDao {
    /**
     * Table holding one record per listening exercise, written by the single insert and looked up
     * by classId in getListeningInfo.
     */
    private String TABLE_Listen = "listenRecord";//听力
    /**
     * Table holding question rows; each row carries the listenId of its exercise, which
     * getAllQuestionList filters on.
     */
    private String TABLE_Question = "listenQuestionRecord";//听力问题集合
    private DatabaseHelper helper;

    /**
     * Created on the first getInstanse call; the method is synchronized so two threads calling it
     * at once cannot build two instances.
     */
    private static ListenQuestionDao dao = null;
    private static final String TAG  = "TPO 21day: " + ListenQuestionDao.class.getSimpleName();

    private ListenQuestionDao() {
        helper = DatabaseHelper.getInstance();
    }

    public static synchronized ListenQuestionDao getInstanse() {
        if (dao == null) {
            dao = new ListenQuestionDao();
        }
        return dao;
    }


    /**
     * 批量插入听力题目
     *
     * @param list 听力题目列表
     */
    public void insert(List<ListeningQuestionsData> list) {
        // Null or empty input is logged and returns before any database is opened.
        if (list == null || list.isEmpty()) {
            Logger.e(TAG, "Insert questions list failed, cause: the list is null or empty " );
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (ListeningQuestionsData info : list) {
                // One ContentValues is reused for the whole batch; clearing it per item keeps a
                // previous item's columns from carrying over into the next row.
                values.clear();
                values.put("questionId", info.getId());
                values.put("listenId ", info.getListeningId());
                values.put("seqNum", info.getSeqNum());

                values.put("question", info.getQuestion());
                values.put("answer", info.getAnswer());

                values.put("optionA", info.getOptionA());
                values.put("optionB", info.getOptionB());
                values.put("optionC", info.getOptionC());
                values.put("optionD", info.getOptionD());

                values.put("audioUrl", info.getAudio());
                values.put("reAudioUrl", info.getReAudio());

                // SQLiteDatabase.insert returns -1 rather than throwing on a constraint failure,
                // so one rejected row does not stop the rest of the batch.
                db.insert(TABLE_Question, null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert questions list failed: " + e);
            e.printStackTrace();
        } finally {
            // Runs even when a row write throws midway; rows already inserted stay, since no
            // transaction wraps the loop.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes a single exercise record into the caller's open database and does not close it, so
     * the caller owns the connection's lifetime; null data is ignored.
     */
    public void insert(ListeningInfo data, SQLiteDatabase db) {
        if (data == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();

            values.put("listenId", data.getListeningId());
            values.put("classId", data.getCourseId());

            values.put("imgUrl", data.getImgUrl());
            values.put("audioUrl", data.getAudioUrl());

            long result = db.insert(TABLE_Listen, null, values);
            // insert returns the new row id, or -1 on failure, so any id above zero is logged as
            // success.
            Logger.i(TAG, "insert the ListeningInfo, result:" + (result > 0 ? "success" : "failed"));
        } catch (Exception e) {
            Logger.e(TAG, "Insert ListeningInfo list failed: " + e);
            e.printStackTrace();
        }
    }



    /**
     * 根据听力id 获取全部听力题目
     *
     * @param listeningId 听力id
     */
    @SuppressWarnings("All")
    public ArrayList<ListeningQuestionsData> getAllQuestionList(int listeningId) {
        ArrayList<ListeningQuestionsData> result = new ArrayList<ListeningQuestionsData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();

            // Builds a quoted condition, e.g. listeningId 12 gives listenId= '12'; SQLite's column
            // affinity lets the text literal match an integer column.
            StringBuffer where = new StringBuffer();
            where.append("listenId").append("= '").append(listeningId).append("'");

            cursor = db.query(TABLE_Question, null, where.toString(), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListeningQuestionsData info = new ListeningQuestionsData();

                    // Column indexes are looked up again for each row; getColumnIndex gives -1 for
                    // a missing column and the getter then throws, which ends the loop and returns
                    // the rows read so far.
                    int idColumn = cursor.getColumnIndex("questionId");
                    int listenIdColumn = cursor.getColumnIndex("listenId");
                    int seqColumn = cursor.getColumnIndex("seqNum");

                    int queColumn = cursor.getColumnIndex("question");
                    int ansColumn = cursor.getColumnIndex("answer");

                    int op1Column = cursor.getColumnIndex("optionA");
                    int op2Column = cursor.getColumnIndex("optionB");
                    int op3Column = cursor.getColumnIndex("optionC");
                    int op4Column = cursor.getColumnIndex("optionD");

                    int auColumn = cursor.getColumnIndex("audioUrl");
                    int reAuColumn = cursor.getColumnIndex("reAudioUrl");

                    info.setId(cursor.getInt(idColumn));
                    info.setListeningId(cursor.getInt(listenIdColumn));
                    info.setSeqNum(cursor.getInt(seqColumn));

                    info.setQuestion(cursor.getString(queColumn));
                    info.setAnswer(cursor.getString(ansColumn));

                    info.setOptionA(cursor.getString(op1Column));
                    info.setOptionB(cursor.getString(op2Column));
                    info.setOptionC(cursor.getString(op3Column));
                    info.setOptionD(cursor.getString(op4Column));

                    info.setAudio(cursor.getString(auColumn));
                    info.setReAudio(cursor.getString(reAuColumn));

                    result.add(info);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all word exam by listeningId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Never null; empty when nothing matched or the read failed before the first row.
        return result;
    }

    /**
     * 根据课程id 获取听力记录
     *
     * @param courseId 课程id
     */
    public ListeningInfo getListeningInfo(int courseId, SQLiteDatabase db) {
        // Starts from a blank object, so a missing row or a failed query both return default
        // fields rather than null; only the first matching row is read, and only the cursor is
        // closed here because the caller owns db.
        ListeningInfo result = new ListeningInfo() ;
        Cursor cursor = null;
        try {
            StringBuffer where = new StringBuffer();
            where.append("classId").append("= '").append(courseId).append("'");

            cursor = db.query(TABLE_Listen, new String[] {"listenId", "classId", "imgUrl", "audioUrl"},
                    where.toString(), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int idColumn = cursor.getColumnIndex("listenId");
                int classIdColumn = cursor.getColumnIndex("classId");

                int imgColumn = cursor.getColumnIndex("imgUrl");
                int urlColumn = cursor.getColumnIndex("audioUrl");

                result.setListeningId(cursor.getInt(idColumn));
                result.setCourseId(cursor.getInt(classIdColumn));

                result.setImgUrl(cursor.getString(imgColumn));
                result.setAudioUrl(cursor.getString(urlColumn));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the listen by courseId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
