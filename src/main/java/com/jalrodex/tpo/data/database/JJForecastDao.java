/*
 * Stores and reads forecast course data in four SQLite tables reached through the shared
 * DatabaseHelper: class-to-question links kept in order, question info with its sentence rows, and
 * one score record per question. Public entry methods open a database, do their work, and close it
 * in a finally block. Methods that take an SQLiteDatabase argument are helpers that run on the
 * caller's open database and never close it, so they can be nested inside an entry method. Every
 * method logs and swallows exceptions, so readers return an empty list or null instead of
 * throwing, and writers may leave partial results. insertAfterDelete is the main write path: it
 * rebuilds a class's question order and inserts or updates each question's score.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.JJClassInfo;
import com.jalrodex.tpo.entiy.JJForecastInfo;
import com.jalrodex.tpo.entiy.JJForecastQuestion;
import com.jalrodex.tpo.entiy.JJForecastScore;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as a process-wide singleton through getInstanse, because the constructor is private.
 */
public class JJForecastDao {
    private static final String TAG = "JJForecastDao";

    /**
     * Table names shared by every query: the class table links classId to questionId with a
     * q_index order, the forecast table holds question info, the question table holds sentence
     * rows, and the score table holds per-question scores.
     */
    private String T_Class = "forecastClassDB";

    private String T_Forecast = "forecastInfoDB";

    private String T_Question = "forecastQuestionDB";

    private String T_Score = "jjScoreDB";

    /**
     * Created lazily on the first getInstanse call and kept for the life of the process.
     */
    private static JJForecastDao dao;

    /**
     * Fetched once when the singleton is built; each method asks it for a readable or writable
     * database.
     */
    private DatabaseHelper helper = DatabaseHelper.getInstance();


