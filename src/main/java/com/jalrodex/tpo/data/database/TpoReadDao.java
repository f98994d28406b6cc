/*
 * Reads and writes reading-passage rows in the tpoRead table, and records reading progress for
 * each TPO in the tpoInfo table. insert joins each TpoReadInfo's English and Chinese question
 * lists into single '&'-separated strings, and query splits them back into lists. Every method
 * with a body opens a database from the helper and closes it in finally, so no connection is held
 * between calls. Progress moves upward: updateReadInfoStatus sets one passage's status, then
 * checkTpoReadStatus scans every passage of a TPO and calls updateTpoReadStatus to store 2 in
 * tpoInfo.readStatus when none is still 0.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoReadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TpoReadDao implements ICacheDao<TpoReadInfo> {

    private static final String TAG = "TpoReadDao";
    private DatabaseHelper mHelper;
    /**
     * Table with one row per TPO; only updateTpoReadStatus writes to it.
     */
    private String T_Tpo = "tpoInfo";

    /**
     * The constructor is package-private, so only code in this package can create the DAO and give
     * it the shared helper.
     */
    TpoReadDao(DatabaseHelper helper) {
        this.mHelper = helper;
    }

    /**
     * Returns every passage whose mkId equals tpoId, in cursor order. Exceptions are printed and
     * swallowed, so an empty list can mean either no rows or a failure.
     */
    public ArrayList<TpoReadInfo> query(int tpoId) {
        ArrayList<TpoReadInfo> readInfos = new ArrayList<>();
        String sql = "select * from tpoRead where mkId= " + tpoId;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TpoReadInfo info = new TpoReadInfo();
                    int idColumn = cursor.getColumnIndex("id");
                    int mkIdColumn = cursor.getColumnIndex("mkId");
                    int titleColumn = cursor.getColumnIndex("title");
                    int titleCnColumn = cursor.getColumnIndex("titleCn");
                    int passageColumn = cursor.getColumnIndex("passageNum");
                    int categoryColumn = cursor.getColumnIndex("category");
                    int enColumn = cursor.getColumnIndex("contentEn");
                    int cnColumn = cursor.getColumnIndex("contentCn");
                    int statusColumn = cursor.getColumnIndex("status");


                    info.setId(cursor.getInt(idColumn));
                    info.setMkId(cursor.getInt(mkIdColumn));
                    info.setTitle(cursor.getString(titleColumn));
                    info.setTitleCn(cursor.getString(titleCnColumn));
                    info.setPassageNum(cursor.getInt(passageColumn));
                    info.setCategory(cursor.getString(categoryColumn));
                    String quesstion = cursor.getString(enColumn);
                    String quesstionCn = cursor.getString(cnColumn);
                    // This reverses the join in insert, so "a&b&c" becomes [a, b, c]. String.split
                    // drops trailing empty pieces, and a stored "" comes back as one empty
                    // element. A null column throws here, which ends the loop and keeps only the
                    // rows already added.
                    info.setQuestions(new ArrayList<String>(Arrays.asList(quesstion.split("&"))));
                    info.setQuestionCns(new ArrayList<String>(Arrays.asList(quesstionCn.split("&"))));
                    info.setStatus(cursor.getInt(statusColumn));
                    readInfos.add(info);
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
        return readInfos;
    }


    /**
     * Writes one tpoRead row per item. Null or empty input returns before any database is opened.
     */
    @Override
    public void insert(List<TpoReadInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (TpoReadInfo info : list) {
                // One ContentValues object is reused for every item, so it is cleared on each pass
                // so that no column carries over from the previous item.
                values.clear();
                values.put("id", info.getId());
                values.put("mkId", info.getMkId());
                values.put("title", info.getTitle());
                values.put("titleCn", info.getTitleCn());
                values.put("passageNum", info.getPassageNum());
                values.put("category", info.getCategory());

                StringBuffer conBuffer = new StringBuffer();
                ArrayList<String> questionInfos = info.getQuestions();
                // '&' goes only between items, so [a, b, c] is stored as "a&b&c" with no trailing
                // separator. A question that itself contains '&' comes back as two items when
                // query splits it.
                for (int i = 0; i < questionInfos.size(); i++) {
                    String question = questionInfos.get(i);
                    conBuffer.append(question);
                    if (i < (questionInfos.size() - 1)) {
                        conBuffer.append("&");
                    }
                }
                values.put("contentEn", conBuffer.toString());


                ArrayList<String> questionCns = info.getQuestionCns();
                // Empties the buffer so the Chinese text does not start with the English text.
                conBuffer.delete(0, conBuffer.toString().length());
                for (int i = 0; i < questionCns.size(); i++) {
                    String questionCn = questionCns.get(i);
                    conBuffer.append(questionCn);
                    if (i < (questionCns.size() - 1)) {
                        conBuffer.append("&");
                    }
                }
                values.put("contentCn", conBuffer.toString());
                // Each row is inserted on its own, with no transaction. If a row breaks a table
                // constraint, insert returns -1 and the loop goes on; a thrown exception ends the
                // loop, and rows already written stay.
                db.insert("tpoRead", null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert post list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<TpoReadInfo> data) {
    }

    @Override
    public void delete() {

    }


    /**
     * 更新阅读的状态
     *
     * @param id
     * @param status 0  对tpo 来说  阅读没有完成  ，1 阅读完成  ，需要判断当前套题中阅读题全部完成该tpo才完成
     */
    public void updateReadInfoStatus(int id, int status) {
        // Only the row whose id matches is changed. If no row matches, nothing changes and no
        // error is raised.
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("id").append("=").append(id);
            db.update("tpoRead", values, whereClause.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "updateListeningStatus" + " failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Stores a TPO-level reading status in tpoInfo.readStatus for the row whose tpoId equals
     * tpoNum; checkTpoReadStatus passes 2 for a finished TPO.
     */
    public void updateTpoReadStatus(int tpoNum, int status) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("readStatus", status);
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("tpoId").append("=").append(tpoNum);
            db.update(T_Tpo, values, whereClause.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "updateTpoListenStatus" + " failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Marks the TPO finished only when every tpoRead row with this mkId has a non-zero status.
     * Example: statuses 1, 1, 0 reach the 0 on the third row and return at once, so finally closes
     * the cursor and database and no update happens. Statuses 1, 1 finish the loop and store 2. If
     * no rows match, or the query throws, isUpate stays true and 2 is still stored.
     */
    public void checkTpoReadStatus(int TpoNum) {
        String[] column = new String[]{"status"};
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("mkId").append("= '").append(TpoNum).append("'");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isUpate = true;
        try {
            db = mHelper.getWritableDatabase();
            cursor = db.query("tpoRead", column, whereClause.toString(), null, null, null, null);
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
            Logger.e(TAG, "updateTpoReadStatus" + " by mkTpoId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        if (isUpate) {  //如果该套阅读完成
            // This runs after finally has closed this method's database; updateTpoReadStatus opens
            // a connection of its own.
            updateTpoReadStatus(TpoNum, 2);
        }
    }


}
