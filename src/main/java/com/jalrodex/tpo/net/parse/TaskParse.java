/*
 * Builds one flat list of tasks from four named arrays in a single JSON object. Each task is
 * stamped with the caller's time and with the key of the group it came from, so later code can
 * tell the groups apart.
 */
package com.jalrodex.tpo.net.parse;

import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.TaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskParse {

    /**
     * Tag for the verbose log lines written when parsing fails.
     */
    private static String TAG = "TaskParse";

    public static ArrayList<TaskInfo> parseTaskInfo(String content,long time){
        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            // Groups are appended in a fixed order, fixed, week, day and then class, and a missing
            // group adds nothing.
            list.addAll(parseTask(jsonObj,time,"fixedTasks"));
            list.addAll(parseTask(jsonObj,time,"weekTasks"));
            list.addAll(parseTask(jsonObj,time,"dayTasks"));
            list.addAll(parseTask(jsonObj,time,"classTasks"));
        } catch (Exception e) {
            Logger.v(TAG, "parseTaskInfo list failed: e = " + e.toString());
        }
        return list;
    }

    /**
     * Each group is wrapped in its own try, so a malformed group keeps the tasks parsed before the
     * error without stopping the other groups.
     */
    private static ArrayList<TaskInfo> parseTask(JSONObject jsonObj,long currentTime,String typeName){
        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        try {
            if(jsonObj.has(typeName)){
                // getJSONArray throws if the key holds a non-array value, and the catch below
                // turns that into an empty group.
                JSONArray array = jsonObj.getJSONArray(typeName);
                for(int i = 0;i < array.length();i ++){
                    JSONObject json = array.getJSONObject(i);
                    TaskInfo info = new TaskInfo();
                    info.setId(json.optInt("id"));
                    info.setTaskRuleId(json.optInt("taskRuleId"));
                    info.setTitle(json.optString("title"));
                    info.setTaskImg(json.optString("taskImg"));
                    info.setDesrciption(json.optString("description"));
                    info.setNumber(json.optInt("number"));
                    info.setTaskTimeType(json.optInt("timeType"));
                    info.setCategroy(json.optInt("category"));
                    info.setClassId(json.optInt("classId"));
                    info.setBonusPoint(json.optInt("bonusPoint"));
                    info.setStartTime(json.optLong("start"));
                    info.setEndTime(json.optLong("end"));
                    // The caller's time, not a field from the response, so every task from one
                    // call shares it.
                    info.setInputTime(currentTime);
                    // Records the source group key, such as "dayTasks", on the task.
                    info.setTaskTypeName(typeName);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseTask list failed: e = " + e.toString());
        }
        return list;
    }
}
