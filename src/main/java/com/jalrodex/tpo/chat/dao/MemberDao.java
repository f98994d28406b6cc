/*
 * Caches group members in the SQLite table memberInfo through the shared DataBaseHelper. insert
 * files a list of members under one group id, and the query methods rebuild MemberInfo objects
 * from all rows, from one group, or from one member of one group. The delete methods clear the
 * whole table or one group. Each read and delete opens a database per call and closes it in
 * finally, and caught failures are logged to ChatLog, so callers get an empty or partly filled
 * result.
 */
package com.jalrodex.tpo.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.chat.cache.DataBaseHelper;
import com.jalrodex.tpo.chat.cache.ICacheDao;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;

import java.util.ArrayList;
import java.util.List;

/**
 * MemberDao对象, 用于获取, 添加, 删除群成员
 */
public class MemberDao implements ICacheDao<MemberInfo> {
	private DataBaseHelper helper;

	/**
	 * Log tag for ChatLog, used in every catch block and in the SQL traces of the two query
	 * methods.
	 */
	private String TAG = "MemberDao";

	/**
	 * @param helper
	 */
	public MemberDao(DataBaseHelper helper) {
		this.helper = helper;
	}

	@Override
	public void insert(List<MemberInfo> data) {
	}

	/**
	 * 添加群成员信息
	 * 
	 * @param data
	 */
	public void insert(List<MemberInfo> data, int groupId) {
		// Each member becomes one row whose groupId comes from the argument, not from the
		// MemberInfo, so one call files the whole list under a single group. A null list writes
		// nothing; a null element throws, and the catch logs it after the earlier rows are already
		// written.
		try {
			if (data != null) {
				SQLiteDatabase db = null;
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for (MemberInfo info : data) {
					// The single ContentValues is reused, so clearing it keeps the previous
					// member's fields out of the next row.
					values.clear();
					values.put("id", info.getId());
					values.put("imId", info.getImId());
					values.put("name", info.getName());
					values.put("nickname", info.getNickName());
					values.put("headImg", info.getHeadImg());
					values.put("organizationId", info.getOrganizationId());
					values.put("role", info.getRole());
					values.put("creatAt", info.getCreatAt());
					values.put("groupId", groupId);
					// SQLiteDatabase.insert reports a failed row by returning -1 rather than
					// throwing, so such a row is skipped and the loop goes on.
					db.insert("memberInfo", null, values);
				}
			}
		} catch (Exception e) {
			ChatLog.v(TAG, "MemberDao insert Exception e = " + e.toString());
		}
	}

