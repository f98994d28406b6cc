/*
 * Reads, bulk inserts and clears rows of the tag table that link tag text to a question. Except
 * for delete(), these methods work on a SQLiteDatabase the caller passes in and never close it, so
 * the caller owns its lifetime and can run several of them in one session. delete() instead opens
 * and closes its own handle from the helper given to the constructor.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.SpokenTagInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionTagDao implements ICacheDao<SpokenTagInfo> {

    private DatabaseHelper mHelper;

    private static final String TAG = "QuestionTagDao";

    public QuestionTagDao(DatabaseHelper helper) {
        mHelper = helper;
    }

    /**
     * Selects every tag of one question, finding the tagId and text column positions by name, and
     * stamps each result with the questionId argument. The id is concatenated into the SQL. On
     * failure the error is printed and the rows read so far are returned.
     */
    public ArrayList<SpokenTagInfo> query(SQLiteDatabase db, int questionId) {
        // 初始化
        ArrayList<SpokenTagInfo> list = new ArrayList<SpokenTagInfo>();

        // sql语句
        // select * from tag where questionId = 0
        String sql = "select * from tag"
                + " where questionId = " + questionId;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);

            // 游标
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SpokenTagInfo spokenTag = new SpokenTagInfo();

                    int tagIdIndex = cursor.getColumnIndex("tagId");
                    int tagContentIndex = cursor.getColumnIndex("text");

                    // 初始化
                    spokenTag.setTagId(cursor.getInt(tagIdIndex));
                    spokenTag.setTagText(cursor.getString(tagContentIndex));
                    spokenTag.setQuestionId(questionId);

                    // 添加
                    list.add(spokenTag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // 关闭游标
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public void insert(List<SpokenTagInfo> data) {
        // No impl
    }

    /**
     * Writes all tags in one transaction so they commit together. A null or empty list returns at
     * once without starting a transaction.
     */
    public void insert(SQLiteDatabase db, List<SpokenTagInfo> data) {
        // 判断数据
        if (data == null || data.isEmpty()) {
            return;
        }

        boolean inTransaction = false;
        try {
            // 保存 检查
            db.beginTransaction();
            inTransaction = true;

            // 参数
            ContentValues values = new ContentValues();

            // 保存
            for (SpokenTagInfo spokenTag : data) {
                // 清空
                values.clear();

                // 参数
                values.put("tagId", spokenTag.getTagId());
                values.put("text", spokenTag.getTagText());
                values.put("questionId", spokenTag.getQuestionId());
                values.put("spokenId", spokenTag.getSpokenId());

                // 插入
                db.insert("tag", null, values);
            }

            // 保存 完成
            db.setTransactionSuccessful();

            // 保存 结束
            inTransaction = false;
            db.endTransaction();
        } catch (Exception e) {
            Logger.e(TAG, "Insert post list failed: " + e);
            e.printStackTrace();
            // Ending without setTransactionSuccessful rolls back every insert made in this call.
            if (inTransaction) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void update(List<SpokenTagInfo> data) {
        // No impl
    }

    /**
     * Clears the whole table on the caller's handle and leaves that handle open.
     */
    public void delete(SQLiteDatabase db) {
        String sql = "delete from tag";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete() {
        String sql = "delete from tag";

        SQLiteDatabase db = null;

        try {
            db = mHelper.getReadableDatabase();

            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
