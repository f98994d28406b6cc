/*
 * Caches forum replies in the local reply table and reads them back as floors with nested
 * sub-replies. Top-level floors are rows with parentId 0, and each sub-reply points to its floor
 * through parentId. insert writes each floor and then its replies through the private
 * insertFloorReply overload on the same open database. queryFloors pages through floors twenty at
 * a time and attaches up to three replies to each floor through the private queryFloorReplys
 * overload, while the public queryFloorReplys returns every reply for one floor. Failures are
 * logged and give an empty or partly filled list.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.entiy.ReplyInfo;
import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  回复列表缓存
 */
public class ReplyDao implements ICacheDao<ReplyInfo>{
	
	private final String TAG = "ReplyDao";
	private DatabaseHelper mHelper;
	
	/**
	 * Package-private, so instances are made by code in this package that supplies the
	 * DatabaseHelper.
	 */
	ReplyDao(DatabaseHelper helper) {
		mHelper = helper;
	}
	/**
	 * 查询20条楼
	 * @param postId
	 * @param start
	 * @return
	 */
	public ArrayList<ReplyInfo> queryFloors(int postId, int start) {
		ArrayList<ReplyInfo> infoList = new ArrayList<ReplyInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// One page of floors in id order; start is a row offset, not a page number, so the second
		// page is start = 20.
		String sql = "select * from reply"
				+" where postId = '"+postId+"'"
				+" and parentId = '0'"
				+" order by id"
				+" asc"
				+" limit "+ 20 +" offset "+ start;
		
		try {
			db = mHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ReplyInfo info = new ReplyInfo();
					int commentIdColumn = cursor.getColumnIndex(
							"id");
					int userNameColumn = cursor.getColumnIndex(
							"userName");
					// headUrl is read only for floors; the reply queries below leave the head
					// image unset.
					int userHeadColumn = cursor.getColumnIndex(
							"headUrl");
					int contentColumn = cursor.getColumnIndex(
							"content");
					int creatAtColumn = cursor.getColumnIndex(
							"creatAt");
					int ownerColumn = cursor.getColumnIndex(
							"owner");
					info.setId(cursor.getInt(commentIdColumn));
					info.setUserName(cursor.getString(userNameColumn));
					info.setUserHead(cursor.getString(userHeadColumn));
					info.setContent(cursor.getString(contentColumn));
					info.setCreatAt(cursor.getLong(creatAtColumn));
					info.setOwner((cursor.getInt(ownerColumn) > 0));
					/* 获得楼层的评论 */
					ArrayList<ReplyInfo> reList = queryFloorReplys(
							postId, info.getId(), db);
					info.setReplys(reList);
					infoList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "query floors list failed: "+ e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return infoList;
	}
	
	/**
	 * 查询对楼中楼的所有评论回复
	 * @param postId
	 * @param floorId
	 * @return
	 */
	public ArrayList<ReplyInfo> queryFloorReplys(int postId, int floorId) {
		ArrayList<ReplyInfo> replyList = new ArrayList<ReplyInfo>();
		// No limit here, unlike the private overload, so the whole reply thread of one floor comes
		// back in id order.
		String sql = "select * from reply"
				+" where parentId = '"+floorId+"'"
				+" and postId = '"+postId+"'"
				+" order by id"
				+" asc";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ReplyInfo info = new ReplyInfo();
					int commentIdColumn = cursor.getColumnIndex(
							"id");
					int postIdColumn =cursor.getColumnIndex(
							"postId");
					int userNameColumn = cursor.getColumnIndex(
							"userName");
					int contentColumn = cursor.getColumnIndex(
							"content");
					int creatAtColumn = cursor.getColumnIndex(
							"creatAt");
					int ownerColumn = cursor.getColumnIndex(
							"owner");
					info.setId(cursor.getInt(commentIdColumn));
					info.setUserName(cursor.getString(userNameColumn));
					info.setContent(cursor.getString(contentColumn));
					info.setCreatAt(cursor.getLong(creatAtColumn));
					info.setOwner((cursor.getInt(ownerColumn) > 0));
					info.setPostId(cursor.getInt(postIdColumn));
					// parentId comes from the argument rather than the row, matching the where
					// clause.
					info.setParentId(floorId);
					replyList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "query floor reply list failed: "+ e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return replyList;
	}
	
	/**
	 * 查询对楼中楼的某些评论回复
	 * @param postId
	 * @param floorId
	 * @param db
	 * @return
	 */
	private ArrayList<ReplyInfo> queryFloorReplys(int postId, int floorId
			, SQLiteDatabase db) {
		ArrayList<ReplyInfo> replyList = new ArrayList<ReplyInfo>();
		// Preview query: at most the first three replies of one floor, ordered by id.
		String sql = "select * from reply"
				+" where parentId = '"+floorId+"'"
				+" and postId = '"+postId+"'"
				+" order by id"
				+" asc"
				+" limit "+ 3 +" offset "+ 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ReplyInfo info = new ReplyInfo();
					int commentIdColumn = cursor.getColumnIndex(
							"id");
					int postIdColumn =cursor.getColumnIndex(
							"postId");
					int userNameColumn = cursor.getColumnIndex(
							"userName");
					int contentColumn = cursor.getColumnIndex(
							"content");
					int creatAtColumn = cursor.getColumnIndex(
							"creatAt");
					int ownerColumn = cursor.getColumnIndex(
							"owner");
					info.setId(cursor.getInt(commentIdColumn));
					info.setUserName(cursor.getString(userNameColumn));
					info.setContent(cursor.getString(contentColumn));
					info.setCreatAt(cursor.getLong(creatAtColumn));
					info.setOwner((cursor.getInt(ownerColumn) > 0));
					info.setPostId(cursor.getInt(postIdColumn));
					info.setParentId(floorId);
					replyList.add(info);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "query floor reply list failed: "+ e);
			e.printStackTrace();
		} finally {
			// Closes only the cursor, because the caller owns db and closes it itself.
			if (cursor != null) {
				cursor.close();
			}
		}
		return replyList;
	}
	
	@Override
	public void insert(List<ReplyInfo> data) {
		// Null or empty input returns before any database is opened.
		if (data == null || data.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = mHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (ReplyInfo info : data) {
				values.clear();
				// parentId is not written for floor rows; queryFloors selects floors by parentId
				// '0'.
				values.put("id", info.getId());
				values.put("userName", info.getUserName());
				values.put("headUrl", info.getUserHead());
				values.put("postId", info.getPostId());
				values.put("content", info.getContent());
				values.put("creatAt", info.getCreatAt());
				values.put("owner", (info.isOwner() ? 1 : 0));
				// A rejected row makes insert return -1 rather than throw, so the loop carries on
				// with the next floor.
				db.insert("reply", null, values);
				
				// Each floor's replies are written right after it, on the same open database.
				insertFloorReply(info.getReplys(), db);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert floor list failed: "+ e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * 插入楼中楼评论的回复
	 * @param data
	 */
	public void insertFloorReply(List<ReplyInfo> data) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			// The list must not be null; a null list throws inside the try, and the exception is
			// only logged.
			for (ReplyInfo info : data) {
				values.clear();
				values.put("id", info.getId());
				values.put("userName", info.getUserName());
				values.put("postId", info.getPostId());
				values.put("content", info.getContent());
				values.put("creatAt", info.getCreatAt());
				values.put("parentId", info.getParentId());
				values.put("owner", (info.isOwner() ? 1 : 0));
				db.insert("reply", null, values);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert floor reply list failed: "+ e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return;
	}
	
	/**
	 * 向楼中楼插入它的评论回复
	 * @param data
	 * @param db
	 */
	private void insertFloorReply(List<ReplyInfo> data, SQLiteDatabase db) {
		// A failure ends this floor's reply loop only; the exception is logged here, so insert
		// goes on with the next floor.
		try {
			ContentValues values = new ContentValues();
			for (ReplyInfo info : data) {
				values.clear();
				values.put("id", info.getId());
				values.put("userName", info.getUserName());
				values.put("postId", info.getPostId());
				values.put("content", info.getContent());
				values.put("creatAt", info.getCreatAt());
				values.put("parentId", info.getParentId());
				values.put("owner", (info.isOwner() ? 1 : 0));
				db.insert("reply", null, values);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert floor reply list failed: "+ e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void update(List<ReplyInfo> data) {
		
	}
	
	@Override
	public void delete() {
		
	}
}
