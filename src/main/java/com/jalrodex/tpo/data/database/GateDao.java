/*
 * Reads and writes learning-gate rows in gateDB. Each row is scoped to a course and to the user id
 * held in the static UserDataInfo.userId at the time of the call. getAllGate, insert and the list
 * form of update use a SQLiteDatabase passed in by the caller and never close it, so CourseDao can
 * run them inside its own open and close. The other methods open their own handle through
 * DatabaseHelper and close it in finally. Errors are logged and swallowed. enterGateType is stored
 * on every gate row but is written and read for a whole course at once.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习环节表相关业务数据库操作类
 */
public class GateDao {

	private static final String TAG = "GateDao";
	private static GateDao dao = null;
	/**
	 * Name of the gate table. It is also written out literally in the raw SQL strings below.
	 */
	private String TABLE = "gateDB";

	private DatabaseHelper helper;

	private GateDao() {
		helper = DatabaseHelper.getInstance();
	}

	public synchronized static GateDao getInstanse() {
		if (dao == null) {
			dao = new GateDao();
		}
		return dao;
	}

	/**
	 * 根据课程id查询该课程下的环节集合
	 * @param courseId
	 * @param db
	 * @return
	 */
	public ArrayList<GateInfo> getAllGate(int courseId, SQLiteDatabase db) {
		ArrayList<GateInfo> data = new ArrayList<GateInfo>();
		Cursor cursor = null;
		try {
			StringBuffer selection = new StringBuffer();
			// Only the current user's rows are returned. Rows for the same course under another
			// user id are skipped.
			selection.append("courseId").append("= '").append(courseId).append("'").append(" and userId = '").append(UserDataInfo.userId).append("'");
			cursor = db.query(TABLE, 
					new String[] { "gateId", "gateName", "gateType", "score", "zipUrl", "isLocal", "userId", "enterGateType" },
					selection.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					GateInfo gateInfo = new GateInfo();
					// Columns are found by name, so changing the projection order does not shift
					// these reads.
					int gateIdIndex = cursor.getColumnIndex("gateId");
					int gateNameIndex = cursor.getColumnIndex("gateName");
					int gateTypeIndex =  cursor.getColumnIndex("gateType");
					int gateScoreIndex = cursor.getColumnIndex("score");
					int gateZipurlIndex = cursor.getColumnIndex("zipUrl");
					int gateIslocalIndex =  cursor.getColumnIndex("isLocal");
					int gateEnterGateType = cursor.getColumnIndex("enterGateType");
					gateInfo.setGateId(cursor.getInt(gateIdIndex));
					gateInfo.setGateName(cursor.getString(gateNameIndex));
					gateInfo.setType(cursor.getInt(gateTypeIndex));
					gateInfo.setScore(cursor.getInt(gateScoreIndex));
					gateInfo.setZipUrl(cursor.getString(gateZipurlIndex));
					gateInfo.setIslocal(cursor.getInt(gateIslocalIndex));
					gateInfo.setCourseId(courseId);
					// userId is taken from the static value, not from the selected column, though
					// the two match because of the filter above.
					gateInfo.setUserId(UserDataInfo.userId);
					gateInfo.setEnterGateType(cursor.getInt(gateEnterGateType));
					data.add(gateInfo);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the gate by courseId failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 向学习环节数据表中插入数据
	 * @param gates
	 * @param db
	 */
	public void insert(List<GateInfo> gates, SQLiteDatabase db) {
		// Rows are inserted one by one without a transaction. If an exception occurs, the
		// remaining gates are skipped and the earlier inserts stay.
		if (gates != null) {
			try {
				ContentValues values = new ContentValues();
				for (GateInfo gateInfo : gates) {
					values.clear();
					values.put("gateId", gateInfo.getGateId());
					values.put("gateName", gateInfo.getGateName());
					values.put("gateType", gateInfo.getType());
					values.put("score", gateInfo.getScore());
					values.put("zipUrl", gateInfo.getZipUrl());
					values.put("courseId", gateInfo.getCourseId());
					values.put("isLocal", gateInfo.getIslocal());
					// Each row is stored under the current user id, whatever userId the GateInfo
					// holds.
					values.put("userId",UserDataInfo.userId);
					values.put("enterGateType",gateInfo.getEnterGateType());
					Logger.v(TAG,"UserDataInfo.userId = "+UserDataInfo.userId);
					long result = db.insert(TABLE, null, values);
					Logger.i(TAG, "insert the gate, result:"+ (result > 0 ? "success" : "failed"));
				}
			} catch (Exception e) {
				Logger.e(TAG, "Insert gate list failed: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 批量插入学习环节数据
	 * 
	 * @param courses
	 */
	public void insertGateList(List<CourseInfo> courses) {
		// Every course's gates are written through one handle, which is closed once after the last
		// course.
		if (courses != null && !courses.isEmpty()) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				for (CourseInfo info : courses) {
					List<GateInfo> gates = info.getGates();
					insert(gates, db);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Insert gate list failed: " + e);
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	public ArrayList<String> queryUserIdList(){
		ArrayList<String> data = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// GROUP BY yields each distinct userId once, including "0" if such rows exist.
			String sql = "SELECT userId from gateDB group by userId";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					int gateUserIdIndex = cursor.getColumnIndex("userId");
					String userId = cursor.getString(gateUserIdIndex);
					data.add(userId);
				}
			}
		} catch (Exception e) {
			// Only logged at verbose level. The list collected so far is returned.
			Logger.v(TAG, "GateOperationDao queryUserIdList e = "+e.toString());
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return data;
	}

	/**
	 * 更新学习环节信息列表
	 * 
	 * @param gates
	 * @param db
	 */
	public void update(List<GateInfo> gates, SQLiteDatabase db) {
		if (gates != null) {
			try {
				ContentValues values = new ContentValues();
				for (GateInfo info : gates) {
					values.clear();
					values.put("gateType", info.getType());
					values.put("gateName", info.getGateName());
					values.put("score", info.getScore());
					values.put("zipUrl", info.getZipUrl());
					// seqNum is written only by the two update methods. insert never sets it.
					values.put("seqNum", info.getSeqNum());
					values.put("isLocal", info.getIslocal());
					StringBuffer selection = new StringBuffer();
					// courseId is not part of the match, so one gate id stored under several
					// courses for this user updates all of those rows.
					selection.append("gateId").append("= '").append(info.getGateId()).append("'").append(" and userId = '").append(UserDataInfo.userId).append("'");
					db.update(TABLE, values, selection.toString(), null);
				}
			} catch (Exception e) {
				Logger.e(TAG, "update gate list failed: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single-gate form of the update above, which opens and closes its own handle.
	 */
	public void update(GateInfo info) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("gateType", info.getType());
			values.put("gateName", info.getGateName());
			values.put("score", info.getScore());
			values.put("zipUrl", info.getZipUrl());
			values.put("seqNum", info.getSeqNum());
			values.put("isLocal", info.getIslocal());
			StringBuffer selection = new StringBuffer();
			selection.append("gateId").append("= '").append(info.getGateId()).append("'").append(" and userId = '").append(UserDataInfo.userId).append("'");
			db.update(TABLE, values, selection.toString(), null);
		} catch (Exception e) {
			Logger.e(TAG, "update gate list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	public void updateUserId(){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", UserDataInfo.userId);
			// Reassigns every row stored under user id "0" to the current user. Rows of other
			// users are left alone.
			db.update(TABLE, values, "userId = ?",new String[]{"0"});
		} catch (Exception e) {
			Logger.e(TAG, "updateUserId info failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	public void updateEnterGateType(GateInfo gateInfo){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("enterGateType", gateInfo.getEnterGateType());
			// Sets the same enterGateType on every gate row of this course for the current user,
			// so all of them share one value.
			db.update(TABLE, values, "userId = ? and courseId = ?",new String[]{UserDataInfo.userId,""+gateInfo.getCourseId()});
		} catch (Exception e) {
			Logger.e(TAG, "updateEnterGateType info failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns 0 when no row matches or the query fails. Because of "limit 1", the loop reads at
	 * most one row.
	 */
	public int queryEnterGateType(int courseId){
		int gateType = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT enterGateType from gateDB where courseId  = ? and userId = ? limit 1";
			cursor = db.rawQuery(sql, new String[]{""+courseId, UserDataInfo.userId});
			if(cursor != null){
				while(cursor.moveToNext()){
					int enterGateTypeIndex = cursor.getColumnIndex("enterGateType");
					gateType = cursor.getInt(enterGateTypeIndex);
				}
			}
		} catch (Exception e) {
			Logger.v(TAG, "GateOperationDao queryUserIdList e = "+e.toString());
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return gateType;
	}

}
