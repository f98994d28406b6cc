/*
 * Stores and reads course rows in the courseDB table, keyed by class id and course id, and turns
 * them into CourseInfo objects. For each course's gates it hands GateDao the database handle it
 * already has open. Every public method opens a database through the shared DatabaseHelper, does
 * its work and closes the handle in finally. Exceptions are logged and swallowed, so callers get
 * an empty or partial list, a default CourseInfo or an unchanged table instead of an error.
 * getClassStatusById turns the status values of a class's courses into a progress percentage and a
 * class status code.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表相关业务数据库操作类
 */
public class CourseDao{
	private static final String TAG = "CourseDao";
	/**
	 * Name of the table that every query and write in this class uses.
	 */
	private String TABLE = "courseDB";

	private DatabaseHelper helper;
	private static CourseDao dao = null;
	
	private CourseDao(){
		helper = DatabaseHelper.getInstance();
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static CourseDao getInstanse() {
		if (dao == null) {
			dao = new CourseDao();
		}
		return dao;
	}

	/**
	 * 根据班级id取该班级下的课程列表
	 * @param classId
	 * @return
	 */
	public ArrayList<CourseInfo> getAllCourse(int classId) {
		ArrayList<CourseInfo> data = new ArrayList<CourseInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer selection = new StringBuffer();
			// The class id is put into the selection as a quoted literal rather than passed as a
			// selection argument.
			selection.append("classId").append("= '").append(classId).append("'");
			// The order of this projection fixes the cursor indexes read below: 0 courseId, 1
			// courseName, 2 status, 3 isLocal, 4 courseDes, 5 videoUrl.
			cursor = db.query(TABLE, new String[] { "courseId", "courseName", "status", "isLocal", "courseDes", "videoUrl" },
					selection.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CourseInfo courseInfo = new CourseInfo();
					courseInfo.setClassId(classId);
					courseInfo.setCourseId(cursor.getInt(0));
					courseInfo.setCourseName(cursor.getString(1));
					courseInfo.setStatus(cursor.getInt(2));
					courseInfo.setIsLocal(cursor.getInt(3));
					courseInfo.setCourseDes(cursor.getString(4));
					courseInfo.setVideoUrl(cursor.getString(5));
					// Gates are read on this same open handle, and GateDao.getAllGate does not
					// close it. The gates returned are only those of the user currently set in
					// UserDataInfo.userId.
					courseInfo.setGates(GateDao.getInstanse().getAllGate(courseInfo.getCourseId(), db));
					data.add(courseInfo);
				}
			}
		} catch (Exception e) {
			// After a failure the method still returns the rows collected so far, which may be an
			// empty list.
			Logger.e(TAG, "Get the all course by classid failed: "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return data;
	}
	
	/**
	 * 根据班级id取该班级下的课程列表,不取课程下的环节
	 * @param classId
	 * @return
	 */
	public ArrayList<CourseInfo> getAllCourseNoGates(int classId) {
		ArrayList<CourseInfo> data = new ArrayList<CourseInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer selection = new StringBuffer();
			selection.append("classId").append("= '").append(classId).append("'");
			// Only three columns are read, so isLocal, courseDes, videoUrl and gates keep whatever
			// defaults CourseInfo has.
			cursor = db.query(TABLE, new String[] { "courseId", "courseName", "status" },
					selection.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CourseInfo courseInfo = new CourseInfo();
					courseInfo.setClassId(classId);
					courseInfo.setCourseId(cursor.getInt(0));
					courseInfo.setCourseName(cursor.getString(1));
					courseInfo.setStatus(cursor.getInt(2));
					data.add(courseInfo);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the all course no gates by classid failed: "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return data;
	}
	
	/**
	 * 根据课程id取所有课程数据
	 * @param courseId
	 * @return
	 */
	public CourseInfo getCourseById(int courseId) {
		// Created up front, so a missing course or a failed query returns a CourseInfo with
		// default fields instead of null.
		CourseInfo courseInfo = new CourseInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer selection = new StringBuffer();
			selection.append("courseId").append("= '").append(courseId).append("'");
			cursor = db.query(TABLE, new String[] {"classId", "courseName", "status", "isLocal", "courseDes", "videoUrl" },
					selection.toString(), null, null, null, null);
			// Only the first matching row is used.
			if (cursor != null && cursor.moveToNext()) {
				courseInfo.setClassId(cursor.getInt(0));
				courseInfo.setCourseId(courseId);
				courseInfo.setCourseName(cursor.getString(1));
				courseInfo.setStatus(cursor.getInt(2));
				courseInfo.setIsLocal(cursor.getInt(3));
				courseInfo.setCourseDes(cursor.getString(4));
				courseInfo.setVideoUrl(cursor.getString(5));
				courseInfo.setGates(GateDao.getInstanse().getAllGate(courseId, db));
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the course by courseId failed: "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return courseInfo;
	}

	/**
	 * 插入课程数据
	 * @param courseInfos
	 */
	public void insert(List<CourseInfo> courseInfos) {
		// A null or empty list returns without opening the database.
		if(courseInfos != null && !courseInfos.isEmpty()){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				// One ContentValues is reused for every course and cleared at the start of each
				// pass, so no column carries over from the previous course.
				ContentValues values = new ContentValues();
				for(CourseInfo courseInfo : courseInfos){
					values.clear();
					values.put("classId", courseInfo.getClassId());
					values.put("courseId", courseInfo.getCourseId());
					values.put("courseName", courseInfo.getCourseName());
					values.put("courseDes", courseInfo.getCourseDes());
					values.put("videoUrl", courseInfo.getVideoUrl());
					values.put("status", courseInfo.getStatus());
					values.put("isLocal", courseInfo.getIsLocal());
					// A course's gates are inserted before the course row, on the same handle and
					// without a transaction. If the course insert fails, its gates stay inserted.
					GateDao.getInstanse().insert(courseInfo.getGates(), db);
					long result = db.insert(TABLE, null, values);
					// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
					Logger.i(TAG, "Insert the course, result:"+ (result > 0 ? "success" : "failed"));
				}
			} catch (Exception e) {
				Logger.e(TAG, "Insert course list failed: "+e);
				e.printStackTrace();
			} finally {
				if(db != null){
					db.close();
				}
			}
		}
	}
	
	/**
	 * 更新课程列表
	 * @param courses
	 */
	public void update(List<CourseInfo> courses) {
		// Unlike insert, an empty list still opens and closes the database.
		if(courses != null){
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for(CourseInfo courseInfo : courses){
					values.clear();
					// Gate rows are updated first, matched by gateId and the current user id.
					GateDao.getInstanse().update(courseInfo.getGates(), db);
					values.put("classId", courseInfo.getClassId());
					values.put("courseName", courseInfo.getCourseName());
					values.put("courseDes", courseInfo.getCourseDes());
					values.put("videoUrl", courseInfo.getVideoUrl());
					values.put("status", courseInfo.getStatus());
					values.put("isLocal", courseInfo.getIsLocal());
					StringBuffer selection = new StringBuffer();
					// courseId is only the match key and is never written. A course id with no row
					// updates nothing.
					selection.append("courseId").append("= '").append(courseInfo.getCourseId()).append("'");
					db.update(TABLE, values, selection.toString(), null);
				}
			} catch (Exception e) {
				Logger.e(TAG, "update course list failed: "+e);
				e.printStackTrace();
			} finally {
				if(db != null){
					db.close();
				}
			}
		}
	}
	
	/**
	 * 更新课程状态(status为-2、isLocal为-1时不更新该字段)
	 * @param courseId
	 * @param status
	 * @param isLocal
	 */
	public void update(int courseId, int status, int isLocal) {
		// status -2 and isLocal -1 mean "leave this column as it is". If both are passed, values
		// stays empty, SQLiteDatabase.update throws IllegalArgumentException, the exception is
		// logged and no row changes.
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			if(status != -2){
				values.put("status", status);
			}
			if(isLocal != -1){
				values.put("isLocal", isLocal);
			}
			StringBuffer selection = new StringBuffer();
			selection.append("courseId").append("= '").append(courseId).append("'");
			db.update(TABLE, values, selection.toString(), null);
		} catch (Exception e) {
			Logger.e(TAG, "update course status(isLocal) failed: "+e);
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 根据班级id取该班级状态
	 * @param classInfo
	 * @return
	 */
	public ClassInfo getClassStatusById(ClassInfo classInfo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isStart = false;
		int finishNum = 0;
		int goodNum = 0;
		try {
			db = helper.getReadableDatabase();
			StringBuffer selection = new StringBuffer();
			// Unlike the other class-id selections, the id here is not quoted.
			selection.append("classId").append("=").append(classInfo.getClassId());
			cursor = db.query(TABLE, new String[] { "status" },
					selection.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int status = cursor.getInt(0);
					// A status above -1 means the course was started, 1 or more means finished,
					// and exactly 2 counts as good.
					if(status > -1){
						isStart = true;
					}
					if(status >= 1){
						finishNum++;
					}
					if(status == 2){
						goodNum++;
					}
				}
			}
		} catch (Exception e) {
			// Even after a failure, the counts gathered so far are still used below to set
			// classInfo.
			Logger.e(TAG, "Get the ClassStatus by classid failed: "+e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		// 每个班级共21节课
		classInfo.setFinishNum(finishNum*100/21);
		// No started course gives -1, and fewer than 21 finished gives 0. Otherwise the good count
		// decides: below 7 gives 1, 7 to 13 gives 4, 14 to 20 gives 3, and 21 or more gives 2. For
		// example, goodNum 10 gives status 4.
		if(!isStart){
			classInfo.setStatus(-1);
		}else if(finishNum < 21){
			classInfo.setStatus(0);
		}else if(goodNum < 7){
			classInfo.setStatus(1);
		}else if(goodNum < 14){
			classInfo.setStatus(4);
		}else if(goodNum < 21){
			classInfo.setStatus(3);
		}else{
			classInfo.setStatus(2);
		}
		return classInfo;
	}
	
	/**
	 * 根据班级id删除该班级下的所有课程信息
	 * @param classId
	 */
	public void delete(int classId) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer selection = new StringBuffer();
			// Only courseDB rows are removed. Gate rows in gateDB are not touched here.
			selection.append("classId").append("=").append(classId);
			db.delete(TABLE, selection.toString(), null);
		} catch (Exception e) {
			Logger.e(TAG, "delete Course by classid failed: "+e);
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
	}
	
	/**删除数据库课程所有数据
	 * void
	 */
	public void deleteAll() {
		// Removes every course row for every class.
		String sql = "delete from " + TABLE;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.v(TAG, "delete Exception e = " + e.toString());
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
	}

}
