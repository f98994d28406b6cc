/*
 * Stores and loads TPO listening data in a local SQLite database across three tables: one row per
 * TPO set, listening items tied to a set through mkTpoId, and questions tied to an item through
 * mkListenId. A single shared instance holds the database helper. Each method opens its own
 * database handle and closes it in finally, so no connection is shared between calls. Inserts copy
 * entity fields into ContentValues and reset per-row status to 0, and reads map cursor rows back
 * into entities by column name. Progress moves upward: updateListeningStatus marks one item, and
 * updateTpoListenStatus(int) sets the set's listenStatus to 2 once none of its items has status 0.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoInfo;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton with a private constructor; callers obtain it through getInstanse.
 */
public class TpoListeningDao {

    private static final String TAG = "TpoListeningDao";
    /**
     * The one shared instance, created on the first call to getInstanse and returned by every
     * later call.
     */
    private static TpoListeningDao dao;
    private DatabaseHelper helper;
    /**
     * Table with one row per TPO set, carrying separate listen, read and speak status columns.
     */
    private String T_Tpo = "tpoInfo";
    /**
     * Listening items, whose mkTpoId holds the tpoId of their set; two column layouts are written
     * here, one by insertListenings and one by insertListenList.
     */
    private String T_Listen = "tpoListening";
    /**
     * Questions, whose mkListenId holds the listenId of their listening item.
     */
    private String T_Question = "tpoListeningQuestion";

    /**
     * Takes the helper from DatabaseHelper's shared instance, so every method of this DAO opens
     * handles through the same helper.
     */
    private TpoListeningDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * Synchronized so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized TpoListeningDao getInstanse() {

        if (dao == null) {
            dao = new TpoListeningDao();
        }
        return dao;
    }

