/*
 * Records gate operations in a local cache table and turns them into task progress.
 * `saveGateOperate` resolves the gate's class through its course, stores the operation, and then
 * re-reads that class's task comparisons. Tasks whose counts match are marked finished, the finish
 * messages go to the shared static listener, and the tasks are posted. The remaining methods
 * insert group operations or prune the table.
 */
package com.jalrodex.tpo.tools;

import android.content.Context;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.CacheManager.TYPE;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.GateOperationDao;
import com.jalrodex.tpo.data.database.TaskInfoDao;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.TaskCompareData;
import com.jalrodex.tpo.requestData.RequestTaskInfo;
import com.jalrodex.tpo.view.callback.TaskAnimationListener;

import java.util.ArrayList;

public class GateOperationStatistics {

	private static String TAG = "GateOperationStatistics";
	/**
	 * Static, so one listener serves every caller; setting a new one replaces the old, and null
	 * suppresses the finish callback.
	 */
	private static TaskAnimationListener mListener;

	public static void setOnTaskAnimationListener(TaskAnimationListener listener) {
		mListener = listener;
	}

	public static void deleteGateOperationDB(Context context) {
		GateOperationDao operateDao = (GateOperationDao) CacheManager.getInstance(context).getCacheDao(TYPE.GATEOPERATION);
		if (operateDao != null) {
			operateDao.delete();
		}
	}

	/**
	 * The insert must come first so that `updateTaskDB`'s query already counts this gate.
	 */
	public static void saveGateOperate(Context context, GateInfo gate) {
		int classId = getClassId(gate);
		saveGateOperateDB(context, gate, classId);
		updateTaskDB(context, classId);
	}

	/**
	 * The class id comes from the course record looked up by the gate's course id, not from the
	 * gate itself.
	 */
	private static int getClassId(GateInfo gate) {
		int courseId = gate.getCourseId();
		CourseInfo courseInfo = CourseDao.getInstanse().getCourseById(courseId);
		return courseInfo.getClassId();
	}

	private static void saveGateOperateDB(Context context, GateInfo gate, int classId) {
		GateOperationDao operateDao = (GateOperationDao) CacheManager.getInstance(context).getCacheDao(TYPE.GATEOPERATION);
		operateDao.insert(operateDao.getGateData(gate), classId);

	}

	/**
	 * Returns early on a null or empty query, skipping both the listener and the post.
	 */
	private static void updateTaskDB(Context context, int classId) {
		GateOperationDao operateDao = (GateOperationDao) CacheManager.getInstance(context).getCacheDao(TYPE.GATEOPERATION);
		ArrayList<TaskCompareData> result = operateDao.queryGateOperate(classId);
		if (result == null || result.isEmpty()) {
			return;
		}
		ArrayList<String> showList = new ArrayList<String>();
		TaskInfoDao taskDao = (TaskInfoDao) CacheManager.getInstance(context).getCacheDao(TYPE.TASK);
		for (int index = 0; index < result.size(); index++) {
			// A task counts as finished when its course count equals its number: with a course
			// count of 3 and a number of 3 it finishes, with 2 and 3 it is skipped.
			if (result.get(index).getCourseCount() == result.get(index).getNumber()) {
				taskDao.updateFinished(result.get(index).getTaskId());
				showList.add(result.get(index).getDescription() + context.getString(R.string.task_finish));
				Logger.v(TAG, "title is = " + result.get(index).getTitle() + "  description is = " + result.get(index).getDescription());
			}
		}
		// The listener is called even when `showList` is empty because no task finished.
		if (mListener != null) {
			mListener.onTaskFinishAnimation(showList);
		}
		RequestTaskInfo.getInstance(context).postTask(taskDao, context, false);
	}

	public static void saveGroupOperation(Context context, int groupId) {
		GateOperationDao operateDao = (GateOperationDao) CacheManager.getInstance(context).getCacheDao(TYPE.GATEOPERATION);
		operateDao.insert(groupId);
	}

	public static void deleteGateOperateUselessRecord(Context context) {
		GateOperationDao operateDao = (GateOperationDao) CacheManager.getInstance(context).getCacheDao(TYPE.GATEOPERATION);
		operateDao.deleteUselessRecord();
	}

	public static void deleteOverdueGateOperateRecord(Context context) {
		GateOperationDao operateDao = (GateOperationDao) CacheManager.getInstance(context).getCacheDao(TYPE.GATEOPERATION);
		// The DAO method removes records older than one week.
		operateDao.deleteExpiredOneWeekRecord();
	}
}
