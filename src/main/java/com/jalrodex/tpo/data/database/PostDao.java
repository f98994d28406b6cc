/*
 * Caches PostInfo objects in the post table, grouped by an integer type. insert writes a list of
 * posts, query returns the posts of one type, delete() clears the whole table and delete(type)
 * clears a single type. The methods that touch the database each open a connection from the
 * injected helper and close it in finally. Reads and inserts log and swallow any exception, while
 * the two deletes catch only SQLException.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.PostInfo;

import java.util.ArrayList;
import java.util.List;

public class PostDao implements ICacheDao<PostInfo> {

    private static final String TAG = PostDao.class.getSimpleName();
    private DatabaseHelper mHelper;

    PostDao(DatabaseHelper helper) {
        mHelper = helper;
    }

    @SuppressWarnings("All")
    public ArrayList<PostInfo> query(int type) {
        ArrayList<PostInfo> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String sql = "select * from post where type=" + type;
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PostInfo info = new PostInfo();
                    // Indexes are looked up per row; a missing column gives -1, the getter throws,
                    // and the list read so far is returned.
                    int idColumn = cursor.getColumnIndex("id");
                    int uidColumn = cursor.getColumnIndex("posterId");
                    int nameColumn = cursor.getColumnIndex("posterName");
                    int imgColumn = cursor.getColumnIndex("headUrl");
                    int typeColumn = cursor.getColumnIndex("type");
                    int titleColumn = cursor.getColumnIndex("title");
                    int contentColumn = cursor.getColumnIndex("content");

                    int postColumn = cursor.getColumnIndex("postCount");
                    int storeColumn = cursor.getColumnIndex("storeCount");
                    int shareColumn = cursor.getColumnIndex("shareCount");
                    int readColumn = cursor.getColumnIndex("readCount");

                    int timeColumn = cursor.getColumnIndex("creatAt");
                    info.setId(cursor.getInt(idColumn));
                    info.setUserId(cursor.getInt(uidColumn));
                    info.setPosterName(cursor.getString(nameColumn));
                    info.setUserHead(cursor.getString(imgColumn));
                    info.setType(cursor.getInt(typeColumn));
                    info.setPostTitle(cursor.getString(titleColumn));
                    info.setPostContent(cursor.getString(contentColumn));
                    // Read as a long to match the long value insert writes into creatAt.
                    info.setCreatAt(cursor.getLong(timeColumn));
                    info.setPostCount(cursor.getInt(postColumn));
                    info.setStoreCount(cursor.getInt(storeColumn));
                    info.setShareCount(cursor.getInt(shareColumn));
                    info.setReadCount(cursor.getInt(readColumn));
                    result.add(info);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the class list from db failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public void insert(List<PostInfo> data) {
        // A null list is skipped; an empty list still opens and closes the database.
        if (data != null) {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getReadableDatabase();

                ContentValues values = new ContentValues();
                for (PostInfo info : data) {
                    values.clear();
                    // Each post maps to one row whose column names match the ones query reads
                    // back.
                    values.put("id", info.getId());
                    values.put("posterId", info.getUserId());
                    values.put("posterName", info.getPosterName());
                    values.put("headUrl", info.getUserHead());
                    values.put("type", info.getType());
                    values.put("title", info.getPostTitle());
                    values.put("content", info.getPostContent());
                    values.put("creatAt", info.getCreatAt());
                    values.put("postCount", info.getPostCount());
                    values.put("storeCount", info.getStoreCount());
                    values.put("shareCount", info.getShareCount());
                    values.put("readCount", info.getReadCount());
                    // insert returns -1 instead of throwing when a row is rejected, so the rest of
                    // the list is still written.
                    db.insert("post", null, values);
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
    }



    @Override
    public void update(List<PostInfo> data) {

    }

    @Override
    public void delete() {
        SQLiteDatabase db = null;
        String sql = "delete from post";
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

    /**
     * Removes only the posts of the given type, leaving other types' rows in place; the type is
     * appended as a number, as in query.
     */
    public void delete(int type) {
        SQLiteDatabase db = null;
        String sql = "delete from post where type=" + type;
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
