/*
 * Inserts, reads, updates and deletes rows of the userDataInfo table through one lazily created
 * instance that uses the shared DatabaseHelper. Every method opens its own database handle, runs a
 * single statement and closes the handle in finally, so callers need no open or close order of
 * their own. Rows are matched on the "id" column. Failures are caught inside each method: callers
 * get -1 from the insert and delete methods, nothing from the void methods, and an unfilled or
 * partly filled UserDataInfo from the lookup.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.cache.CacheContent;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.QuestionTitleInfo;
import com.jalrodex.tpo.tool.log.Logger;

public class UserDataInfoDao {

	private final String TAG = "UserInfoDao";
	private static UserDataInfoDao instance = null;
	private DatabaseHelper helper;
	private String table;

	/**
	 * 构造方法
	 */
	private UserDataInfoDao() {
		helper = DatabaseHelper.getInstance();
		table = CacheContent.UserInfo.TABLE_NAME;
	}

	/**
	 * 获取UserDataInfoDao的实例
	 * 
	 * @return
	 */
	public static UserDataInfoDao getInstance() {
		// The outer check skips the lock once the instance exists. The inner check, made under the
		// class lock, stops two threads that both saw null from each building a DAO.
		if (instance == null) {
			synchronized (UserDataInfoDao.class) {
				if (instance == null) {
					instance = new UserDataInfoDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 向数据库添加数据
	 * 
	 * @param info
	 */
	public long addUserInfo(UserDataInfo info) {
		// Stays -1 when an exception is thrown. SQLiteDatabase.insert also returns -1 on failure,
		// so callers get the same signal either way, or the new row ID on success.
		long id = -1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(CacheContent.UserInfo.ID, info.getId());
			values.put(CacheContent.UserInfo.USERNAME, info.getUserName());
			values.put(CacheContent.UserInfo.NICKNAME, info.getNickName());
			values.put(CacheContent.UserInfo.PASSWORD, info.getPassWord());
			values.put(CacheContent.UserInfo.TOKEN, info.getToken());
			values.put(CacheContent.UserInfo.LOGINCOUNT, info.getLoginCount());
			values.put(CacheContent.UserInfo.REGISTERFROM,info.getRegisterFrom());
			values.put(CacheContent.UserInfo.LOGINFROM, info.getLoginFrom());
			values.put(CacheContent.UserInfo.CREATAT, info.getCreatAt());
			values.put(CacheContent.UserInfo.LASTVISIT, info.getLastVisit());
			values.put(CacheContent.UserInfo.PLAN_PROGRESS, info.getPlan_progress());
			values.put(CacheContent.UserInfo.GROUP_PROGRESS, info.getGroup_progress());
			values.put(CacheContent.UserInfo.HEADIMG, info.getHeadImg());
			values.put(CacheContent.UserInfo.PHONENUM, info.getPhoneNum());
			values.put(CacheContent.UserInfo.EMAIL, info.getEmail());
			values.put(CacheContent.UserInfo.EXAMDATE, info.getExamDate());
			id = db.insert(table, null, values);
			return id;
		} catch (Exception e) {
			return id;
		}finally {
			// The return value is already fixed when finally runs, so closing the database here
			// cannot change what the caller receives.
			if(db != null)
			db.close();
		}
	}

	/**
	 * 删除 用户数据
	 * 
	 * @param userId
	 * @return
	 */
	public int delete(String userId) {
		SQLiteDatabase db = null;
		int result = -1;
		try {
			db = helper.getWritableDatabase();
			// Returns the number of rows removed: 0 when no row has this id, 1 for a single match.
			// It returns -1 only if opening the database or the delete throws.
			result = db.delete(table, CacheContent.Spoken.ID + "=?", new String[ ] {userId});
			Logger.v(TAG, "result = " + result);
			return result;
		} catch (Exception e) {
			Logger.v(TAG, "delete = e" + e.toString());
			return result;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public void deleteAll(){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Raw SQL with no where clause, so every row is removed; a failure is only logged.
			db.execSQL("delete from " + table);
		} catch (Exception e) {
			Logger.v(TAG, "deleteAll e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * 更新userInfo 用户基本信息
	 * @param userInfo
	 */
	public void updateUserInfo(UserDataInfo userInfo){
		if (userInfo == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only non-null fields are written, so a partly filled UserDataInfo updates just those
			// columns and leaves the others, such as token and progress, unchanged. If all five
			// are null, the values are empty and SQLiteDatabase.update throws
			// IllegalArgumentException, which the catch below logs.
			if (userInfo.getNickName() != null) {
				values.put(CacheContent.UserInfo.NICKNAME, userInfo.getNickName());
			}
			if (userInfo.getHeadImg() != null) {
				values.put(CacheContent.UserInfo.HEADIMG, userInfo.getHeadImg());
			}
			if(userInfo.getPhoneNum() != null){
				values.put(CacheContent.UserInfo.PHONENUM, userInfo.getPhoneNum());
			}
			if(userInfo.getEmail() != null){
				values.put(CacheContent.UserInfo.EMAIL, userInfo.getEmail());
			}
			if(userInfo.getExamDate() != null){
				values.put(CacheContent.UserInfo.EXAMDATE, userInfo.getExamDate());
			}
			// If no row has this id, nothing changes and no error is raised.
			db.update(table, values, CacheContent.Spoken.ID
					+ " = ?", new String[ ] {userInfo.getId()});
		}catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "update user info fail:" + e);
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * 更新计划进度
	 * @param progress  组进度
	 */
	public void updateProgress( int progress,String userId){
		SQLiteDatabase db = null;
		try {
			// Writes only group_progress and leaves plan_progress unchanged. Any exception is
			// swallowed without a log, so a failed update is invisible to callers.
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(CacheContent.UserInfo.GROUP_PROGRESS, progress);
			db.update(table, values, CacheContent.Spoken.ID
					+ " = ?", new String[ ] {userId});
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * 查找用户的数据
	 * @return
	 */
	public UserDataInfo findUserDataInfo() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Created before the query, so the method never returns null. With no rows, or a failure
		// before the loop, the fields keep their defaults.
		UserDataInfo info = new UserDataInfo();
		QuestionTitleInfo question = new QuestionTitleInfo();

		try {
			db = helper.getReadableDatabase();
			// The loop below reads columns by index, so the order of this array is a contract. For
			// example, EMAIL is position 14 and is read by getString(14). Adding or moving a
			// column means renumbering every read after it.
			cursor = db.query(table, new String[ ] { CacheContent.UserInfo.ID, CacheContent.UserInfo.USERNAME,
							CacheContent.UserInfo.NICKNAME, CacheContent.UserInfo.PASSWORD,
							CacheContent.UserInfo.TOKEN,CacheContent.UserInfo.LOGINCOUNT,
							CacheContent.UserInfo.REGISTERFROM, CacheContent.UserInfo.LOGINFROM, 
							CacheContent.UserInfo.CREATAT, CacheContent.UserInfo.LASTVISIT,
							CacheContent.UserInfo.PLAN_PROGRESS, CacheContent.UserInfo.GROUP_PROGRESS,
							CacheContent.UserInfo.HEADIMG,CacheContent.UserInfo.PHONENUM,CacheContent.UserInfo.EMAIL,CacheContent.UserInfo.EXAMDATE}
					, null , null, null, null, null);
			// Each row overwrites the same object, so if the table holds several rows, the last
			// one read is returned.
			while (cursor.moveToNext()) {
				info.setId(cursor.getString(0));
				info.setUserName(cursor.getString(1));
				info.setNickName(cursor.getString(2));
				info.setPassWord(cursor.getString(3));
				info.setToken(cursor.getString(4));
				info.setLoginCount(cursor.getString(5));
				info.setRegisterFrom(cursor.getString(6));
				info.setLoginFrom(cursor.getString(7));
				info.setCreatAt(cursor.getString(8));
				info.setLastVisit(cursor.getString(9));
				info.setPlan_progress(cursor.getInt(10));
				info.setGroup_progress(cursor.getInt(11));
				info.setHeadImg(cursor.getString(12));
				info.setPhoneNum(cursor.getString(13));
				info.setEmail(cursor.getString(14));
				info.setExamDate(cursor.getString(15));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserDataInfo e "
					+ " = " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return info;
	}
}
