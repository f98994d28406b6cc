/*
 * Caches task rows in the SQLite table "task" reached through DatabaseHelper, turning TaskInfo
 * objects into rows and back and updating per-task and per-class flags. Each method that touches
 * the database opens its own handle from the helper, runs one statement or query, and closes the
 * cursor and handle in a finally block, so no connection is kept between calls. Exceptions are
 * caught and logged through Logger, so callers get an empty list, false, an empty string or a
 * default TaskCompareData instead of an error. Inserted rows start with the new-task tag shown;
 * updateNewTaskTag clears it per class and queryClassId lists the classes that still carry it.
 */
package com.jalrodex.tpo.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.TaskCompareData;
import com.jalrodex.tpo.entiy.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fulfils ICacheDao through insert, update and delete; the other public methods are task-specific
 * queries and single-column updates.
 */
public class TaskInfoDao implements ICacheDao<TaskInfo> {
    private DatabaseHelper mHelper;
    /**
     * Only some methods build their SQL from this field; queryTodayIsExist, queryDescription and
     * queryTaskDetail name the "task" table literally, so renaming the table means editing those
     * strings too.
     */
    private String currentTable = "task";
    private String TAG = "TaskInfoDao";

    /**
     * Package-private, so instances are created only from within this package, with the helper
     * they must use.
     */
    TaskInfoDao(DatabaseHelper mHelper) {
        this.mHelper = mHelper;
    }

