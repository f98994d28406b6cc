/*
 * Records when gates and study groups are operated on, in the GateOperation table, and answers
 * queries over those records joined with the task table. Writes go through the insert overloads:
 * each first looks up an existing row by gate or group id and only refreshes its timestamp through
 * updateInfo when one is found; otherwise it adds a new row stamped with TimeTools.getTimeStamp().
 * Readers turn cursor rows into GateOperationInfo or TaskCompareData, and the cleanup deletes trim
 * rows relative to the newest gate task's inputTime. Methods that touch the database open a handle
 * from the shared DatabaseHelper, close it in finally, and log failures rather than throw them.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.GateOperationInfo;
import com.jalrodex.tpo.entiy.TaskCompareData;
import com.jalrodex.tpo.entiy.TaskInfo;
import com.jalrodex.tpo.tools.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows hold either gate fields (gateId, gateType, courseId, classId) or a groupId, marked by
 * operateType EXAM21TYPE or STUDYTYPE as written by the two insert overloads.
 */
public class GateOperationDao  implements ICacheDao<GateOperationInfo> {
    /**
     * Table name that every query, update and delete here targets; it is concatenated straight
     * into the SQL strings.
     */
    private String currentTable = "GateOperation";
    /**
     * Source of the database handle that each method opens and then closes itself.
     */
    private DatabaseHelper mHelper = null;
    private String TAG = "GateOperationDao";

    /**
     * Package-private, so instances are created only from within com.jalrodex.tpo.data.database.
     */
    GateOperationDao(DatabaseHelper helper) {
        mHelper = helper;
    }

    @Override
    public void insert(List<GateOperationInfo> data) {

    }

    @Override
    public void update(List<GateOperationInfo> data) {

    }


