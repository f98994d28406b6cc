/*
 * Loads and saves spoken-practice sets in the tpoSpoken table along with their questions, which
 * are handed to SpokenQuestionDao over the same open database. It also tracks speaking progress.
 * query builds one TpoSpokenInfo per row and asks the question DAO for that row's questions;
 * insert writes each set's questions first and then the set row. updateQuestionStatus marks one
 * spokenQuestion row, and checkTpoSpeakStatus stores 2 in tpoInfo.speakStatus when no question of
 * the TPO has status 0. Each method with a body opens its own database and closes it in finally.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoSpokenInfo;

import java.util.ArrayList;
import java.util.List;

public class TpoSpokenDao implements ICacheDao<TpoSpokenInfo> {
    private static final String TAG = "TpoSpokenDao";
    private DatabaseHelper mHelper;
    /**
     * Table with one row per TPO, written only by updateTpoSpeakStatus.
     */
    private String T_Tpo = "tpoInfo";

    public TpoSpokenDao(DatabaseHelper helper) {
        mHelper = helper;
    }

    /**
     * Returns every tpoSpoken row with its questions attached. If something fails, the list holds
     * only the sets built before the exception.
     */
    public ArrayList<TpoSpokenInfo> query() {
        ArrayList<TpoSpokenInfo> spokenInfs = new ArrayList<>();
        String sql = "select * from tpoSpoken";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoSpokenInfo info = new TpoSpokenInfo();
                    int idColumn = cursor.getColumnIndex("id");
                    int createColumn = cursor.getColumnIndex("createTime");
                    int updateColumn = cursor.getColumnIndex("updateTime");

                    info.setId(cursor.getInt(idColumn));
                    info.setCreateTime(cursor.getLong(createColumn));
                    info.setUpdateTime(cursor.getLong(updateColumn));
                    // A new question DAO is created for each row and given the open db, which
                    // stays open until finally runs after the last row.
                    SpokenQuestionDao questionDao = new SpokenQuestionDao(mHelper);
                    info.setQuestion(questionDao.query(db, info.getId()));
                    spokenInfs.add(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return spokenInfs;
    }

    @Override
    public void insert(List<TpoSpokenInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (TpoSpokenInfo info : list) {
                values.clear();
                values.put("id", info.getId());
                values.put("createTime", info.getCreateTime());
                values.put("updateTime", info.getUpdateTime());

                // Questions are written before their parent row, over the same db. An exception
                // from either call ends the loop and is logged.
                SpokenQuestionDao questionDao = new SpokenQuestionDao(mHelper);
                questionDao.insert(db, info.getQuestion());
                db.insert("tpoSpoken", null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert spoken list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<TpoSpokenInfo> data) {
    }

    @Override
    public void delete() {

    }

    /**
     * @param id
     * @param spokenId
     * @param status 0 未完成   1 完成
     */
    public void updateQuestionStatus(int id, int spokenId, int status) {
        // id is matched against the questionId column and spokenId against the spokenId column of
        // spokenQuestion.
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            StringBuffer whereClause = new StringBuffer();
            // Both conditions must hold: with id 3 and spokenId 7, only the row where questionId
            // is 3 and spokenId is 7 changes.
            whereClause.append("questionId").append("=").append(id).append(" and ").append("spokenId").append("=").append(spokenId);
            db.update("spokenQuestion", values, whereClause.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "updateQuestionStatus" + " failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }


    /**
     * Writes the TPO-level speaking status for the tpoInfo row whose tpoId equals tpoNum.
     */
    public void updateTpoSpeakStatus(int tpoNum, int status) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("speakStatus", status);
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("tpoId").append("=").append(tpoNum);
            db.update(T_Tpo, values, whereClause.toString(), null);

        } catch (Exception e) {
            Logger.e(TAG, "updateTpoSpeakStatus" + " failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }


    /**
     * Checks the status of every spokenQuestion row whose tpoNum equals id. Example: statuses 1, 0
     * return at the 0 after finally closes the cursor and database, so nothing is stored. Statuses
     * 1, 1, no rows at all, or a caught query failure all leave isUpate true, and 2 is stored.
     */
    public void checkTpoSpeakStatus(int id) {
        String[] column = new String[]{"status"};
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("tpoNum").append("= '").append(id).append("'");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isUpate = true;
        try {
            db = mHelper.getWritableDatabase();
            cursor = db.query("spokenQuestion", column, whereClause.toString(), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(0);
                    if (status == 0) {
                        isUpate = false;
                        return;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "checkTpoReadStatus" + " by TPONUM failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        if (isUpate) {  //该套结束
            // This runs after finally has closed this method's database; updateTpoSpeakStatus
            // opens a connection of its own.
            updateTpoSpeakStatus(id, 2);   //口语完成 2 ； 未完成0
        }
    }
}
