/*
 * Keeps the course catalogue in classDB and the current user's enrolled course ids in myClassDB,
 * linked by classId and filtered by UserDataInfo.userId. Reads combine the two tables: getALLClass
 * marks catalogue entries found in the user's links as mine, and getMyClassList merges every
 * classType "1" course with the user's other linked courses. Methods without a database parameter
 * open and close their own handle. getClassById and the getJJClassList overload use the caller's
 * open handle and close only their cursor, so they must run before the caller closes it. Most
 * failures are logged and swallowed, giving empty lists, null or -1.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.entiy.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassDao {
	private static final String TAG = "ClassDao";
	private static ClassDao dao;
	private DatabaseHelper helper;
	/**
	 * The catalogue table read by every getter; its rows carry course details but no owner.
	 */
	private String TABLE = "classDB";
	/**
	 * The link table; insert writes only classId and userId into it.
	 */
	private String T_myClass = "myClassDB";

	private ClassDao() {
		helper = DatabaseHelper.getInstance();
	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one instance.
	 */
	public synchronized static ClassDao getInstanse() {
		if(dao == null) {
			dao = new ClassDao();
		}
		return dao;
	}

	/**
	 * @return 所有的课程
	 */
	public ArrayList<ClassInfo> getClassList() {
		ArrayList<ClassInfo> classinfos = new ArrayList<ClassInfo>();
		SQLiteDatabase mSQdb = null;
		Cursor cursor = null;
		try {
			mSQdb = helper.getReadableDatabase();
			// Selects all columns so that getColumnIndex finds each field by name below.
			cursor = mSQdb.query(TABLE, null, null, null, null, null, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					ClassInfo info = new ClassInfo();
					// Indexes are looked up by column name, so the table's column order does not
					// matter here.
					int classId_i = cursor.getColumnIndex("classId");
					int className_i = cursor.getColumnIndex("className");
					int classDes_i = cursor.getColumnIndex("classDes");
					int classUserNum_i = cursor.getColumnIndex("classUserNum");
					int frequency_i = cursor.getColumnIndex("frequency");
					int classType_i = cursor.getColumnIndex("classType");
					int classIcon_i = cursor.getColumnIndex("iconUrl");

					info.setClassId(cursor.getInt(classId_i));
					info.setClassName(cursor.getString(className_i));
					info.setClassDes(cursor.getString(classDes_i));
					info.setClassUserNum(cursor.getInt(classUserNum_i));
					info.setFrequency(cursor.getInt(frequency_i));
					info.setClassType(cursor.getString(classType_i));
					info.setClassIcon(cursor.getString(classIcon_i));
					// Every row starts as not mine; getALLClass then sets the flag from myClassDB.
					info.setMine(false);
					classinfos.add(info);
				}
			}
		} catch(Exception e) {
			Logger.e(TAG, "Get the class list from db failed: " + e);
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
		return classinfos;
	}

	/*
	 * 获取所有类型课程列表，除了已学精讲，有“所属人的字段”
	 * @return 除了已学精讲
	 */
	public ArrayList<ClassInfo> getALLClass() {
		// getClassList opens and closes its own handle before this method opens another one.
		ArrayList<ClassInfo> allClass = getClassList();//获取所有课程
		ArrayList<ClassInfo> allClass_1 = new ArrayList<ClassInfo>();//返回内容
		//过滤已学过的精讲
		for(ClassInfo classInfo : allClass) {
			// Drops every course whose classType is "1"; equals is called on the stored type, so
			// that value must not be null.
			if(!classInfo.getClassType().equals("1")) {
				allClass_1.add(classInfo);
			}
		}
		SQLiteDatabase mSQdb = null;
		Cursor cursor = null;
		try {
			mSQdb = helper.getReadableDatabase();
			//当前用户Id
			String userId = UserDataInfo.userId;
			//自己课程表中获取userId==当前用户的数据
			StringBuffer whereClause = new StringBuffer();
			// userId is appended unquoted, so a userId of "42" gives the clause userId=42.
			whereClause.append("userId").append("=").append(userId);
			cursor = mSQdb.query(T_myClass, null, whereClause.toString(), null, null, null,
					null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					int classId_i = cursor.getColumnIndex("classId");
					int classId = cursor.getInt(classId_i);
					// Each link row scans the whole filtered list, so a classId that belongs only
					// to a dropped type "1" course marks nothing.
					for(ClassInfo classinfo : allClass_1) {
						if(classId == classinfo.getClassId()) {
							classinfo.setMine(true);
						}
					}
				}
			}
		} catch(Exception e) {
			Logger.e(TAG, "getALLClass from db failed: " + e);
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
		// Courses with no link for this user keep mine=false from getClassList.
		return allClass_1;
	}

	/**
	 * @param classId
	 * @return id获取课程
	 */
	public ClassInfo getClassById(int classId, SQLiteDatabase mSQdb) {
		ClassInfo classinfo = null;
		Cursor cursor = null;
		try {
			StringBuffer whereClause = new StringBuffer();
			// classId is an int, so this builds, for example, classId=7.
			whereClause.append("classId").append("=").append(classId);
			cursor = mSQdb.query(TABLE, null, whereClause.toString(), null, null, null, null);
			// Only the first matching row is read, and with no match the method returns null; mine
			// is not set here.
			if(cursor != null && cursor.moveToNext()) {
				classinfo = new ClassInfo();
				int classId_i = cursor.getColumnIndex("classId");
				int className_i = cursor.getColumnIndex("className");
				int classDes_i = cursor.getColumnIndex("classDes");
				int classUserNum_i = cursor.getColumnIndex("classUserNum");
				int frequency_i = cursor.getColumnIndex("frequency");
				int classType_i = cursor.getColumnIndex("classType");
				int classIcon_i = cursor.getColumnIndex("iconUrl");

				classinfo.setClassId(cursor.getInt(classId_i));
				classinfo.setClassName(cursor.getString(className_i));
				classinfo.setClassDes(cursor.getString(classDes_i));
				classinfo.setClassUserNum(cursor.getInt(classUserNum_i));
				classinfo.setFrequency(cursor.getInt(frequency_i));
				classinfo.setClassType(cursor.getString(classType_i));
				classinfo.setClassIcon(cursor.getString(classIcon_i));
			}
		} catch(Exception e) {
			Logger.e(TAG, "getClassById from db failed: " + e);
			e.printStackTrace();
		} finally {
			// 数据库由调用方关闭
			if(cursor != null) {
				cursor.close();
			}
		}
		return classinfo;
	}

	/**
	 *
	 * @return 所有已学的讲解课程
	 */
	public ArrayList<ClassInfo> getJJClassList() {
		ArrayList<ClassInfo> classinfos = new ArrayList<ClassInfo>();
		SQLiteDatabase mSQdb = null;
		try {
			mSQdb = helper.getReadableDatabase();
			// Delegates to the overload with the same handle and closes that handle afterwards,
			// because the overload leaves it open.
			classinfos.addAll(getJJClassList(mSQdb));
		} catch(Exception e) {
			Logger.e(TAG, "getJJClassList from db failed: " + e);
			e.printStackTrace();
		} finally {
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
		return classinfos;
	}

	/**
	 *
	 * @return 所有已学的讲解课程
	 */
	public ArrayList<ClassInfo> getJJClassList(SQLiteDatabase mSQdb) {
		ArrayList<ClassInfo> classinfos = new ArrayList<ClassInfo>();
		Cursor cursor = null;
		try {
			String JJType = "1";
			StringBuffer whereClause = new StringBuffer();
			// Builds classType= '1' with the value quoted, so it is compared as text.
			whereClause.append("classType").append("= '").append(JJType).append("'");
			cursor = mSQdb.query(TABLE, null, whereClause.toString(), null, null, null, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					ClassInfo info = new ClassInfo();
					int classId_i = cursor.getColumnIndex("classId");
					int className_i = cursor.getColumnIndex("className");
					int classDes_i = cursor.getColumnIndex("classDes");
					int classUserNum_i = cursor.getColumnIndex("classUserNum");
					int frequency_i = cursor.getColumnIndex("frequency");
					int classType_i = cursor.getColumnIndex("classType");
					int classIcon_i = cursor.getColumnIndex("iconUrl");

					info.setClassId(cursor.getInt(classId_i));
					info.setClassName(cursor.getString(className_i));
					info.setClassDes(cursor.getString(classDes_i));
					info.setClassUserNum(cursor.getInt(classUserNum_i));
					info.setFrequency(cursor.getInt(frequency_i));
					info.setClassType(cursor.getString(classType_i));
					info.setClassIcon(cursor.getString(classIcon_i));
					// mine is not set on these rows.
					classinfos.add(info);
				}
			}
		} catch(Exception e) {
			Logger.e(TAG, "getJJClassList from db failed: " + e);
			e.printStackTrace();
		} finally {
			// 数据库由调用方关闭
			if(cursor != null) {
				cursor.close();
			}
		}
		return classinfos;
	}

	/**
	 * @return 我的课程列表，包括已学精讲课程
	 */
	public ArrayList<ClassInfo> getMyClassList() {
		ArrayList<ClassInfo> classinfos = new ArrayList<ClassInfo>();
		SQLiteDatabase mSQdb = null;
		Cursor cursor = null;
		try {
			mSQdb = helper.getReadableDatabase();
			//当前用户Id
			String userId = UserDataInfo.userId;
			//自己课程表中获取userId==当前用户的数据
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("userId").append("=").append(userId);
			cursor = mSQdb.query(T_myClass, null, whereClause.toString(), null, null, null,
					null);
			//已学精讲,默认会显示
			classinfos.addAll(getJJClassList(mSQdb));
			ClassInfo info = null;
			if(cursor != null) {
				while(cursor.moveToNext()) {
					int classId_i = cursor.getColumnIndex("classId");
					int classId = cursor.getInt(classId_i);
					// Reuses this open handle and runs one extra query per link. A link whose
					// classId has no catalogue row yields null and is skipped, and a classId
					// linked twice is added twice.
					info = getClassById(classId, mSQdb);
					//排除已学精讲
					if(info != null && !info.getClassType().equals("1")) {
						info.setMine(true);
						classinfos.add(info);
					}
				}
			}
		} catch(Exception e) {
			Logger.e(TAG, "Get the class list from db failed: " + e);
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
		return classinfos;
	}

	/**
	 * 数据插入
	 * @param classInfos 增加课程
	 */
	public void insert(List<ClassInfo> classInfos) {
		if(classInfos == null) return;
		SQLiteDatabase mSQdb = null;
		try {
			mSQdb = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			long result = -1;
			// Each course becomes one classDB row. insert returns -1 on a rejected row without
			// throwing, so the failure is only logged and the loop goes on.
			for(ClassInfo info : classInfos) {
				values.clear();
				values.put("classId", info.getClassId());
				values.put("className", info.getClassName());
				values.put("classDes", info.getClassDes());
				values.put("classUserNum", info.getClassUserNum());
				values.put("frequency", info.getFrequency());
				values.put("classType", info.getClassType());
				values.put("iconUrl", info.getClassIcon());
				result = mSQdb.insert(TABLE, null, values);
				Logger.i(TAG, "Insert the class, result:" + (result > 0 ? "success" : "failed")
						+ ",id:" + info.getClassId());
				// Only courses flagged mine get a myClassDB link, stamped with UserDataInfo.userId
				// as it is when this runs.
				if(info.isMine()) {
					values.clear();
					values.put("classId", info.getClassId());
					values.put("userId", UserDataInfo.userId);
					mSQdb.insert(T_myClass, null, values);
				}
			}
			// Logs the size of the input list, not the number of rows that were actually inserted.
			Logger.i(TAG, "insert class, size:" + classInfos.size());
		} catch(Exception e) {
			Logger.e(TAG, "Insert class list failed: " + e);
			e.printStackTrace();
		} finally {
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
	}

	/**
	 *
	 * @return 删除所有的课程
	 */

	public int delete() {
		SQLiteDatabase mSQdb = null;
		int result = -1;
		try {
			mSQdb = helper.getWritableDatabase();
			// Clears the whole catalogue, whatever the user.
			result = mSQdb.delete(TABLE, null, null);
			StringBuffer whereClause = new StringBuffer();
			String userId = UserDataInfo.userId;
			// Only the current user's links are removed; rows for other userIds stay.
			whereClause.append("userId").append("= '")
					.append(userId).append("'");
			// Overwrites result, so the return value counts only the myClassDB rows deleted; it is
			// -1 if an exception occurs.
			result = mSQdb.delete(T_myClass, whereClause.toString(), null);
		} catch(Exception e) {
			Logger.v(TAG, "delete e = " + e.toString());
		} finally {
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
		return result;
	}

	/**
	 *
	 * @return 删除所有的已学精讲课程
	 */
	public int deleteJJClass() {
		SQLiteDatabase mSQdb = null;
		int result = -1;
		try {
			mSQdb = helper.getWritableDatabase();
			StringBuffer whereClause = new StringBuffer();
			String JJType = "1";
			whereClause.append("classType").append("= '").append(JJType).append("'");
			// Returns the number of type "1" rows removed; myClassDB links pointing at them are
			// left in place.
			result = mSQdb.delete(TABLE, whereClause.toString(), null);
		} catch(Exception e) {
			Logger.v(TAG, "deleteJJClass e = " + e.toString());
		} finally {
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
		return result;
	}

	/**
	 * 数据更新
	 * @param classInfos 参数
	 */
	public void update(List<ClassInfo> classInfos) {
		if(classInfos == null) return;
		SQLiteDatabase mSQdb = null;
		try {
			mSQdb = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for(ClassInfo info : classInfos) {
				values.clear();
				// iconUrl is not put here, so the stored icon keeps its old value, and the mine
				// flag and myClassDB are not touched.
				values.put("classId", info.getClassId());
				values.put("className", info.getClassName());
				values.put("classDes", info.getClassDes());
				values.put("classUserNum", info.getClassUserNum());
				values.put("frequency", info.getFrequency());
				values.put("classType", info.getClassType());
				StringBuffer whereClause = new StringBuffer();
				whereClause.append("classId").append("=").append(info.getClassId());
				// Matches each course by classId and ignores the count returned; a course with no
				// existing row is not inserted, so the update just changes zero rows.
				mSQdb.update(TABLE, values, whereClause.toString(), null);
			}
		} catch(Exception e) {
			Logger.e(TAG, "update class list failed: " + e);
			e.printStackTrace();
		} finally {
			if(mSQdb != null) {
				mSQdb.close();
			}
		}
	}
}