    /**
     * 插入Gate操作记录 先判断Gate是否已经存在 如果存在 更新时间戳， 否则插入Gate记录
     */
    public void insert(GateOperationInfo info, int classId) {
        if (info ==  null) {
            return;
        }
        // queryGate never returns null, so the branch depends only on the gateId comparison; on a
        // match only the timestamp is refreshed, leaving the gateType, courseId and classId that
        // were first stored.
        GateOperationInfo operateInfo = queryGate(info.getGateId());
        if (operateInfo != null && operateInfo.getGateId() == info.getGateId()) {
            updateInfo(operateInfo.getGateId(), GateOperationInfo.EXAM21TYPE);
        } else {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.clear();
                values.put("operateType", GateOperationInfo.EXAM21TYPE);
                values.put("gateType", info.getGateType());
                // classId comes from the caller, not from info.
                values.put("classId", classId);
                values.put("courseId", info.getCourseId());
                values.put("gateId", info.getGateId());
                values.put("timeStamp", TimeTools.getTimeStamp());
                db.insert(currentTable, null, values);
            } catch (Exception e) {
                Logger.v(TAG , "GateOperationDao insert e = " + e.toString());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void insert(int groupId) {
        // queryGroup always returns an object; on a match the timestamp of every row with this
        // groupId is refreshed, otherwise a new STUDYTYPE row holding only groupId and timeStamp
        // is added.
        GateOperationInfo operateInfo = queryGroup(groupId);
        if (operateInfo != null && operateInfo.getGroupId() == groupId) {
            updateInfo(groupId, GateOperationInfo.STUDYTYPE);
        } else {
            SQLiteDatabase db = null;
            try {
                db = mHelper.getReadableDatabase();
                ContentValues values = new ContentValues();
                values.clear();
                values.put("operateType", GateOperationInfo.STUDYTYPE);
                values.put("groupId", groupId);
                values.put("timeStamp", TimeTools.getTimeStamp());
                db.insert(currentTable, null, values);
            } catch (Exception e) {
                Logger.v(TAG , "GateOperationDao insert e = " + e.toString());
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 获取GATE记录
     * @return GateOperationInfo
     */
    public GateOperationInfo queryGate(int gateId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Returned even when no row matches or the query fails, so callers must compare its gateId
        // rather than test for null.
        GateOperationInfo info = new GateOperationInfo();
        try {
            db = mHelper.getReadableDatabase();
            // gateId is an int concatenated into the SQL, and the query matches every row carrying
            // that gateId.
            String sql = "SELECT * FROM " + currentTable +  " where " + "gateId" + "=  " + gateId;
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                int gateTypeIndex = -1;
                int courseIdIndex = -1;
                int gateIdIndex = -1;
                int timeStampIndex = -1;
                // Each row overwrites the same object, so with several rows for one gateId the
                // last one read wins; type is set to EXAM21TYPE only when at least one row exists.
                while (cursor.moveToNext()) {
                    gateTypeIndex = cursor.getColumnIndex("gateType");
                    courseIdIndex = cursor.getColumnIndex("courseId");
                    gateIdIndex = cursor.getColumnIndex("gateId");
                    timeStampIndex = cursor.getColumnIndex("timeStamp");

                    info.setType(GateOperationInfo.EXAM21TYPE);
                    info.setGateType(cursor.getInt(gateTypeIndex));
                    info.setCourseId(cursor.getInt(courseIdIndex));
                    info.setGateId(cursor.getInt(gateIdIndex));
                    info.setTimeStamp(cursor.getLong(timeStampIndex));
                }
            }
        } catch (Exception e) {
            Logger.v(TAG , "GateOperationDao queryAllGate e = " + e.toString());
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

    public GateOperationInfo queryGroup(int groupId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // As in queryGate, this object is returned even without a match, so callers compare its
        // groupId.
        GateOperationInfo info = new GateOperationInfo();
        try {
            db = mHelper.getReadableDatabase();
            String sql = "SELECT * FROM " + currentTable +  " where " + "groupId" + "=  " + groupId;
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                int groupIdIndex = -1;
                // Later rows overwrite earlier ones, and type becomes STUDYTYPE only when a row is
                // found.
                while (cursor.moveToNext()) {
                    groupIdIndex = cursor.getColumnIndex("groupId");

                    info.setType(GateOperationInfo.STUDYTYPE);
                    info.setGroupId(cursor.getInt(groupIdIndex));
                }
            }
        } catch (Exception e) {
            Logger.v(TAG , "GateOperationDao queryAllGroup e = " + e.toString());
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


    /**
     * 更新指定的 gate 或 群 操作时间戳
     */
    public void updateInfo(int gateOrGroupId, int type) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("timeStamp", TimeTools.getTimeStamp());
            // Any other type updates nothing; the id is bound as a string argument, and every row
            // with that id gets the new timestamp.
            if (type == GateOperationInfo.EXAM21TYPE) {
                db.update(currentTable, values, "gateId" + " = ?", new String[]{"" + gateOrGroupId});
            } else if (type == GateOperationInfo.STUDYTYPE){
                db.update(currentTable, values, "groupId" + " = ?", new String[]{"" + gateOrGroupId});
            }
        } catch (Exception e) {
            Logger.v(TAG, "updateInfo Exception e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获取所有历史操作记录
     */
    public ArrayList<GateOperationInfo> queryAll() {
        ArrayList<GateOperationInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Reads gate rows and group rows alike, with no ordering clause.
            String sql = "SELECT * FROM " + currentTable;
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                int gateTypeIndex = -1;
                int classIdIndex = -1;
                int courseIdIndex = -1;
                int gateIdIndex = -1;
                int groupIdIndex = -1;
                int timeStampIndex = -1;
                while (cursor.moveToNext()) {
                    // One object per row; group rows were written without the gate columns, and
                    // type is not filled in here.
                    GateOperationInfo info = new GateOperationInfo();
                    gateTypeIndex = cursor.getColumnIndex("gateType");
                    classIdIndex = cursor.getColumnIndex("classId");
                    courseIdIndex = cursor.getColumnIndex("courseId");
                    gateIdIndex = cursor.getColumnIndex("gateId");
                    groupIdIndex = cursor.getColumnIndex("groupId");
                    timeStampIndex = cursor.getColumnIndex("timeStamp");

                    info.setGateType(cursor.getInt(gateTypeIndex));
                    info.setCourseId(cursor.getInt(courseIdIndex));
                    info.setClassId(cursor.getInt(classIdIndex));
                    info.setGateId(cursor.getInt(gateIdIndex));
                    info.setGroupId(cursor.getInt(groupIdIndex));
                    info.setTimeStamp(cursor.getLong(timeStampIndex));

                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG , "GateOperationDao queryAll e = " + e.toString());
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
     * 查询任务列表Gate操作情况
     */
    public ArrayList<TaskCompareData> queryGateOperate(int classId) {
        // Stays empty if the query fails or finds nothing.
        ArrayList<TaskCompareData> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // The inner query keeps gate operations of the given classId whose timestamp lies within
            // an unfinished gate task's inputTime..endTime. A class task (timeType == CLASSTASK)
            // matches only operations from its own classId; any other task must have classId -1 and
            // matches operations from any class. It counts operations per task class, course and task,
            // and keeps courses with at least 3. The outer query counts those courses per task and
            // operating class. Example: for task 7, courses with 3, 4 and 2 operations give
            // courseCount 2.
            StringBuffer strBuffer = new StringBuffer()
                    .append("select count(*) as courseCount,")
                    .append("number, title, description, id, gateClassId ")
                    .append("  from ")
                    .append("(select count(*) as gateCount , number, title, description, id, " +
                            "GateOperation.classId as gateClassId from GateOperation,  ")
                    .append("(select * from task where isFinished = ? AND category = ? ) as tmp ")
                    .append("where tmp.inputTime <= timeStamp AND tmp.endTime >= timeStamp ")
                    .append("  AND GateOperation.classId = ? ")
                    .append("  AND ((tmp.timeType = ?  AND tmp.classId = GateOperation.classId) ")
                    .append(" OR (tmp.timeType <> ? AND tmp.classId=-1 )) ")
                    .append(" group by tmp.classId ,courseId,id )")
                    .append("  as tmp where gateCount >= 3 group by id,gateClassId");
            String sql = strBuffer.toString();
            db = mHelper.getReadableDatabase();
            // The order must follow the five placeholders: isFinished, category, classId, then
            // timeType for the equality and for the <> test.
            cursor = db.rawQuery(sql, new String[]{TaskInfo.unFinish + "",
                    TaskInfo.DOGATE + "", classId + "", TaskInfo.CLASSTASK + "", TaskInfo.CLASSTASK + ""});
            if (cursor != null) {
                int courseCountIndex = -1;
                int numberIndex = -1;
                int titleIndex = -1;
                int descriptIndex = -1;
                int taskIdIndex = -1;
                while (cursor.moveToNext()) {
                    // Because GateOperation.classId is bound to a single value, the outer group by
                    // id and gateClassId yields at most one row per task, and its courseCount is
                    // the count copied here.
                    TaskCompareData info = new TaskCompareData();
                    courseCountIndex = cursor.getColumnIndex("courseCount");
                    numberIndex = cursor.getColumnIndex("number");
                    titleIndex = cursor.getColumnIndex("title");
                    descriptIndex = cursor.getColumnIndex("description");
                    taskIdIndex = cursor.getColumnIndex("id");

                    info.setCourseCount(cursor.getInt(courseCountIndex));
                    info.setNumber(cursor.getInt(numberIndex));
                    info.setTitle(cursor.getString(titleIndex));
                    info.setDescription(cursor.getString(descriptIndex));
                    info.setTaskId(cursor.getInt(taskIdIndex));

                    result.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG , "queryGateOperate Exception e = " + e.toString());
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
    public void delete() {
        // Removes every row, whatever its type or age.
        String sql = "delete from " + currentTable;
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG , "delete Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除比最新任务发布时间早一周以上的记录
     */
    public void deleteExpiredOneWeekRecord() {
        // 604800 is 7 × 86400, a week in seconds. Example: if the newest gate task has inputTime
        // 1,000,000, rows stamped before 395,200 are deleted. With no gate task the subquery is
        // NULL, the comparison is never true, and nothing is removed.
        String sql = "delete from " + currentTable + " where (timeStamp + 604800)"
                + " < (select " + "inputTime" + "  from task where category = "
                + TaskInfo.DOGATE + " order by inputTime desc  limit 1)";
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG, "delete Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除无用的历史记录
     * 1.如果当前未完成的任务数量为0 那么本地记录表无存在的意义
     * 2.早于最新任务发布时间的记录全部清除
     */
    public void deleteUselessRecord() {
        // The count condition does not depend on the row, so when no unfinished gate task exists
        // every row is deleted, including when the task table holds no gate tasks at all.
        // Otherwise rows stamped strictly before the newest gate task's inputTime are removed,
        // whether or not that task is finished.
        String sql = "delete from " + currentTable
                + " where (select count(*)"
                + " from task where category = " + TaskInfo.DOGATE
                + " AND " + "isFinished" + " = " + TaskInfo.unFinish + ") = 0"
                + " OR (timeStamp < (" + "select "
                + "inputTime"
                + " "
                + " from task where category = "
                + TaskInfo.DOGATE
                + " order by inputTime desc limit 1))";
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.v(TAG , "delete Exception e = " + e.toString());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Copies only type, courseId and gateId from a GateInfo, without touching the database;
     * classId and timestamp stay unset, and a null info throws NullPointerException.
     */
    public GateOperationInfo getGateData(GateInfo info) {
        GateOperationInfo operateInfo = new GateOperationInfo();
        operateInfo.setGateType(info.getType());
        operateInfo.setCourseId(info.getCourseId());
        operateInfo.setGateId(info.getGateId());
        return operateInfo;
    }
}