    private JJForecastDao() {

    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public synchronized static JJForecastDao getInstanse() {
        if (dao == null) {
            dao = new JJForecastDao();
        }
        return dao;
    }

    /**
     * Returns every question linked to the given class, in stored order, each with its score
     * attached. The list is empty when nothing matches or the query fails; if a later row fails,
     * the rows read before it are still returned.
     */
    public ArrayList<JJClassInfo> getAllCourse(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<JJClassInfo> classInfos = new ArrayList<JJClassInfo>();
        try {
            db = helper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("classId").append("=").append(id);
            // Sorting by q_index brings back the order that insertAfterDelete wrote, where the
            // first question gets 0, the next 1, and so on.
            cursor = db.query(T_Class, null, buffer.toString(), null, null, null, "q_index");
            if (cursor != null) {
                JJClassInfo classInfo = null;
                while (cursor.moveToNext()) {
                    classInfo = new JJClassInfo();
                    int cl_index = cursor.getColumnIndex("classId");
                    int que_index = cursor.getColumnIndex("questionId");
                    classInfo.setClassId(cursor.getInt(cl_index));
                    classInfo.setQuestionId(cursor.getInt(que_index));
                    // Reuses this open database, so the lookup must not close it; the score is
                    // null when the question has no score row yet.
                    JJForecastScore score = getScoreByQuestion(classInfo.getQuestionId(), db);
                    classInfo.setScores(score);
                    classInfos.add(classInfo);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all course by classid failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed only after every nested score lookup has finished with the same connection.
            if (db != null) {
                db.close();
            }
        }
        return classInfos;
    }

    /**
     * Helper form that runs on the caller's database and leaves it open. Only the first matching
     * row is read, and null comes back when there is no row or the query fails.
     */
    public JJForecastScore getScoreByQuestion(int id, SQLiteDatabase db) {
        Cursor cursor = null;
        JJForecastScore score = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("questionId").append("=").append(id);
            // The columns are named explicitly so the positional getInt calls below, 0 to 5, line
            // up with this exact order.
            cursor = db.query(T_Score, new String[]{"questionId", "score1", "score2", "score3",
                    "status", "isLocal"}, buffer.toString(), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    score = new JJForecastScore();
                    score.setQuestionId(cursor.getInt(0));
                    score.setScore1(cursor.getInt(1));
                    score.setScore2(cursor.getInt(2));
                    score.setScore3(cursor.getInt(3));
                    score.setStatus(cursor.getInt(4));
                    score.setIsLocal(cursor.getInt(5));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the Score by questionId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return score;
    }

    /**
     * Standalone form of the score lookup that opens its own database and closes it afterwards; it
     * gives the same result as the helper form.
     */
    public JJForecastScore getScoreByQuestion(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        JJForecastScore score = null;
        try {
            db = helper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("questionId").append("=").append(id);
            cursor = db.query(T_Score, new String[]{"questionId", "score1", "score2", "score3",
                    "status", "isLocal"}, buffer.toString(), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    score = new JJForecastScore();
                    score.setQuestionId(cursor.getInt(0));
                    score.setScore1(cursor.getInt(1));
                    score.setScore2(cursor.getInt(2));
                    score.setScore3(cursor.getInt(3));
                    score.setStatus(cursor.getInt(4));
                    score.setIsLocal(cursor.getInt(5));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the Score by questionId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return score;
    }

    /**
     * Loads one question's info and its sentence list. It returns null when no row matches or when
     * the query fails before the first row is read.
     */
    public JJForecastInfo findForcastInfo(int questionId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        JJForecastInfo info = null;
        try {
            db = helper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("questionId").append("=").append(questionId);
            // A null column list selects all columns, which is why each field is found by name
            // with getColumnIndex rather than by position.
            cursor = db.query(T_Forecast, null, buffer.toString(), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    info = new JJForecastInfo();
                    int id_index = cursor.getColumnIndex("questionId");
                    int type_index = cursor.getColumnIndex("questionType");
                    int num_index = cursor.getColumnIndex("questionNum");
                    int content_index = cursor.getColumnIndex("content");
                    int translation_index = cursor.getColumnIndex("translation");
                    int zip_index = cursor.getColumnIndex("audioZip");
                    int time_index = cursor.getColumnIndex("timeLimit");
                    info.setQuestionId(cursor.getInt(id_index));
                    info.setQuestionType(cursor.getInt(type_index));
                    info.setQuestionNum(cursor.getString(num_index));
                    info.setContent(cursor.getString(content_index));
                    info.setTranslation(cursor.getString(translation_index));
                    info.setAudioZip(cursor.getString(zip_index));
                    info.setTimeLimit(cursor.getInt(time_index));
                    // Must run inside the try, before the finally block closes the database that
                    // it shares.
                    ArrayList<JJForecastQuestion> questions = findForcastQuestionList(
                            info.getQuestionId(), db);
                    info.setQuestions(questions);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "findAllForcastQuestionList failed: " + e);
            e.printStackTrace();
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

    /**
     * Writes the info row and then its sentence rows on one writable database; a null info does
     * nothing.
     */
    public void insertForcastInfo(JJForecastInfo info) {
        if (info != null) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("questionId", info.getQuestionId());
                values.put("questionType", info.getQuestionType());
                values.put("questionNum", info.getQuestionNum());
                values.put("content", info.getContent());
                values.put("translation", info.getTranslation());
                values.put("audioZip", info.getAudioZip());
                values.put("timeLimit", info.getTimeLimit());
                db.insert(T_Forecast, null, values);
                // Sentence insert failures are logged inside the helper and do not undo the info
                // row already inserted.
                insertForcastQuestionList(info.getQuestions(), db);
            } catch (Exception e) {
                Logger.e(TAG, "insertForcastInfo failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }


    /**
     * Inserts one question-table row per sentence on the caller's database and leaves it open. A
     * null or empty list does nothing. One ContentValues is reused, and it is cleared on each pass
     * so no key from an earlier sentence carries into the next row.
     */
    public void insertForcastQuestionList(ArrayList<JJForecastQuestion> infos, SQLiteDatabase db) {
        if (infos != null && !infos.isEmpty()) {
            try {
                ContentValues values = new ContentValues();
                for (JJForecastQuestion info : infos) {
                    values.clear();
                    values.put("sentenceId", info.getSentenceId());
                    values.put("questionId", info.getQuestionId());
                    values.put("audioSeqNum", info.getAudioSeqNum());
                    values.put("audioContent", info.getAudioContent());
                    values.put("audioCode", info.getAudioCode());
                    values.put("judgecode", info.getJudgeCode());
                    db.insert(T_Question, null, values);
                }
            } catch (Exception e) {
                Logger.e(TAG, "insertForcastQuestionList failed: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the sentence rows for a question, in whatever order the database gives them. The
     * result is an empty list, never null, when there are no rows or the query fails. The caller's
     * database stays open.
     */
    public ArrayList<JJForecastQuestion> findForcastQuestionList(int questionId, SQLiteDatabase db) {
        ArrayList<JJForecastQuestion> questions = new ArrayList<JJForecastQuestion>();
        Cursor cursor = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("questionId").append("=").append(questionId);
            cursor = db.query(T_Question, null, buffer.toString(), null, null, null, null);
            if (cursor != null) {
                JJForecastQuestion question = null;
                while (cursor.moveToNext()) {
                    question = new JJForecastQuestion();
                    int sen_index = cursor.getColumnIndex("sentenceId");
                    int que_index = cursor.getColumnIndex("questionId");
                    int seq_index = cursor.getColumnIndex("audioSeqNum");
                    int content_index = cursor.getColumnIndex("audioContent");
                    int code_index = cursor.getColumnIndex("audioCode");
                    int judge_index = cursor.getColumnIndex("judgecode");
                    question.setSentenceId(cursor.getInt(sen_index));
                    question.setQuestionId(cursor.getInt(que_index));
                    question.setAudioSeqNum(cursor.getInt(seq_index));
                    question.setAudioContent(cursor.getString(content_index));
                    question.setAudioCode(cursor.getString(code_index));
                    question.setJudgeCode(cursor.getString(judge_index));
                    questions.add(question);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "findForcastQuestionList failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questions;
    }

    /**
     * Replaces the stored question order for one class and brings each question's score up to
     * date. The class is taken from the first element, so every element should share that classId,
     * because only that class's old rows are deleted. A null or empty list changes nothing.
     */
    public void insertAfterDelete(List<JJClassInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                int classId = infos.get(0).getClassId();
                // For example, two items of class 7 with questions 11 and 12 delete every classId
                // 7 row and then insert (7, 11, 0) and (7, 12, 1).
                String sql = "delete from " + T_Class + " where classId = " + classId;
                db.execSQL(sql);

                ContentValues values = new ContentValues();
                JJClassInfo info;
                for (int i = 0; i < infos.size(); i++) {
                    info = infos.get(i);
                    values.clear();
                    values.put("classId", info.getClassId());
                    values.put("questionId", info.getQuestionId());
                    // The list position becomes q_index, which getAllCourse later sorts on.
                    values.put("q_index", i);
                    db.insert(T_Class, null, values);
                    // Acts as an upsert: a missing score row is inserted and an existing one is
                    // overwritten. A null getScores() is skipped by both helpers.
                    JJForecastScore score = getScoreByQuestion(info.getQuestionId(), db);
                    if (score == null) {
                        insertJJForecastScore(info.getScores(), db);
                    } else {
                        updateJJForecastScore(info.getScores(), db);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "Insert course list failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

    }

    /**
     * Adds one score row on the caller's database without first checking for an existing row; a
     * null score is ignored.
     */
    public void insertJJForecastScore(JJForecastScore score, SQLiteDatabase db) {
        if (score != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("questionId", score.getQuestionId());
                values.put("score1", score.getScore1());
                values.put("score2", score.getScore2());
                values.put("score3", score.getScore3());
                values.put("status", score.getStatus());
                values.put("isLocal", score.getIsLocal());
                db.insert(T_Score, null, values);
            } catch (Exception e) {
                Logger.e(TAG, "insertJJForecastScore failed: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites every score row whose questionId matches the score's own questionId; a null score
     * is ignored.
     */
    public void updateJJForecastScore(JJForecastScore score, SQLiteDatabase db) {
        if (score != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("questionId", score.getQuestionId());
                values.put("score1", score.getScore1());
                values.put("score2", score.getScore2());
                values.put("score3", score.getScore3());
                values.put("status", score.getStatus());
                values.put("isLocal", score.getIsLocal());

                StringBuffer buffer = new StringBuffer();
                buffer.append("questionId").append("=").append(score.getQuestionId());
                // The returned count of changed rows is not checked, so updating a question that
                // has no score row does nothing.
                db.update(T_Score, values, buffer.toString(), null);
            } catch (Exception e) {
                Logger.e(TAG, "updateJJForecastScore failed: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites status, the three scores and isLocal for the score's question. A null score
     * causes an exception when its fields are read, which is caught and logged here.
     */
    public void update(JJForecastScore score) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", score.getStatus());
            values.put("score1", score.getScore1());
            values.put("score2", score.getScore2());
            values.put("score3", score.getScore3());
            values.put("status", score.getStatus());
            values.put("isLocal", score.getIsLocal());

            StringBuffer buffer = new StringBuffer();
            buffer.append("questionId").append("=").append(score.getQuestionId());
            db.update(T_Score, values, buffer.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "update score status(isLocal) failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Standalone insert that opens and closes its own database. It adds a row even when one
     * already exists for the question, and the score lookups then read only the first match.
     */
    public void insertScore(JJForecastScore score) {
        if (score != null) {
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("questionId", score.getQuestionId());
                values.put("score1", score.getScore1());
                values.put("score2", score.getScore2());
                values.put("score3", score.getScore3());
                values.put("status", score.getStatus());
                values.put("isLocal", score.getIsLocal());
                db.insert(T_Score, null, values);
            } catch (Exception e) {
                Logger.e(TAG, "insertJJForecastScore failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Empties the class-link table; any error is logged at verbose level and then dropped.
     */
    public void deleteClassInfoAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "delete from " + T_Class;
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "deleteClassInfoAll e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties the forecast info table; sentence rows in the question table are left in place.
     */
    public void deleteForcastInfoAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "delete from " + T_Forecast;
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "deleteForcastInfoAll e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties the sentence table for every question.
     */
    public void deleteForcastQuestionAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "delete from " + T_Question;
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "deleteForcastQuestionAll e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties the score table, so later lookups return null until scores are written again.
     */
    public void deleteJJScoreAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "delete from " + T_Score;
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "deleteJJScoreAll e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Works out a class's completion percentage and status from its questions' score rows, then
     * writes them into the given info and returns that same object. If no rows match or the query
     * fails, the info comes back unchanged.
     */
    public ClassInfo getJJClassStatusById(ClassInfo info) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int status = -1;
        int total = 0;
        int finish = 0;
        boolean isStart = false;
        try {
            db = helper.getReadableDatabase();
            // Starting from the score table and filtering on the class table means only questions
            // that have a score row are counted, and questions without one add nothing to total.
            String sql = "select status from " + T_Score + " s " + "left join " + T_Class
                    + " t " + "on s.questionId=t.questionId where t.classId = " + info.getClassId();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    status = cursor.getInt(0);
                    total++;
                    // A status of 0 or more counts the class as started; -1 means not started.
                    if (status > -1) {
                        isStart = true;
                    }
                    // A status of 1 or more counts the question as finished.
                    if (status >= 1) {
                        finish++;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all course by classid failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // For example, statuses -1, 0, 1 and 2 give total 4 and finish 2, so finishNum is 2*100/4
        // = 50 and the status becomes 0. With 1 of 3 finished, integer division gives 33.
        if (total != 0) {
            info.setFinishNum(finish * 100 / total);
            // If every status is -1 the class is marked -1. When all are finished, finish equals
            // total and the status already in info is kept.
            if (!isStart) {
                info.setStatus(-1);
            } else if (finish < total) {
                info.setStatus(0);
            }
        }
        return info;
    }
}
