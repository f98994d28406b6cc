/*
 * Stores which groups a user belongs to, with an unread count per group, in the SQLite table
 * minegroups. insert writes one row per MineGroupsInfo, queryMineGroups reads back one user's
 * rows, and delete empties the table. Each opens a database from the helper and closes it in
 * finally. Caught errors are printed and swallowed, so a read returns an empty or partial list.
 */
package com.jalrodex.tpo.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.chat.cache.DataBaseHelper;
import com.jalrodex.tpo.chat.cache.ICacheDao;
import com.jalrodex.tpo.chat.model.MineGroupsInfo;

import java.util.ArrayList;
import java.util.List;

public class MineGroupsDao implements ICacheDao<MineGroupsInfo> {
    private DataBaseHelper mHelper;

    public MineGroupsDao(DataBaseHelper helper) {
        mHelper = helper;
    }

    public ArrayList<MineGroupsInfo> queryMineGroups(int userid) {
        ArrayList<MineGroupsInfo> groups = new ArrayList<MineGroupsInfo>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // The int is concatenated into the SQL; userid 12 gives select * from minegroups where
            // userid =12, and no match gives an empty list.
            String sql = "select * from minegroups where userid =" + userid;
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MineGroupsInfo group = new MineGroupsInfo();
                    int id_columnIndex = cursor.getColumnIndex("id");
                    int groupId_columnIndex = cursor.getColumnIndex("groupId");
                    int unreads_colmnIndex = cursor.getColumnIndex("unreads");
                    group.setId(cursor.getInt(id_columnIndex));
                    group.setGroupId(cursor.getInt(groupId_columnIndex));
                    // Taken from the argument, not read from a column; it equals the stored value
                    // because the query filtered on it.
                    group.setUserId(userid);
                    group.setUnreads(cursor.getInt(unreads_colmnIndex));
                    groups.add(group);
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
        return groups;
    }

    @Override
    public void insert(List<MineGroupsInfo> data) {
        if (data != null) {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getReadableDatabase();
                ContentValues values = new ContentValues();
                for (MineGroupsInfo groupids : data) {
                    values.clear();
                    // Both id and groupId receive the group id, so a row's id always equals its
                    // group id.
                    values.put("id", groupids.getGroupId());
                    values.put("userid", groupids.getUserId());
                    values.put("groupId", groupids.getGroupId());
                    //unreads为-1时不写入该列
                     if(groupids.getUnreads() != -1)
                    values.put("unreads",groupids.getUnreads());
                    // When unreads is left out, the column takes whatever default the table
                    // defines. A failed row makes insert return -1 instead of throwing, and the
                    // loop continues.
                    db.insert("minegroups", null, values);
                }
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
    public void update(List<MineGroupsInfo> data) {

    }

    @Override
    public void delete() {
        // Clears the memberships of every user, not just one; only SQLException is caught.
        String sql = "delete from minegroups";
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