    @Override
    public void insert(List<TaskInfo> data) {
        // A null or empty list returns before any database handle is opened.
        if (data == null || data.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            for (int i = 0; i < data.size(); i++) {
                ContentValues values = new ContentValues();
                values.clear();
                TaskInfo info = data.get(i);
                values.put("id", info.getId());
                values.put("taskRuleId", info.getTaskRuleId());
                values.put("title", info.getTitle());
                values.put("taskImg", info.getTaskImg());
                values.put("description", info.getDesrciption());
                values.put("number", info.getNumber());
                values.put("timeType", info.getTaskTimeType());
                values.put("category", info.getCategroy());
                // Only class tasks keep their classId; any other time type is stored with -1,
                // which queryClassId excludes with "classId <> -1". For example a task with
                // classId 12 and a non-class time type is stored with classId -1.
                if (info.getTaskTimeType() == TaskInfo.CLASSTASK) {
                    values.put("classId", info.getClassId());
                } else {
                    values.put("classId", -1);
                }

                values.put("bonusPoint", info.getBonusPoint());
                values.put("startTime", info.getStartTime());
                values.put("endTime", info.getEndTime());
                values.put("inputTime", info.getInputTime());
                values.put("listenTimeLength", info.getListenTime());
                values.put("recordTimeLength", info.getRecordTime());
                values.put("isFinished", info.getIsFinished());
                values.put("isGetBonusPoint", info.getIsGetBonusPoint());
                // Every inserted row gets NEWTASK_SHOW whatever the object carried; taskName is
                // not written here and stays empty until updateTaskName fills it.
                values.put("isShowNewTaskTag", TaskInfo.NEWTASK_SHOW);

                db.insert(currentTable, null, values);
            }
        } catch (Exception e) {
            // An exception ends the loop, but rows inserted before it stay in the table because
            // there is no transaction to roll back.
            Logger.v(TAG, "TaskInfoDao insert e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void update(List<TaskInfo> data) {

    }

    /**
     * Reads every row into a fully populated TaskInfo, looking up the column indexes again for
     * each row; an exception mid-loop returns the rows already added.
     */
    public ArrayList<TaskInfo> queryAll() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String sql = "SELECT * FROM " + currentTable;
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TaskInfo info = new TaskInfo();
                    int idColumnIndex = cursor.getColumnIndex("id");
                    int taskRuleIdColumnIndex = cursor.getColumnIndex("taskRuleId");
                    int titleColumnIndex = cursor.getColumnIndex("title");
                    int taskImgColumnIndex = cursor.getColumnIndex("taskImg");
                    int descriptionColumnIndex = cursor.getColumnIndex("description");
                    int numberColumnIndex = cursor.getColumnIndex("number");
                    int timeTypeColumnIndex = cursor.getColumnIndex("timeType");
                    int categoryColumnIndex = cursor.getColumnIndex("category");
                    int classIdColumnIndex = cursor.getColumnIndex("classId");
                    // taskName is only set by updateTaskName, so rows not yet updated yield a null
                    // name here.
                    int taskNameColumnIndex = cursor.getColumnIndex("taskName");
                    int bonusPointColumnIndex = cursor.getColumnIndex("bonusPoint");
                    int startTimeColumnIndex = cursor.getColumnIndex("startTime");
                    int endTimeColumnIndex = cursor.getColumnIndex("endTime");
                    int inputTimeColumnIndex = cursor.getColumnIndex("inputTime");
                    int listenTimeColumnIndex = cursor.getColumnIndex("listenTimeLength");
                    int recordTimeColumnIndex = cursor.getColumnIndex("recordTimeLength");
                    int isFinishedIndex = cursor.getColumnIndex("isFinished");
                    int isGetBonusPointIndex = cursor.getColumnIndex("isGetBonusPoint");
                    int isShowNewTaskTaskIndex = cursor.getColumnIndex("isShowNewTaskTag");
                    info.setId(cursor.getInt(idColumnIndex));
                    info.setTaskRuleId(cursor.getInt(taskRuleIdColumnIndex));
                    info.setTitle(cursor.getString(titleColumnIndex));
                    info.setTaskImg(cursor.getString(taskImgColumnIndex));
                    info.setDesrciption(cursor.getString(descriptionColumnIndex));
                    info.setNumber(cursor.getInt(numberColumnIndex));
                    info.setTaskTimeType(cursor.getInt(timeTypeColumnIndex));
                    info.setCategroy(cursor.getInt(categoryColumnIndex));
                    info.setClassId(cursor.getInt(classIdColumnIndex));
                    info.setTaskName(cursor.getString(taskNameColumnIndex));
                    info.setBonusPoint(cursor.getInt(bonusPointColumnIndex));
                    info.setStartTime(cursor.getLong(startTimeColumnIndex));
                    info.setEndTime(cursor.getLong(endTimeColumnIndex));
                    info.setInputTime(cursor.getLong(inputTimeColumnIndex));
                    // Listen and record lengths are stored and read back as doubles, unlike the
                    // long time fields above.
                    info.setListenTime(cursor.getDouble(listenTimeColumnIndex));
                    info.setRecordTime(cursor.getDouble(recordTimeColumnIndex));
                    info.setIsFinished(cursor.getInt(isFinishedIndex));
                    info.setIsGetBonusPoint(cursor.getInt(isGetBonusPointIndex));
                    info.setIsShowNewTaskTag(cursor.getInt(isShowNewTaskTaskIndex));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "TaskInfoDao queryAll e = " + e.toString());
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
     * Returns one TaskInfo per matching row carrying only classId, with no DISTINCT, so a class
     * with three new class tasks appears three times.
     */
    public ArrayList<TaskInfo> queryClassId() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // SQLite identifiers are case-insensitive, so "timetype" matches the timeType column
            // written by insert.
            String sql = "SELECT classId FROM " + currentTable + " where classId <> -1 and isShowNewTaskTag  = ? and timetype = ?";
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{TaskInfo.NEWTASK_SHOW + "", TaskInfo.CLASSTASK + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TaskInfo info = new TaskInfo();
                    int classIdColumnIndex = cursor.getColumnIndex("classId");
                    info.setClassId(cursor.getInt(classIdColumnIndex));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "TaskInfoDao queryAll e = " + e.toString());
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
     * Returns TaskInfo objects with only the id set; the int status is concatenated straight into
     * the SQL text rather than bound.
     */
    public ArrayList<TaskInfo> queryFinishedTask(int status) {
        ArrayList<TaskInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String sql = "SELECT * FROM " + currentTable + " where isFinished = " + status;
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TaskInfo info = new TaskInfo();
                    int idColumnIndex = cursor.getColumnIndex("id");
                    info.setId(cursor.getInt(idColumnIndex));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "TaskInfoDao queryFinishedTask e = " + e.toString());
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

    //查看dogate任务是否存在
    public boolean queryTodayIsExist(long currentTime) {
        boolean isHas = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String sql = "SELECT * FROM task where category = ? AND timeType = ? AND endTime >= ? AND startTime <= ? limit 1";
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{TaskInfo.DOGATE + "", TaskInfo.CLASSTASK + "", currentTime + "", currentTime + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    isHas = true;
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "TaskInfoDao queryTodayIsExist e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return isHas;
    }

    /**
     * Returns the description of one row for the class; with several rows and no ORDER BY, which
     * row is used is not fixed. No row or an error leaves the empty string, and classId -1 matches
     * the non-class tasks that insert stored with -1.
     */
    public String queryDescription(int classId) {
        String content = "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String sql = "SELECT * FROM task where classId = ? limit 1";
            db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{classId + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int descriptionIndex = cursor.getColumnIndex("description");
                    content = cursor.getString(descriptionIndex);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "TaskInfoDao query e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return content;
    }

    /**
     * The outer query aggregates without GROUP BY, so it yields one row even when no task matches.
     * For two matching tasks with gate counts 7 and 4, finishCount is 7/3 + 4/3 = 2 + 1 = 3 and
     * maxGateCount is 7, while id, number and description come from one of those tasks.
     */
    public TaskCompareData queryTaskDetail(int classId) {
        TaskCompareData compareData = new TaskCompareData();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
            StringBuffer sb = new StringBuffer();
            // For each matching task the inner subquery counts this class's GateOperation rows
            // whose timeStamp falls between that task's inputTime and endTime. Every three gates
            // make one course by integer division, e.g. 7 rows give gateCount 7 and courseCount 2.
            sb.append("select sum(gateCount/3) as finishCount,max(gateCount) as maxGateCount,id,number, description from (select id,number,description,")
                    .append("(select count(*) from GateOperation where GateOperation.classId = ? AND GateOperation.timeStamp >= task.inputTime AND GateOperation.timeStamp <= task.endTime) as gateCount ")
                    .append("from task where category = ? AND timeType = ? AND task.classId = ?) as tmp");

            // Argument order must follow the placeholders: classId for GateOperation.classId in
            // the subquery, then category, time type, and classId again for task.classId.
            cursor = db.rawQuery(sb.toString(), new String[]{classId + "", TaskInfo.DOGATE + "", TaskInfo.CLASSTASK + "", classId + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int taskIdCloumnIndex = cursor.getColumnIndex("id");
                    int finishCountColumnIndex = cursor.getColumnIndex("finishCount");
                    int maxGateCountColumnIndex = cursor.getColumnIndex("maxGateCount");
                    int numberColumnIndex = cursor.getColumnIndex("number");
                    int descriptionColumnIndex = cursor.getColumnIndex("description");

                    compareData.setTaskId(cursor.getInt(taskIdCloumnIndex));
                    // The summed per-task integer quotients become the course count, not the raw
                    // gate total.
                    compareData.setCourseCount(cursor.getInt(finishCountColumnIndex));
                    compareData.setGateCountMax(cursor.getInt(maxGateCountColumnIndex));
                    compareData.setNumber(cursor.getInt(numberColumnIndex));
                    compareData.setDescription(cursor.getString(descriptionColumnIndex));

                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "TaskInfoDao queryTaskDetail e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return compareData;
    }

    @Override
    public void delete() {
        String sql = "delete from " + currentTable;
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
     * Removes tasks whose endTime is at or before curTime, so a task ending exactly at curTime
     * (endTime 200, curTime 200) is deleted even though queryTodayIsExist would still count it as
     * active at that instant.
     */
    public void deleteOverdue(long curTime) {
        String sql = "delete from " + currentTable + " where endTime <= " + curTime;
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
     * Marks one task finished by id; an id with no row updates nothing and raises no error.
     * Afterwards queryFinishedTask with TaskInfo.Finished includes that id.
     */
    public void updateFinished(int taskId) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isFinished", TaskInfo.Finished);
            db.update(currentTable, values, "id = ?", new String[]{taskId + ""});
        } catch (Exception e) {
            Logger.v(TAG, "updateFinished Exception e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Records that the bonus for one task has been claimed, matched by task id; a missing id
     * changes no row.
     */
    public void updateGetBonusPoint(int taskId) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isGetBonusPoint", TaskInfo.GET_BONUSPOINTED);
            db.update(currentTable, values, "id = ?", new String[]{taskId + ""});

        } catch (Exception e) {
            Logger.v(TAG, "updateFinished Exception e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Clears the new-task tag on every row of the class, after which queryClassId no longer
     * returns that classId.
     */
    public void updateNewTaskTag(int classId) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isShowNewTaskTag", TaskInfo.NEWTASK_NOTSHOW);
            db.update(currentTable, values, "classId = ?", new String[]{classId + ""});
        } catch (Exception e) {
            Logger.v(TAG, "updateFinished Exception e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Looks up the class through ClassDao on the handle already opened here, then copies its class
     * name into taskName of every row with that classId. If the lookup throws or returns null, the
     * exception is logged and no row changes.
     */
    public void updateTaskName(int classId) {
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            ClassInfo info = ClassDao.getInstanse().getClassById(classId, db);
            ContentValues values = new ContentValues();
            values.put("taskName", info.getClassName());
            db.update(currentTable, values, "classId = ?", new String[]{classId + ""});
        } catch (Exception e) {
            Logger.v(TAG, "updateTaskName Exception e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
