/*
 * Caches the group list in the SQLite table groupInfo. insert replaces the whole table with the
 * given groups by calling delete first. The two query methods read rows back into GroupInfo
 * objects, filtered either by the type column, with -1 meaning all rows, or by a set of ids. Each
 * method that touches the database opens a handle from the DataBaseHelper and closes it in
 * finally; exceptions are logged and the caller gets whatever was read, possibly an empty list.
 * update does nothing.
 */
package com.jalrodex.tpo.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.chat.cache.DataBaseHelper;
import com.jalrodex.tpo.chat.cache.ICacheDao;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;

import java.util.ArrayList;
import java.util.List;

public class GroupDao implements ICacheDao<GroupInfo> {

    private final static String TAG = "GroupDao";

    private DataBaseHelper helper;

    public GroupDao(DataBaseHelper helper) {
        this.helper = helper;
    }

    /**
     * The type is appended as an int into the SQL; for example, query(2) runs select * from
     * groupInfo where type =2, while -1 drops the where clause and returns every group.
     */
    public ArrayList<GroupInfo> query(int type) { //type==-1为查询全部
        String sql = null;
        if (type == -1) {
            sql = "select * from groupInfo";
        } else {
            sql = "select * from groupInfo where type =" + type;
        }
        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupInfo item = new GroupInfo();
                    int _id = cursor.getColumnIndex("id");
                    int name = cursor.getColumnIndex("name");
                    int imId = cursor.getColumnIndex("imId");
                    int desId = cursor.getColumnIndex("des");
                    int organizationId = cursor.getColumnIndex("organization");
                    int creatorId = cursor.getColumnIndex("ownerId");
                    int usercount = cursor.getColumnIndex("usercount");

                    item.setId(cursor.getInt(_id));
                    item.setName(cursor.getString(name));
                    item.setIMGroupId(cursor.getString(imId));
                    item.setDes(cursor.getString(desId));
                    item.setOrganizationId(cursor.getInt(organizationId));
                    item.setOwnerId(cursor.getInt(creatorId));
                    item.setUserCount(cursor.getInt(usercount));
                    // The stored type of each row is set on each item.
                    item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // A failure part-way keeps the groups already added, so the returned list may be
            // incomplete rather than empty.
            ChatLog.e(TAG, "Get the group list from db failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Builds one chain of id tests joined by or; for ids [3, 7] the SQL is select * from groupInfo
     * where id = 3 or id = 7. Rows come back in database order, not in the order of ids, and
     * unknown ids simply yield no row. A null list throws inside the try, while an empty list
     * leaves a bare where that the database rejects; either way the error is logged and an empty
     * list is returned.
     */
    public ArrayList<GroupInfo> query(ArrayList<Integer> ids) {
        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select * from ").append("groupInfo").append(" where ");
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                sb.append("id").append(" = ").append(id);
                // The separator is skipped after the last id so the clause does not end in a
                // dangling or.
                if (i != ids.size() - 1) {
                    sb.append(" or ");
                }
            }

            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupInfo item = new GroupInfo();
                    int _id = cursor.getColumnIndex("id");
                    int name = cursor.getColumnIndex("name");
                    int imId = cursor.getColumnIndex("imId");
                    int desId = cursor.getColumnIndex("des");
                    int organizationId = cursor.getColumnIndex("organization");
                    int creatorId = cursor.getColumnIndex("ownerId");
                    int type = cursor.getColumnIndex("type");
                    int usercount = cursor.getColumnIndex("usercount");

                    item.setId(cursor.getInt(_id));
                    item.setName(cursor.getString(name));
                    item.setIMGroupId(cursor.getString(imId));
                    item.setDes(cursor.getString(desId));
                    item.setOrganizationId(cursor.getInt(organizationId));
                    item.setOwnerId(cursor.getInt(creatorId));
                    // Like query(int), this reads the stored type of each row.
                    item.setType(cursor.getInt(type));
                    item.setUserCount(cursor.getInt(usercount));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            ChatLog.e(TAG, "Get the group list from db failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Calls delete() first so the table ends up holding exactly the given list. A null list
     * returns before that and leaves the cache untouched, while an empty list just clears it.
     * delete closes its own handle, so a fresh one is opened afterwards.
     */
    @Override
    public void insert(List<GroupInfo> list) {

        if (null == list) {
            return;
        }

        delete();

        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (GroupInfo item : list) {
                // The single ContentValues is cleared per item so no value from the previous group
                // carries into the next row.
                values.clear();
                values.put("id", item.getId());
                values.put("name", item.getName());
                values.put("des", item.getDes());
                values.put("imId", item.getIMGroupId());
                values.put("ownerId", item.getOwnerId());
                // This stored type is the column that query(int) filters on.
                values.put("type", item.getType());
                values.put("organization", item.getOrganizationId());
                values.put("usercount", item.getUserCount());
                db.insert("groupInfo", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<GroupInfo> data) {

    }

    /**
     * Removes every row; only SQLException is caught, so other runtime errors reach the caller,
     * including insert(list), which runs this before writing.
     */
    @Override
    public void delete() {

        String sql = "delete from groupInfo";
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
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
