/*
 * Keeps a user record, including its token, in the SQLite table userInfo. insert(IMUserInfo)
 * writes one row, query reads back the first row the table returns, and delete empties the table.
 * Each opens a database from the helper and closes it in finally. Model fields and column names
 * differ in two places: name is stored as username and organizationId as organization. Because of
 * this, insert and query must be changed together.
 */
package com.jalrodex.tpo.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.chat.cache.DataBaseHelper;
import com.jalrodex.tpo.chat.cache.ICacheDao;
import com.jalrodex.tpo.chat.model.IMUserInfo;

import java.util.List;

/**
 * 本地缓存用户信息管理类
 */
public class UserDao implements ICacheDao<IMUserInfo> {
    private DataBaseHelper mHelper;

    public UserDao(DataBaseHelper helper) {
        mHelper = helper;
    }

    /**
     * 查询用户信息
     *
     * @return
     */
    public IMUserInfo query() {
        // Returned even when the table is empty or the read fails, so callers get a default
        // IMUserInfo rather than null.
        IMUserInfo userInfo = new IMUserInfo();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String sql = "select * from userInfo";
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // moveToNext is called once, so only the first row is read; any further rows are
            // ignored.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getColumnIndex("id");
                int name = cursor.getColumnIndex("username");
                int imId = cursor.getColumnIndex("imId");
                int nickname = cursor.getColumnIndex("nickname");
                int token = cursor.getColumnIndex("token");
                int headImg = cursor.getColumnIndex("headImg");
                int organization = cursor.getColumnIndex("organization");
                int creatAt = cursor.getColumnIndex("creatAt");
                userInfo.setId(cursor.getInt(id));
                userInfo.setName(cursor.getString(name));
                userInfo.setImId(cursor.getString(imId));
                userInfo.setNickName(cursor.getString(nickname));
                userInfo.setToken(cursor.getString(token));
                userInfo.setHeadImg(cursor.getString(headImg));
                userInfo.setOrganizationId(cursor.getInt(organization));
                userInfo.setCreatAt(cursor.getLong(creatAt));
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
        return userInfo;
    }

    @Override
    public void insert(List<IMUserInfo> data) {

    }

    /**
     * 添加用户信息
     *
     * @param data
     */
    public void insert(IMUserInfo data) {
        if (data != null) {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", data.getId());
                values.put("imId", data.getImId());
                values.put("username", data.getName());
                values.put("nickname", data.getNickName());
                values.put("token", data.getToken());
                values.put("headImg", data.getHeadImg());
                values.put("organization", data.getOrganizationId());
                values.put("creatAt", data.getCreatAt());
                // Runs only for a non-null argument and removes no earlier row. A second insert
                // without delete leaves several rows, of which query reads only the first the
                // table returns.
                db.insert("userInfo", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    @Override
    public void update(List<IMUserInfo> data) {

    }

    /**
     * 删除用户信息
     */
    @Override
    public void delete() {
        // Removes every cached user row; only SQLException is caught, and finally closes the
        // database either way.
        String sql = "delete from userInfo";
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
