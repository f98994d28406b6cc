/*
 * Stores chat message records in the SQLite table groupRecord and tracks their unread state.
 * insert writes one message with its unread value, and query returns every record for a targetId.
 * queryUnReads and queryAllUnread look for rows whose unread is above zero, while
 * clearUnreadByGroupId and update(String) mark rows read by setting unread to -1. deleteByGroupID
 * and delete remove rows, and the list-based insert and update are empty. Each database method
 * opens a handle from the DataBaseHelper and closes it in finally, catching and logging or
 * printing failures.
 */
package com.jalrodex.tpo.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.chat.cache.DataBaseHelper;
import com.jalrodex.tpo.chat.cache.ICacheDao;
import com.jalrodex.tpo.chat.model.GRecordInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;

import java.util.ArrayList;
import java.util.List;

public class GroupRecordDao implements ICacheDao<GRecordInfo> {

    private final static String TAG = "GroupRecordDao";
    private DataBaseHelper helper;

    public GroupRecordDao(DataBaseHelper helper) {
        this.helper = helper;
    }

    /**
     * targetId is bound as a ? argument; a null one becomes the text null through String.valueOf
     * instead of throwing. No ordering is applied, so rows come in whatever order the database
     * returns, and the unread column is not copied into the items.
     */
    public ArrayList<GRecordInfo> query(String targetId) {
        String sql = "select * from groupRecord where targetId = ?";
        ArrayList<GRecordInfo> list = new ArrayList<GRecordInfo>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(targetId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GRecordInfo item = new GRecordInfo();
                    int _id = cursor.getColumnIndex("id");
                    int gid = cursor.getColumnIndex("groupId");
                    int targetIdColumn = cursor.getColumnIndex("targetId");
                    int targetType = cursor.getColumnIndex("targetType");
                    int sendUserId = cursor.getColumnIndex("sendUserId");
                    int userName = cursor.getColumnIndex("userName");
                    int userImg = cursor.getColumnIndex("userImg");
                    int content = cursor.getColumnIndex("content");
                    int contentType = cursor.getColumnIndex("contentType");
                    int origin = cursor.getColumnIndex("origin");
                    int creatAt = cursor.getColumnIndex("creatAt");
                    int durtation = cursor.getColumnIndex("duration");

                    item.setId(cursor.getInt(_id));
                    item.setGroupId(cursor.getInt(gid));
                    item.setTargetId(cursor.getString(targetIdColumn));
                    item.setTargetType(cursor.getInt(targetType));
                    item.setSendUserId(cursor.getString(sendUserId));
                    item.setUserName(cursor.getString(userName));
                    item.setUserImg(cursor.getString(userImg));
                    item.setContent(cursor.getString(content));
                    item.setContentType(cursor.getInt(contentType));
                    item.setOrigin(cursor.getInt(origin));
                    item.setCreatAt(cursor.getLong(creatAt));
                    item.setDuration(cursor.getString(durtation));
                    list.add(item);
                }
            }

        } catch (Exception e) {
            ChatLog.e(TAG, "Get the class list from db failed: " + e);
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
     * The filter always has groupId and targetType and adds a bound sendUserId only when
     * fromUserId is non-null. For example, (null, 5, 1) runs select unread from groupRecord where
     * groupId = 5 and targetType =1 with no args. Returns true at the first row with unread above
     * 0; rows set to -1 by the clear methods count as read.
     */
    public boolean queryUnReads(String fromUserId, int gid, int target) {
        String sql = "select unread from groupRecord";
        StringBuffer sb = new StringBuffer(sql);
        String[] args = null;
        sb.append(" where ").append("groupId").append(" = ").append(gid);
        if (null != fromUserId) {
            sb.append(" and ").append("sendUserId").append(" = ?");
            args = new String[]{fromUserId};
        }
        sb.append(" and ").append("targetType").append(" =").append(target);

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sb.toString(), args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int unRead = cursor.getInt(0);
                    // Returning here still runs the finally block, so the cursor and handle are
                    // closed on the early exit.
                    if (unRead > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ChatLog.e(TAG, "Get the class list from db failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Yields one groupId per unread row, so a group with three unread messages appears three
     * times; a caller wanting distinct groups has to remove duplicates.
     */
    public ArrayList<Integer> queryAllUnread() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        String sql = "select groupId from groupRecord where unread > 0";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int groupId = cursor.getInt(0);
                    list.add(groupId);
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
        return list;
    }

    /**
     * Marks every record of the group as read by setting unread to -1, which the unread > 0 checks
     * treat as read; the rows themselves are kept.
     */
    public void clearUnreadByGroupId(int gid) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("unread", -1);
            db.update("groupRecord", values,
                    "groupId =" + gid, null);
        } catch (Exception e) {
            ChatLog.e(TAG, "Insert group record failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Marks as read every record sent by fromUser across all groups, since only sendUserId is
     * matched; a null fromUser becomes the text null through String.valueOf.
     */
    public void update(String fromUser) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("unread", -1);

            db.update("groupRecord", values,
                    "sendUserId = ?", new String[]{String.valueOf(fromUser)});
        } catch (Exception e) {
            ChatLog.e(TAG, "Insert group record failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The id column is not set here, so its value comes from the table definition. unread is
     * stored as the item gives it, and the unread queries later count any value above 0.
     */
    public void insert(GRecordInfo item) {
        if (null != item) {
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("groupId", item.getGroupId());
                values.put("targetId", item.getTargetId());
                values.put("targetType", item.getTargetType());
                values.put("sendUserId", item.getSendUserId());
                values.put("userName", item.getUserName());
                values.put("userImg", item.getUserImg());
                values.put("content", item.getContent());
                values.put("contentType", item.getContentType());
                values.put("origin", item.getOrigin());
                values.put("unread", item.getUnRead());
                values.put("creatAt", item.getCreatAt());
                values.put("duration", item.getDuration());
                db.insert("groupRecord", null, values);
            } catch (Exception e) {
                ChatLog.e(TAG, "Insert group record failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    @Override
    public void insert(List<GRecordInfo> data) {

    }

    @Override
    public void update(List<GRecordInfo> data) {

    }

    /**
     * Removes every record of one group; only SQLException is caught.
     */
    public void deleteByGroupID(int gid) {
        String sql = "delete from groupRecord where groupId =" + gid;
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

    /**
     * Empties the whole groupRecord table, covering all groups at once.
     */
    @Override
    public void delete() {

        String sql = "delete from groupRecord";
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
