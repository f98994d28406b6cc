/*
 * Stores and loads reading-question rows in the tpoReadQuestion table, one TpoReadQuestionInfo per
 * row, with up to seven option columns. insert copies each field into the column of the same name.
 * query loads the rows for one passageNum and keeps only answer types 1, 2 and 4, and delete
 * removes every row. Every method with a body opens a database from the helper and closes it in
 * finally. Failures are logged and swallowed, so callers get an empty or partial result instead of
 * an exception.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoReadQuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读题库数据DAO
 */
public class TpoReadQuestionDao implements ICacheDao<TpoReadQuestionInfo> {

    private DatabaseHelper mHelper;
    private static final String TAG = "TpoReadQuestionDao";
    /**
     * The constructor is package-private; it keeps the helper, and each call opens a fresh
     * database from it.
     */
    TpoReadQuestionDao(DatabaseHelper helper) {
        mHelper = helper;
    }

    @Override
    public void insert(List<TpoReadQuestionInfo> list) {
        // Null or empty input is logged and ignored, and no database is opened.
        if (list == null || list.isEmpty()) {
            Logger.e(TAG, "Insert TpoReadQuestionDao list fiale cause:list is empty or null ");
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            // One ContentValues object is reused and cleared for each item, so no field of the
            // previous question leaks into the next row.
            ContentValues values = new ContentValues();
            for (TpoReadQuestionInfo spokenInfo : list) {
                values.clear();
                values.put("id", spokenInfo.getId());
                values.put("mkTpoId", spokenInfo.getMkTpoId());
                values.put("passageNum", spokenInfo.getPassageNum());
                values.put("questionNum", spokenInfo.getQuestionNum());
                values.put("question", spokenInfo.getQuestion());
                values.put("answerType", spokenInfo.getAnswerType());
                values.put("questionType", spokenInfo.getQuestionType());
                values.put("replaceParts", spokenInfo.getReplaceParts());
                values.put("insertSentence", spokenInfo.getInsertSentence());
                values.put("analysis", spokenInfo.getAnalysis());
                values.put("answer", spokenInfo.getAnswer());
                values.put("optionA", spokenInfo.getOptionA());
                values.put("optionB", spokenInfo.getOptionB());
                values.put("optionC", spokenInfo.getOptionC());
                values.put("optionD", spokenInfo.getOptionD());
                values.put("optionE", spokenInfo.getOptionE());
                values.put("optionF", spokenInfo.getOptionF());
                values.put("optionG", spokenInfo.getOptionG());
                values.put("videoId", spokenInfo.getVideoId());
                // Rows are inserted one at a time, with no transaction. If a row breaks a table
                // constraint, insert returns -1 and the loop moves on; a thrown exception ends the
                // loop, and rows already written stay.
                db.insert("tpoReadQuestion", null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert TpoReadQuestionInfo list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    @Override
    public void update(List<TpoReadQuestionInfo> data) {

    }

    @Override
    public void delete() {
        // Clears the whole table, not just one passage, because the interface method takes no
        // argument.
        String sql="delete from tpoReadQuestion";
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "delete" + " Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The only filter is passageNum, so rows that share a passageNum are all returned, whatever
     * their mkTpoId.
     */
    public ArrayList<TpoReadQuestionInfo> query(int passageNum) {
        ArrayList<TpoReadQuestionInfo> readQuestionList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String sql = "select * from tpoReadQuestion where passageNum= " + passageNum;
        try {
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoReadQuestionInfo questionInfo = new TpoReadQuestionInfo();
                    // Column indexes depend only on the result's columns, so each row gets the
                    // same values even though they are looked up again every time.
                    int idColumn = cursor.getColumnIndex("id");
                    int mkTpoIdColumn = cursor.getColumnIndex("mkTpoId");
                    int passageNumColumn = cursor.getColumnIndex("passageNum");
                    int questionNumColumn = cursor.getColumnIndex("questionNum");
                    int questionColumn = cursor.getColumnIndex("question");
                    int answerTypeColumn = cursor.getColumnIndex("answerType");
                    int questionTypeColumn = cursor.getColumnIndex("questionType");
                    int replacePartColumn = cursor.getColumnIndex("replaceParts");
                    int insertSentenceColumn = cursor.getColumnIndex("insertSentence");
                    int analysisColumn = cursor.getColumnIndex("analysis");
                    int answerColumn = cursor.getColumnIndex("answer");
                    int optionAColumn = cursor.getColumnIndex("optionA");
                    int optionBColumn = cursor.getColumnIndex("optionB");
                    int optionCColumn = cursor.getColumnIndex("optionC");
                    int optionDColumn = cursor.getColumnIndex("optionD");
                    int optionEColumn = cursor.getColumnIndex("optionE");
                    int optionFColumn = cursor.getColumnIndex("optionF");
                    int optionGColumn = cursor.getColumnIndex("optionG");
                    int videoColumn = cursor.getColumnIndex("videoId");

                    questionInfo.setId(cursor.getInt(idColumn));
                    questionInfo.setMkTpoId(cursor.getInt(mkTpoIdColumn));
                    questionInfo.setPassageNum(cursor.getInt(passageNumColumn));
                    questionInfo.setQuestionNum(cursor.getInt(questionNumColumn));
                    questionInfo.setQuestion(cursor.getString(questionColumn));
                    questionInfo.setAnswerType(cursor.getInt(answerTypeColumn));
                    questionInfo.setQuestionType(cursor.getString(questionTypeColumn));
                    questionInfo.setReplaceParts(cursor.getString(replacePartColumn));
                    questionInfo.setInsertSentence(cursor.getString(insertSentenceColumn));
                    questionInfo.setAnalysis(cursor.getString(analysisColumn));
                    questionInfo.setAnswer(cursor.getString(answerColumn));
                    questionInfo.setOptionA(cursor.getString(optionAColumn));
                    questionInfo.setOptionB(cursor.getString(optionBColumn));
                    questionInfo.setOptionC(cursor.getString(optionCColumn));
                    questionInfo.setOptionD(cursor.getString(optionDColumn));
                    questionInfo.setOptionE(cursor.getString(optionEColumn));
                    questionInfo.setOptionF(cursor.getString(optionFColumn));
                    questionInfo.setOptionG(cursor.getString(optionGColumn));
                    questionInfo.setVideoId(cursor.getString(optionGColumn));
                    questionInfo.setVideoId(cursor.getString(videoColumn));

                    // only answer types 1, 2 and 4 are kept
                    int questionType = questionInfo.getAnswerType();
                    if (questionType == 1 || questionType == 2 ||
                            questionType == 4) {
                        readQuestionList.add(questionInfo);
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            // After the log, the returned list holds only the questions added before the failure.
            Logger.v(TAG, "query" + " TpoReadQuestionInfo list Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return readQuestionList;
    }
}
