/*
 * Keeps plan titles in the question_title table, with single and bulk inserts, deletes by id or of
 * everything, and reads of one title or all of them. One lazily created instance shares a
 * DatabaseHelper. Every method opens a handle and closes it in finally, so nothing stays open
 * between calls. Failures never reach the caller: insert and read errors are dropped without
 * logging, and deletes print the stack trace. The return value (-1, or a partly filled object or
 * list) is then the only sign that something went wrong.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.QuestionTitleInfo;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class QuestionTitleDao {

    private final String TAG = "GetDataSuccessDao";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static QuestionTitleDao instance = null;
    private DatabaseHelper helper = null;
    private String table = "question_title";

    private QuestionTitleDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * inner check stops two threads that both passed the first check from each creating one.
     */
    public static QuestionTitleDao getInstance() {
        if (instance == null) {
            synchronized (QuestionTitleDao.class) {
                if (instance == null) {
                    instance = new QuestionTitleDao();
                }
            }
        }
        return instance;
    }

    /**
     * Maps one title onto a row and returns its new row id, or -1 when the insert fails or an
     * exception is swallowed. The created time is stored in the creat_at column.
     */
    public long addTitle(QuestionTitleInfo title) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("creat_at", title.getCreated_at());
            values.put("group_count", title.getGroup_count());
            values.put("id", title.getId());
            values.put("level", title.getLevel());
            values.put("name", title.getName());
            values.put("plan_desc", title.getPlan_desc());
            values.put("updated_at", title.getUpdated_at());
            values.put("word_count", title.getWord_count());

            result = db.insert(table, null, values);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Inserts one row per title with no transaction and returns the id of the last insert. An
     * empty list gives -1, and if an exception stops the loop, the rows already written stay in
     * the table.
     */
    public long addTitleList(ArrayList<QuestionTitleInfo> titleList) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            for (int i = 0; i < titleList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("creat_at", titleList.get(i).getCreated_at());
                values.put("group_count", titleList.get(i).getGroup_count());
                values.put("id", titleList.get(i).getId());
                values.put("level", titleList.get(i).getLevel());
                values.put("name", titleList.get(i).getName());
                values.put("plan_desc", titleList.get(i).getPlan_desc());
                values.put("updated_at", titleList.get(i).getUpdated_at());
                values.put("word_count", titleList.get(i).getWord_count());
                result = db.insert(table, null, values);
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns the number of rows removed for this id, or -1 when opening the database or deleting
     * threw.
     */
    public int delete(String id) {
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            result = db.delete(table, "id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            //删除所有数据
            db.execSQL("delete from " + table);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Always returns an object, never null; with no matching row, its fields keep their defaults.
     * Only the first matching row is read, and the id is parsed from the argument. A non-numeric
     * id therefore throws inside the try, and the still-empty title is returned.
     */
    public QuestionTitleInfo findTitle(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        QuestionTitleInfo title = new QuestionTitleInfo();

        try {
            db = helper.getReadableDatabase();

            String selection = "id = ?";
            // id is left out of the column list because it is taken from the argument; the indexes
            // below follow this order.
            String[] columns = {"creat_at", "group_count", "level", "name", "plan_desc", "updated_at", "word_count"};
            cursor = db.query(table, columns, selection, new String[]{id}, null, null, null);
            if (cursor.moveToNext()) {
                title.setId(Integer.parseInt(id));
                title.setCreated_at(cursor.getString(0));
                title.setGroup_count(cursor.getString(1));
                title.setLevel(cursor.getString(2));
                title.setName(cursor.getString(3));
                title.setPlan_desc(cursor.getString(4));
                title.setUpdated_at(cursor.getString(5));
                title.setWord_count(cursor.getInt(6));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return title;
    }

    public ArrayList<QuestionTitleInfo> findTitleList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<QuestionTitleInfo> titleList = new ArrayList<QuestionTitleInfo>();
        try {
            db = helper.getReadableDatabase();

            String[] columns = {"creat_at", "group_count", "id", "level", "name", "plan_desc", "updated_at", "word_count"};
            cursor = db.query(table, columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                QuestionTitleInfo title = new QuestionTitleInfo();
                title.setCreated_at(cursor.getString(0));

                title.setGroup_count(cursor.getString(1));

                String id = cursor.getString(2);
                // StringUtils.isEmpty only catches null and the empty string. A blank or
                // non-numeric id throws NumberFormatException, which ends the loop and returns the
                // titles read so far.
                if (!StringUtils.isEmpty(id)) {
                    title.setId(Integer.parseInt(id));
                }

                title.setLevel(cursor.getString(3));
                title.setName(cursor.getString(4));
                title.setPlan_desc(cursor.getString(5));
                title.setUpdated_at(cursor.getString(6));

                String word_count = cursor.getString(7);
                if (!StringUtils.isEmpty(word_count)) {
                    title.setWord_count(Integer.parseInt(word_count));
                }
                titleList.add(title);
                // Logged once for every row added.
                Logger.v(TAG, "query success findTitle");
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return titleList;
    }
}
