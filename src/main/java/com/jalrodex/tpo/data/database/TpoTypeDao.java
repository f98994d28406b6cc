/*
 * Stores and reads TPO type records in the "tpotypeDB" table through one shared instance obtained
 * from getInstance. Each method gets a database from the shared DatabaseHelper, does one piece of
 * work and closes that database in a finally block, so no handle is held between calls. The add,
 * find and single-delete methods catch failures and log or print them instead of throwing, so
 * callers see a failure only through the return value.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TpoType;

import java.util.ArrayList;

/**
 * tpo分类信息
 */

public class TpoTypeDao {
    private final String TAG = "TpoTypeDao";
    private DatabaseHelper helper;
    private String table;
    private ArrayList<String> listTpoData;

    private TpoTypeDao () {
        helper = DatabaseHelper.getInstance();
        table = "tpotypeDB";
    }

    private static TpoTypeDao instance = null;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static TpoTypeDao getInstance () {
        if (instance == null) {
            synchronized (TpoTypeDao.class) {
                if (instance == null) {
                    instance = new TpoTypeDao();
                }
            }
        }
        return instance;
    }

    /**
     * TPO种类保存至对应数据库
     *
     * @param classList TPO种类的集合
     */
    public long addTpoTypeList (ArrayList<TpoType> classList) {
        SQLiteDatabase db = null;
        long value = -1;
        ContentValues cv = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            // One ContentValues is reused for every item; each put replaces the previous item's
            // value under the same key, so every insert carries only the current item's four
            // columns.
            for (int i = 0; i < classList.size(); i++) {
                cv.put("id", classList.get(i).getId());
                cv.put("name", classList.get(i).getName());
                cv.put("typeCode", classList.get(i).getTypeCode());
                cv.put("typeName", classList.get(i).getTypeName());
                // value keeps only the last insert's result: the new row id, or -1 if that insert
                // failed; an empty list leaves it at -1. There is no transaction, so an exception
                // part way through leaves the earlier rows written and skips the rest.
                value = db.insert(table, null, cv);
            }
        }catch (Exception e) {
            Logger.v(TAG, "addTpoTypeList e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return value;
    }


    public int delete(String id) {
        int affectedRows = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Returns the number of rows whose id matches; it stays -1 only when opening the
            // database or deleting throws.
            affectedRows = db.delete(table,"id=?",new String[]{id});
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return affectedRows;
    }

    /**
     * 清空表中数据
     */
    public void deleteAll () {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from " + table);
        }catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 查询存储在数据库中的TPO种类和对应的id集合
     * @return 数据库中的所有TPO种类和对应的id集合
     */
    public ArrayList<TpoType> findTpoTypeList () {
        ArrayList<TpoType> classList = new ArrayList<TpoType>();
        TpoType info = null;
        Cursor cursor =null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            // The projection order fixes the cursor indexes read below: 0 is id, 1 name, 2
            // typeCode and 3 typeName.
            cursor = db.query(table,new String[]{"id","name","typeCode","typeName"},null,null,null,null,null);

            while (cursor.moveToNext()) {
                info = new TpoType();
                info.setId(cursor.getString(0));
                info.setName(cursor.getString(1));
                info.setTypeCode(cursor.getString(2));
                info.setTypeName(cursor.getString(3));
                classList.add(info);
            }
        }catch (Exception e) {
            Logger.v(TAG, "findTpoTypeList e = " + e.toString());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // The list is empty when the table has no rows or the query failed; rows read before an
        // exception are kept.
        return classList;
    }
}