    /**
     * 插入TpoInfo数据
     */
    public void insertTpos(List<TpoInfo> list) {
        // A null or empty list is logged and ignored without opening the database.
        if (list == null || list.isEmpty()) {
            Logger.e(TAG, "Insert TpoInfo list fiale cause:list is empty or null ");
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // One ContentValues object is reused for every row; clear() at the top of the loop
            // keeps fields of the previous row from carrying into the next insert.
            ContentValues values = new ContentValues();
            for (TpoInfo info : list) {
                values.clear();
                values.put("tpoId", info.getId());
                values.put("name", info.getName());
                values.put("seqNum", info.getSeqNum());
                values.put("examCount", info.getExamCount());
                values.put("supportPart", info.getSupportPart());
                // New sets start with all three section statuses at 0; updateTpoListenStatus later
                // raises listenStatus to 2.
                values.put("listenStatus", 0);
                values.put("readStatus", 0);
                values.put("speakStatus", 0);
                // SQLiteDatabase.insert reports a failing row by returning -1 rather than
                // throwing, so that row is skipped and the loop goes on with the next one.
                db.insert(T_Tpo, null, values);
            }
        } catch (Exception e) {
            // An exception ends the loop, and rows inserted before it stay in the table.
            Logger.e(TAG, "Insert TpoInfo list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获取所有TpoInfo
     */
    public ArrayList<TpoInfo> getAllTpos() {
        ArrayList<TpoInfo> tpoInfoList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Sorted by tpoId descending, so stored ids 1, 2, 3 come back in the order 3, 2, 1.
            cursor = db.query(T_Tpo, null, null, null, null, null, "tpoId desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoInfo info = new TpoInfo();
                    // getColumnIndex returns -1 for a column that does not exist, and reading
                    // index -1 throws, which the catch turns into a log entry and a list holding
                    // only the rows mapped so far.
                    int idColumn = cursor.getColumnIndex("tpoId");
                    int nameColumn = cursor.getColumnIndex("name");
                    int numColumn = cursor.getColumnIndex("seqNum");
                    int ecColumn = cursor.getColumnIndex("examCount");
                    int spColumn = cursor.getColumnIndex("supportPart");
                    int lsColumn = cursor.getColumnIndex("listenStatus");
                    int rsColumn = cursor.getColumnIndex("readStatus");
                    int ssColumn = cursor.getColumnIndex("speakStatus");
                    info.setId(cursor.getInt(idColumn));
                    info.setName(cursor.getString(nameColumn));
                    info.setSeqNum(cursor.getInt(numColumn));
                    info.setExamCount(cursor.getInt(ecColumn));
                    info.setSupportPart(cursor.getInt(spColumn));
                    info.setListenStatus(cursor.getInt(lsColumn));
                    info.setReadStatus(cursor.getInt(rsColumn));
                    info.setSpeakStatus(cursor.getInt(ssColumn));
                    tpoInfoList.add(info);
                }
            }
        } catch (Exception e) {
            // On failure the rows already mapped are still returned, so an empty list can mean
            // either no data or an error.
            Logger.e(TAG, "Get the all Tpos failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tpoInfoList;
    }

    /**
     * 删除TpoListenings
     */
    public void deleteListenings(int tpoId) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            StringBuffer sql = new StringBuffer();
            // The int is appended straight into the where clause, so tpoId 7 gives mkTpoId=7 and
            // removes every listening item of set 7; only the listening table is touched, and
            // question rows keep their mkListenId.
            sql.append("mkTpoId").append("=").append(tpoId);
            db.delete(T_Listen, sql.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "deleteListenings by classid failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 插入TpoListening数据
     */
    public void insertListenings(List<TpoListening> list) {
        if (list == null || list.isEmpty()) {
            Logger.e(TAG, "Insert TpoListening list fiale cause:list is empty or null ");
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (TpoListening info : list) {
                values.clear();
                // This layout fills imgUrl and originalText, the same columns getAllListeningList
                // reads back.
                values.put("listenId", info.getId());
                values.put("mkTpoId", info.getMkTpoId());
                values.put("sectionCode", info.getSectionCode());
                values.put("subjectType", info.getSubjectType());
                values.put("subjectCode", info.getSubjectCode());
                values.put("imgUrl", info.getImgUrls());
                values.put("audioUrl", info.getAudioUrl());
                values.put("originalText", info.getOriginalText());
                values.put("originalTitle", info.getOriginalTitle());
                values.put("videoId", info.getVideoId());
                // Each item starts at status 0, which updateTpoListenStatus(int) treats as not yet
                // done.
                values.put("status", 0);
                db.insert(T_Listen, null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert TpoListening list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 插入TpoListening数据
     */
    public void insertListenList(List<TpoListening> list) {
        if (list == null || list.isEmpty()) {
            Logger.e(TAG, "Insert TpoListening list fiale cause:list is empty or null ");
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (TpoListening info : list) {
                values.clear();
                values.put("listenId", info.getId());
                values.put("mkTpoId", info.getMkTpoId());
                values.put("sectionCode", info.getSectionCode());
                values.put("subjectType", info.getSubjectType());
                values.put("subjectCode", info.getSubjectCode());
                // Unlike insertListenings, this writes imgs, audioText and audioTextCn instead of
                // imgUrl and originalText; getAllListenList reads this layout back.
                values.put("imgs", info.getImgUrls());
                values.put("audioUrl", info.getAudioUrl());
                values.put("audioText", info.getAudioTextStr());
                values.put("audioTextCn", info.getAudioTextCnStr());
                values.put("originalTitle", info.getOriginalTitle());
                values.put("videoId", info.getVideoId());
                // Each item starts at status 0, which updateTpoListenStatus(int) treats as not yet
                // done.
                values.put("status", 0);
                db.insert(T_Listen, null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert TpoListening list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据TpoId获取对应听力
     *
     * @return 听力列表
     */
    public ArrayList<TpoListening> getAllListeningList(int tpoId) {
        ArrayList<TpoListening> tpoListenings = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            StringBuffer sql = new StringBuffer();
            // The id is wrapped in quotes, so tpoId 7 gives mkTpoId= '7'.
            sql.append("mkTpoId").append("= '").append(tpoId).append("'");
            // Rows come back ordered by listenId ascending.
            cursor = db.query(T_Listen, null, sql.toString(), null, null, null, "listenId");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoListening info = new TpoListening();
                    int idColumn = cursor.getColumnIndex("listenId");
                    int tpoColumn = cursor.getColumnIndex("mkTpoId");
                    int scColumn = cursor.getColumnIndex("sectionCode");
                    int stColumn = cursor.getColumnIndex("subjectType");
                    int sjcColumn = cursor.getColumnIndex("subjectCode");
                    // Reads imgUrl and originalText, matching insertListenings; the audioText and
                    // audioTextCn columns written by insertListenList are not read here.
                    int imgColumn = cursor.getColumnIndex("imgUrl");
                    int audioColumn = cursor.getColumnIndex("audioUrl");
                    int otColumn = cursor.getColumnIndex("originalText");
                    int statusColumn = cursor.getColumnIndex("status");
                    int orTitleColumn = cursor.getColumnIndex("originalTitle");
                    int videoColumn = cursor.getColumnIndex("videoId");

                    info.setId(cursor.getInt(idColumn));
                    info.setMkTpoId(cursor.getInt(tpoColumn));
                    info.setSectionCode(cursor.getInt(scColumn));
                    info.setSubjectType(cursor.getInt(stColumn));
                    info.setSubjectCode(cursor.getInt(sjcColumn));
                    info.setImgUrls(cursor.getString(imgColumn));
                    info.setAudioUrl(cursor.getString(audioColumn));
                    info.setOriginalText(cursor.getString(otColumn));
                    info.setStatus(cursor.getInt(statusColumn));
                    info.setOriginalTitle(cursor.getString(orTitleColumn));
                    info.setVideoId(cursor.getString(videoColumn));
                    tpoListenings.add(info);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all TpoListening by mkTpoId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tpoListenings;
    }

    /**
     * 根据TpoId获取对应听力
     *
     * @return 听力列表
     */
    public ArrayList<TpoListening> getAllListenList(int tpoId) {
        ArrayList<TpoListening> tpoListenings = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            StringBuffer sql = new StringBuffer();
            // Same filter as getAllListeningList: tpoId 7 gives mkTpoId= '7', and rows come back
            // ordered by listenId.
            sql.append("mkTpoId").append("= '").append(tpoId).append("'");
            cursor = db.query(T_Listen, null, sql.toString(), null, null, null, "listenId");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoListening info = new TpoListening();
                    int idColumn = cursor.getColumnIndex("listenId");
                    int tpoColumn = cursor.getColumnIndex("mkTpoId");
                    int scColumn = cursor.getColumnIndex("sectionCode");
                    int stColumn = cursor.getColumnIndex("subjectType");
                    int sjcColumn = cursor.getColumnIndex("subjectCode");
                    // Reads imgs, audioText and audioTextCn, matching insertListenList, where
                    // getAllListeningList reads imgUrl and originalText instead.
                    int imgColumn = cursor.getColumnIndex("imgs");
                    int audioColumn = cursor.getColumnIndex("audioUrl");
                    int enTextsColumn = cursor.getColumnIndex("audioText");
                    int cnTextsColumn = cursor.getColumnIndex("audioTextCn");
                    int orTitleColumn = cursor.getColumnIndex("originalTitle");
                    int videoColumn = cursor.getColumnIndex("videoId");
                    int statusColumn = cursor.getColumnIndex("status");

                    info.setId(cursor.getInt(idColumn));
                    info.setMkTpoId(cursor.getInt(tpoColumn));
                    info.setSectionCode(cursor.getInt(scColumn));
                    info.setSubjectType(cursor.getInt(stColumn));
                    info.setSubjectCode(cursor.getInt(sjcColumn));
                    info.setImgUrls(cursor.getString(imgColumn));
                    info.setAudioUrl(cursor.getString(audioColumn));
                    info.setAudioTextStr(cursor.getString(enTextsColumn));
                    info.setAudioTextCnStr(cursor.getString(cnTextsColumn));
                    info.setOriginalTitle(cursor.getString(orTitleColumn));
                    info.setVideoId(cursor.getString(videoColumn));
                    info.setStatus(cursor.getInt(statusColumn));

                    tpoListenings.add(info);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all TpoListening by mkTpoId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tpoListenings;
    }

    /**
     * 更新状态
     */
    public void updateTpoListenStatus(int tpoId, int status) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            // Only listenStatus is changed; readStatus and speakStatus keep their values.
            values.put("listenStatus", status);
            StringBuffer sql = new StringBuffer();
            // tpoId 7 gives tpoId=7; an id with no matching row updates nothing, and update
            // returns 0 without throwing.
            sql.append("tpoId").append("=").append(tpoId);
            db.update(T_Tpo, values, sql.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "updateTpoListenStatus failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * 更新状态
     */
    public void updateListeningStatus(int listenId, int status) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            // Changes the status of a single listening item; the set's listenStatus stays as it is
            // until updateTpoListenStatus(int) checks all items.
            values.put("status", status);
            StringBuffer sql = new StringBuffer();
            // listenId 12 gives listenId=12, matching every listening row with that id.
            sql.append("listenId").append("=").append(listenId);
            db.update(T_Listen, values, sql.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "updateListeningStatus failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新状态：该Tpo下所有听力的status均不为0时，将listenStatus设为2
     */
    public void updateTpoListenStatus(int tpoId) {
        SQLiteDatabase db = null;
        // Starts true and is cleared only at the first item with status 0, so a set that has no
        // listening rows at all also gets listenStatus 2.
        boolean isUpate = true;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append("mkTpoId").append("= '").append(tpoId).append("'");
            // Only the status column is fetched, which is why the loop reads index 0.
            cursor = db.query(T_Listen, new String[]{"status"}, sql.toString(), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(0);
                    // The scan stops at the first zero: statuses 1, 0, 2 stop on the second row
                    // and leave listenStatus unchanged, while statuses 1, 2 let the update run.
                    if (status == 0) {
                        isUpate = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateTpoStatus by mkTpoId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // This runs after finally has closed the query handle, so the two-argument overload opens
        // its own handle instead of sharing the one used for the check.
        if (isUpate) {
            updateTpoListenStatus(tpoId, 2);
        }
    }

    /**
     * 根据听力ID获取对应练习题
     *
     * @return 练习题列表
     */
    public ArrayList<TpoListeningQuestion> getAllListeningQuestions(int listenId) {
        ArrayList<TpoListeningQuestion> tpoListenings = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            StringBuffer sql = new StringBuffer();
            // The id is quoted the same way as mkTpoId elsewhere, so listenId 12 gives mkListenId=
            // '12'.
            sql.append("mkListenId").append("= '").append(listenId).append("'");
            // No sort order is given, so questions come back in the order SQLite returns them;
            // seqNum is read but not used for ordering.
            cursor = db.query(T_Question, null, sql.toString(), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoListeningQuestion info = new TpoListeningQuestion();
                    int idColumn = cursor.getColumnIndex("questionId");
                    int listenColumn = cursor.getColumnIndex("mkListenId");
                    int qtColumn = cursor.getColumnIndex("questionType");
                    int cdColumn = cursor.getColumnIndex("category");
                    int sqColumn = cursor.getColumnIndex("seqNum");
                    int questionColumn = cursor.getColumnIndex("question");
                    int answerColumn = cursor.getColumnIndex("answer");
                    int anColumn = cursor.getColumnIndex("analysis");
                    int op1Column = cursor.getColumnIndex("optionA");
                    int op2Column = cursor.getColumnIndex("optionB");
                    int op3Column = cursor.getColumnIndex("optionC");
                    int op4Column = cursor.getColumnIndex("optionD");
                    int op5Column = cursor.getColumnIndex("optionE");
                    int op6Column = cursor.getColumnIndex("optionF");
                    int audioColumn = cursor.getColumnIndex("audioUrl");
                    int reAudioColumn = cursor.getColumnIndex("reAudioUrl");
                    int anAudioColumn = cursor.getColumnIndex("analysisAudio");
                    int anVedioColumn = cursor.getColumnIndex("analysisVedio");

                    // Every column is mapped before the type check, so a row whose type is outside
                    // the kept set is fully read and then dropped.
                    info.setId(cursor.getInt(idColumn));
                    info.setMkListeningId(cursor.getInt(listenColumn));
                    info.setQuestionType(cursor.getInt(qtColumn));
                    info.setCategory(cursor.getString(cdColumn));
                    info.setSeqNum(cursor.getInt(sqColumn));
                    info.setQuestion(cursor.getString(questionColumn));
                    info.setAnswer(cursor.getString(answerColumn));
                    info.setAnalysis(cursor.getString(anColumn));
                    info.setOptionA(cursor.getString(op1Column));
                    info.setOptionB(cursor.getString(op2Column));
                    info.setOptionC(cursor.getString(op3Column));
                    info.setOptionD(cursor.getString(op4Column));
                    info.setOptionE(cursor.getString(op5Column));
                    info.setOptionF(cursor.getString(op6Column));
                    info.setAudioUrl(cursor.getString(audioColumn));
                    info.setReAudioUrl(cursor.getString(reAudioColumn));
                    info.setAnalysisAudioUrl(cursor.getString(anAudioColumn));
                    info.setAnalysisVideo(cursor.getString(anVedioColumn));
                    // 只保留题型1、2、3、8
                    int type = info.getQuestionType();
                    if (type != 1 && type != 2 && type != 3 && type != 8) {
                        // Skipping with continue leaves the filtered row out of the result without
                        // ending the cursor loop.
                        continue;
                    }
                    tpoListenings.add(info);
                }
            }
        } catch (Exception e) {
            // On failure the questions already added are returned, so an empty list can mean
            // either no questions or an error.
            Logger.e(TAG, "Get the all TpoListeningQuestion by listenId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tpoListenings;
    }

    /**
     * 插入TpoListeningQuestion数据
     */
    public void insertQuestions(List<TpoListeningQuestion> list) {
        // A null or empty list is logged and ignored without opening the database.
        if (list == null || list.isEmpty()) {
            Logger.e(TAG, "Insert TpoListeningQuestion list fiale cause:list is empty or null ");
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (TpoListeningQuestion info : list) {
                values.clear();
                values.put("questionId", info.getId());
                // mkListenId must equal a listenId in the listening table for
                // getAllListeningQuestions to find the question.
                values.put("mkListenId", info.getMkListeningId());
                // Every question type is stored; filtering happens only when questions are read
                // back.
                values.put("questionType", info.getQuestionType());
                values.put("category", info.getCategory());
                values.put("seqNum", info.getSeqNum());
                values.put("question", info.getQuestion());
                values.put("answer", info.getAnswer());
                values.put("analysis", info.getAnalysis());
                values.put("optionA", info.getOptionA());
                values.put("optionB", info.getOptionB());
                values.put("optionC", info.getOptionC());
                values.put("optionD", info.getOptionD());
                values.put("optionE", info.getOptionE());
                values.put("optionF", info.getOptionF());
                values.put("audioUrl", info.getAudioUrl());
                values.put("reAudioUrl", info.getReAudioUrl());
                values.put("analysisAudio", info.getAnalysisAudioUrl());
                values.put("analysisVedio", info.getAnalysisVideo());
                // A failing row makes insert return -1 without throwing, so the loop goes on; an
                // exception ends the loop and keeps the rows inserted so far.
                db.insert(T_Question, null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert TpoListeningQuestion list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