	/**
	 * 查询群成员信息
	 * 
	 * @return
	 */
	public ArrayList<MemberInfo> queryAll() {
		// Returned even when the query fails, never null; rows read before a failure stay in it.
		ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			String sql = "select * from memberInfo";
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MemberInfo member = new MemberInfo();
					// Column positions are looked up by name on each row; a column absent from the
					// table gives -1, the read then fails, and the catch ends the loop.
					int id = cursor.getColumnIndex("id");
					int imId = cursor.getColumnIndex("imId");
					int name = cursor.getColumnIndex("name");
					int nickname = cursor.getColumnIndex("nickname");
					int headImg = cursor.getColumnIndex("headImg");
					int organizationId = cursor.getColumnIndex("organizationId");
					int role = cursor.getColumnIndex("role");
					int creatAt = cursor.getColumnIndex("creatAt");
					int groupId = cursor.getColumnIndex("groupId");

					member.setId(cursor.getInt(id));
					member.setImId(cursor.getString(imId));
					member.setName(cursor.getString(name));
					member.setNickName(cursor.getString(nickname));
					member.setHeadImg(cursor.getString(headImg));
					member.setOrganizationId(cursor.getInt(organizationId));
					member.setRole(cursor.getInt(role));
					member.setCreatAt(cursor.getLong(creatAt));
					member.setGroupId(cursor.getInt(groupId));
					members.add(member);
				}
			}
		} catch (Exception e) {
			ChatLog.v(TAG, "MemberDao query Exception e = " + e.toString());
		} finally {
			// The cursor is closed before the database it reads from; either may still be null if
			// opening or querying failed.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return members;
	}

	/**
	 * 查询群成员信息
	 * 
	 * @param userId
	 *            groupId
	 * @return
	 */
	public MemberInfo query(int userId, int groupId) {
		// Returned as is when no row matches, so the result is never null, and a miss looks like a
		// member whose fields are all defaults.
		MemberInfo member = new MemberInfo();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// Both ints are concatenated into the text; userId 7 and groupId 3 give select * from
			// memberInfo where id =7 and groupId =3.
			String sql = "select * from memberInfo where id =" + userId + " and " + "groupId" + " =" + groupId;
			ChatLog.v(TAG, "query sql = " + sql);
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				// Every matching row is copied into the same object, so if several rows match, the
				// last one read wins.
				while (cursor.moveToNext()) {
					int id = cursor.getColumnIndex("id");
					int imId = cursor.getColumnIndex("imId");
					int name = cursor.getColumnIndex("name");
					int nickname = cursor.getColumnIndex("nickname");
					int headImg = cursor.getColumnIndex("headImg");
					int organizationId = cursor.getColumnIndex("organizationId");
					int role = cursor.getColumnIndex("role");
					int creatAt = cursor.getColumnIndex("creatAt");
					int groupId_ = cursor.getColumnIndex("groupId");

					member.setId(cursor.getInt(id));
					member.setImId(cursor.getString(imId));
					member.setName(cursor.getString(name));
					member.setNickName(cursor.getString(nickname));
					member.setHeadImg(cursor.getString(headImg));
					member.setOrganizationId(cursor.getInt(organizationId));
					member.setRole(cursor.getInt(role));
					member.setCreatAt(cursor.getLong(creatAt));
					member.setGroupId(cursor.getInt(groupId_));
				}
			}
		} catch (Exception e) {
			ChatLog.v(TAG, "MemberDao query Exception e = " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return member;
	}

	/**
	 * 查询群成员信息
	 * 
	 * @param groupId
	 * @return
	 */
	public ArrayList<MemberInfo> query(int groupId) {
		ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// A group with no rows yields an empty list.
			String sql = "select * from memberInfo where groupId =" + groupId;
			ChatLog.v(TAG, "query sql = " + sql);
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MemberInfo member = new MemberInfo();
					int id = cursor.getColumnIndex("id");
					int imId = cursor.getColumnIndex("imId");
					int name = cursor.getColumnIndex("name");
					int nickname = cursor.getColumnIndex("nickname");
					int headImg = cursor.getColumnIndex("headImg");
					int organizationId = cursor.getColumnIndex("organizationId");
					int role = cursor.getColumnIndex("role");
					int creatAt = cursor.getColumnIndex("creatAt");
					int groupId_ = cursor.getColumnIndex("groupId");

					member.setId(cursor.getInt(id));
					member.setImId(cursor.getString(imId));
					member.setName(cursor.getString(name));
					member.setNickName(cursor.getString(nickname));
					member.setHeadImg(cursor.getString(headImg));
					member.setOrganizationId(cursor.getInt(organizationId));
					member.setRole(cursor.getInt(role));
					member.setCreatAt(cursor.getLong(creatAt));
					member.setGroupId(cursor.getInt(groupId_));
					members.add(member);
				}
			}
		} catch (Exception e) {
			ChatLog.v(TAG, "MemberDao query Exception e = " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return members;
	}

	@Override
	public void update(List<MemberInfo> data) {
	}

	/**
	 * 删除群成员信息
	 */
	@Override
	public void delete() {
		// Removes the members of every group. Only SQLException is caught; other runtime errors
		// reach the caller after finally closes the database.
		String sql = "delete from memberInfo";
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			ChatLog.v(TAG, "MemberDao delete Exception e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除群所有成员信息
	 */
	public void delete(int groupId) {
		// Removes only the rows filed under this group id; groupId 3 gives delete from memberInfo
		// where groupId =3.
		String sql = "delete from memberInfo where groupId =" + groupId;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			ChatLog.v(TAG, "MemberDao delete Exception e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
