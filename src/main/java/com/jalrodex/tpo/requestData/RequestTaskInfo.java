/*
 * Keeps the user's daily tasks in step with the server: it uploads locally finished tasks, fetches
 * today's task list when none is stored, saves it, and plays a task animation when the "day" tab
 * is showing. A singleton holds the current context, the request headers and a TaskFinishListener
 * that is told when the upload and the fetch end. getTaskInfo drives the sequence through
 * postTask, requestTaskInfo, updateAnimationShowList and checkTaskAnimation. The whole flow is
 * gated by isTaskVersion.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.TaskInfoDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.TaskInfo;
import com.jalrodex.tpo.net.parse.TaskParse;
import com.jalrodex.tpo.tools.GateOperationStatistics;
import com.jalrodex.tpo.tools.TimeTools;
import com.jalrodex.tpo.view.callback.TaskFinishListener;
import com.jalrodex.tpo.widgets.TaskDialogAnimation;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTaskInfo {
    private final static String TAG = "RequestTaskInfo";
    /**
     * Starts false. While false, getTaskInfo only notifies the listener and returns.
     */
    boolean isTaskVersion = false;
    private static RequestTaskInfo mInstance;
    private Context context;
    /**
     * Built by init, which re-reads UserDataInfo.token each time it runs.
     */
    private Header[] headers;
    private String contentType;
    private TaskFinishListener mListener;

    private RequestTaskInfo(Context context) {
        this.context = context;
        init();
    }

    /**
     * init runs again before every post, so a token set after construction is picked up.
     */
    private void init() {
        headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        contentType = "application/json";
    }

    /**
     * Unlike a keep-first singleton, each call replaces the stored context, which the animation
     * code later casts.
     */
    public static synchronized RequestTaskInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestTaskInfo(context);
        } else {
            mInstance.context = context;
        }
        return mInstance;
    }

    private void requestTaskInfo(AsyncHttpResponseHandler responseHandler) {
        // The list is requested for the current date from TimeTools.getNowDate.
        String Url = Constants.GET_TASK_LIST + "?dateStr=" + TimeTools.getNowDate();
        HttpTools.getClient().get(Url, responseHandler);
    }
    /**
     * The body has the form {"taskIds":[id1,id2,...]} and is posted to the same address that
     * serves the task list. If building it fails, entity may be null and the post is still sent.
     */
    private void posTaskInfo(ArrayList<TaskInfo> taskList, AsyncHttpResponseHandler responseHandler) {
        HttpEntity entity = null;
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < taskList.size(); i++) {
                ja.put(taskList.get(i).getId());
            }

            // 将实体类对象转换为jsonStr作为参数

            jo.put("taskIds",ja);
            String jsonStr = jo.toString();
            entity = new StringEntity(jsonStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();
        HttpTools.getClient().post(context, Constants.GET_TASK_LIST, headers, entity, contentType, responseHandler);
    }

    /**
     * Returns without notifying the listener when there is no user id or the id equals the device
     * IMEI. postTask is started but not awaited, and the server fetch happens only when no task
     * for today is stored.
     */
    public void getTaskInfo(final Context context,final ArrayList<ClassInfo> mDatas) {
        if(!isTaskVersion){
            if (mListener != null) {
                mListener.onGetTaskFinish();
            }
            return;
        }
        if (UserDataInfo.userId == null || UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            return;
        }
        //1、获取数数据库
        final TaskInfoDao taskDao = (TaskInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.TASK);
        postTask(taskDao,context,false);
        //2、判断是否含有获取任务列表
        if(isHasToadyTask(taskDao)){
            if (mListener != null) {
                mListener.onGetTaskFinish();
            }
            return;
        }
        //3、删除过期接口接点
        GateOperationStatistics.deleteOverdueGateOperateRecord(context);
        //3、当前时间没有列表，需要去服务器获取任务
        requestTaskInfo(new AsyncHttpResponseHandler(){


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String content = new String(bytes);
                Logger.v(TAG, "getTaskInfo onSuccess content = " + content);
                //4、获取最终服务器任务列表
                long time = TimeTools.getTimeStamp();
                //5、删除过期任务
                taskDao.deleteOverdue(time);

                ArrayList<TaskInfo> tempList = TaskParse.parseTaskInfo(content,time);
                //6、将当前服务器返回任务插入数据库
                taskDao.insert(tempList);
                ArrayList<TaskInfo> taskList = updateAnimationShowList(context, tempList,mDatas);
                //7、开始播放动画
                checkTaskAnimation(taskList);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Logger.v(TAG, "getTaskInfo  onFailure arg3 = " + throwable);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (mListener != null) {
                    mListener.onGetTaskFinish();
                }
            }
        });

    }

    /**
     * Finished tasks are uploaded. Unless isLogOut is set, a successful upload marks each one
     * through updateGetBonusPoint. onPostTaskFinish fires in both branches, after the request or
     * at once when there is nothing to send.
     */
    public void postTask(final TaskInfoDao taskDao, final Context context, final boolean isLogOut){
        //本地已完成的任务
        final ArrayList<TaskInfo> list = taskDao.queryFinishedTask(TaskInfo.Finished);
        if(list != null && !list.isEmpty()){
            posTaskInfo(list, new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String content = new String(bytes);
                    Logger.v(TAG, "postTask  onSuccess content = " + content);
                    if(!isLogOut){
                        for(int index = 0; index < list.size(); index ++){
                            taskDao.updateGetBonusPoint(list.get(index).getId());
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Logger.v(TAG, "getTaskInfo  onFailure arg3 = " + throwable);
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mListener != null) {
                        mListener.onPostTaskFinish();
                    }
                }
            });
        }else{
            if (mListener != null) {
                mListener.onPostTaskFinish();
            }
        }
    }
    /**
     * Checks the database for a task dated by the current timestamp.
     */
    private boolean isHasToadyTask(TaskInfoDao taskDao){
        return  taskDao.queryTodayIsExist(TimeTools.getTimeStamp());
    }
    /**
     * A null or empty list, as updateAnimationShowList returns for empty input, shows nothing.
     */
    private void checkTaskAnimation(ArrayList<TaskInfo> taskList){
        if(null == taskList || taskList.isEmpty()) return ;
        // The last context given to getInstance must be a FragmentActivity or this cast fails.
        // The animation runs only while the "day" tab is shown.
        Fragment fragment = ((FragmentActivity)context).getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        if (fragment != null &&  fragment.getTag().equals("day")) {
            //根据获取任务状态，开始播放动画
            showTaskTitleAnimation(context, taskList);
        }
    }
    /**
     * Tasks with classId -1 come first. Then come class tasks whose classId matches an entry in
     * mDatas, renamed to that class's name, in mDatas order. For example, [A(classId -1), B(class
     * task, classId 7)] with class 7 named "X" gives [A, B renamed "X"].
     */
    private ArrayList<TaskInfo> updateAnimationShowList(Context context,ArrayList<TaskInfo> taskList, ArrayList<ClassInfo> mDatas){

        if (taskList == null || taskList.isEmpty()) {
            return null;
        } else {
            //需要显示任务的列表
            ArrayList<TaskInfo> showList = new ArrayList<>();
            //这个for是否查找今日任务
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).getClassId() == -1) {
                    showList.add(taskList.get(i));
                }
            }
            if(mDatas != null) {
                //否则查询班级任务
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < taskList.size(); j++) {
                        if (taskList.get(j).getTaskTimeType() == TaskInfo.CLASSTASK) {
                            if (mDatas.get(i).getClassId() == taskList.get(j).getClassId()) {
                                taskList.get(j).setTaskName(mDatas.get(i).getClassName());
                                showList.add(taskList.get(j));
                            }
                        }
                    }
                }
            }
            return  showList;
        }
    }
    /**
     * The static IsPlayAnimation flag stops a new animation from starting while one is playing.
     */
    private void showTaskTitleAnimation(Context context,ArrayList<TaskInfo> taskList){
        if(TaskDialogAnimation.IsPlayAnimation){
            return ;
        }
        Fragment fragment = ((FragmentActivity)context).getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        if (fragment.getTag().equals("day")) {
            TaskDialogAnimation.getInstance(context).animationMove(taskList);
        }
    }

    /**
     * The listener receives onPostTaskFinish and onGetTaskFinish.
     */
    public void setOnTaskFinishListener(TaskFinishListener listener) {
        this.mListener = listener;
    }

    /**
     * 比较本地班级名称数据，获取最新列表
     */
    private ArrayList<TaskInfo> updateTaskData(ArrayList<TaskInfo> taskInfoArrayList) {
        final TaskInfoDao taskDao = (TaskInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.TASK);
        for (int i = 0; i < taskInfoArrayList.size(); i++) {
            if (taskInfoArrayList.get(i).getClassId() > 0) {
                taskDao.updateTaskName(taskInfoArrayList.get(i).getClassId());
            }
        }
        taskInfoArrayList = taskDao.queryAll();
        return taskInfoArrayList;
    }
}
