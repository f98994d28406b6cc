/*
 * Shows one class's course list, loading cached courses first and then syncing them with the
 * server. init starts a worker-thread read from CourseDao and posts the result to mHandler, which
 * fills courseListDatas and then calls getCourseListFromServer. A non-empty server list triggers
 * updateScore, which uploads locally stored gate scores; updateDB then grades each course's
 * status, writes the database and refreshes the list and day header. courseListDatas, showDays and
 * unlockGateNum are shared by the list adapter, updateClassTime and the click handlers. Tapping an
 * unlocked course loads its gate content and opens GateExamActivity; a result code of 2 reloads
 * the courses from the database.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.GateDao;
import com.jalrodex.tpo.data.database.TaskInfoDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.GateInfo;
import com.jalrodex.tpo.entiy.TaskCompareData;
import com.jalrodex.tpo.entiy.WordRecordInfo;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.requestData.RequestTaskInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.utils.DialogShow;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.view.callback.TaskFinishListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for course-row taps, the close and refresh buttons, and task-request completion, all
 * registered from initView and getCourseListFromServer.
 */
public class ClassDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        android.view.View.OnClickListener, TaskFinishListener {
    private static final String TAG = "ClassDetailFragment";

    private ListView lv_course;

    private ArrayList<CourseInfo> courseListDatas;

    private MyCourseAdapter courseAdapter;
    private ClassInfo classInfo;

    private LoadDialog loadControl;
    private Button btRefresh;
    private RelativeLayout btBack;
    private TextView tvFinishNum, tvTaskName, tvTaskDate, tvTotalNum, tvStatus, tvLine, tvTitle;
    private LinearLayout layout_task;
    private TextView tvNoTask;
    private TaskInfoDao taskDao;

    /**
     * Message codes that mHandler receives from getCacheFromDB; both codes currently lead to the
     * same server fetch.
     */
    private final int GET_SERVERDATE = 1;
    private final int GET_DBDATE = 2;

    private DialogShow dialog;

    private boolean isClick = true;
    /**
     * Status colours used only by updateTaskDetail: grey for not started or unfinished, blue for
     * done, yellow for going beyond the target.
     */
    private final int DarkTextColor = Color.argb(255, 165, 165, 165);
    private final int BlueTextColor = Color.argb(255, 133, 175, 241);
    private final int YellowTextColor = Color.argb(255, 255, 180, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_classdetail);
        // The activity expects a ClassInfo parcel under "classInfo"; initTaskView reads its class
        // name straight away, and every request builds its URL or body from its class id.
        Intent intent = getIntent();
        if (intent != null) {
            classInfo = intent.getParcelableExtra("classInfo");
        }
        initView();
        initTaskView();
        init();
    }

    /**
     * Binds the task summary views and puts the class name in the title, so it must run after
     * setContentView and after classInfo is read.
     */
    private void initTaskView() {
        tvTitle = (TextView) findViewById(R.id.class_detail_tvTitle);
        layout_task = (LinearLayout) findViewById(R.id.class_detail_task_content);
        tvNoTask = (TextView) findViewById(R.id.class_detail_tvNoTask);
        tvTaskDate = (TextView) findViewById(R.id.class_detail_tvTask);
        tvTaskName = (TextView) findViewById(R.id.class_detail_tvTaskName);
        tvFinishNum = (TextView) findViewById(R.id.class_detail_tvFinishNum);
        tvTotalNum = (TextView) findViewById(R.id.class_detail_tvTotalNum);
        tvStatus = (TextView) findViewById(R.id.class_detail_tvTaskState);
        tvLine = (TextView) findViewById(R.id.class_detail_tvLine);
        tvTitle.setText(classInfo.getClassName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the stored task summary for this class and fills the task row: an empty description
     * hides the task layout and shows the no-task label, and the status text comes from comparing
     * the completed course count with the target number.
     */
    private void updateTaskDetail() {
        if (taskDao == null) {
            taskDao = (TaskInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.TASK);
        }
        TaskCompareData info = taskDao.queryTaskDetail(classInfo.getClassId());
        String taskName = info.getDescription();
        if (taskName == null || taskName.isEmpty()) {
            layout_task.setVisibility(View.GONE);
            tvNoTask.setVisibility(View.VISIBLE);
        } else {
            tvNoTask.setVisibility(View.GONE);
            layout_task.setVisibility(View.VISIBLE);
            tvTaskDate.setText(getString(R.string.todaytask));
        }
        Logger.v(TAG, "info.getCourseCount() = " + info.getCourseCount());
        Logger.v(TAG, "info.getGateCountMax() = " + info.getGateCountMax());
        // For example, a course count of 2 against a target of 3 with gateCountMax 1 shows the
        // unfinished text in grey and the count in blue; with gateCountMax 0 it shows the
        // not-started text, with both in grey.
        if (info.getCourseCount() > info.getNumber()) {
            tvStatus.setText(getString(R.string.over));
            tvStatus.setTextColor(YellowTextColor);
            tvFinishNum.setTextColor(YellowTextColor);
        } else if (info.getCourseCount() == info.getNumber()) {
            tvStatus.setText(getString(R.string.finish));
            tvStatus.setTextColor(BlueTextColor);
            tvFinishNum.setTextColor(BlueTextColor);
        } else if (info.getCourseCount() < info.getNumber()) {
            if (info.getGateCountMax() > 0) {
                tvStatus.setText(getString(R.string.unfinish));
                tvStatus.setTextColor(DarkTextColor);
                tvFinishNum.setTextColor(BlueTextColor);
            } else {
                tvStatus.setText(getString(R.string.unstart));
                tvStatus.setTextColor(DarkTextColor);
                tvFinishNum.setTextColor(DarkTextColor);
            }
        }
        tvTaskName.setText(taskName + " - ");
        tvFinishNum.setText("" + info.getCourseCount());
        tvTotalNum.setText("" + info.getNumber());


    }

    /**
     * Written by updateClassTime and read by the adapter, which numbers locked rows only up to
     * this position; the adapter sees a new value only when it redraws.
     */
    private int showDays = 0;// 记录是第几天显示，值为0~20，0为第一天，20为第21天

    /**
     * Sets the day header and the progress label above the list from the finished-course count and
     * a saved start time per class. It is called after each server attempt and after each
     * updateDB, so it has to cope with cached data as well as fresh data.
     */
    private void updateClassTime() {
        if (courseListDatas.size() == 0) {
            // 课程没有更新时，不显示任务信息
            tvTaskDate.setVisibility(View.INVISIBLE);
            tvFinishNum.setVisibility(View.INVISIBLE);
        } else {
            int count = getCourseFinishNum();// 当前完成的课程数
            layout_task.setVisibility(View.VISIBLE);
            tvTaskDate.setVisibility(View.VISIBLE);
            tvFinishNum.setVisibility(View.VISIBLE);
            // When exactly 21 courses have a status of 1 or more, the class-over text replaces the
            // day header and the progress label is hidden.
            if (count == 21) {
                tvTaskDate.setText(getString(R.string.class_over));
                tvFinishNum.setVisibility(View.INVISIBLE);
            } else {
                String classId = classInfo.getClassId() + "";
                long time = SharedPreferencesTools.readIsUpdateClassAddTime(this, classId);
                // On the first visit, the start time is saved as count intervals before now, so
                // later reads derive the same day. For example, with count 3 the saved time is
                // three intervals ago, so showDays is 3 and the header shows day 4; two intervals
                // later the division yields 5 and the header shows day 6.
                if (time == 0) {// 尚未记录开始时间，按已完成课程数推算

                    showDays = count;

                    long addTime = System.currentTimeMillis() - Constants.TIMES_TAMP_INTERVAL * count;

                    SharedPreferencesTools.saveUpdateClassAddTime(this, classId, addTime);
                } else {
                    showDays = (int) ((System.currentTimeMillis() - time) / Constants.TIMES_TAMP_INTERVAL);
                }

                // Keeps the day index in 0..20 whatever the clock says, including a saved time
                // that lies in the future, which would give a negative quotient.
                showDays = Math.min(20, showDays);// 20代表是第21天
                if (showDays < 0) {
                    showDays = 0;
                }

                tvTaskDate.setText(String.format(getString(R.string.today_plan), showDays + 1));

                // The header has already been set, but the index used for lookups is clamped again
                // to the list length, so with 15 courses and showDays 20 the label is taken from
                // index 14.
                showDays = Math.min(courseListDatas.size() - 1, showDays);
                CourseInfo info = courseListDatas.get(showDays);

                CourseInfo currentCourse = courseListDatas.get(showDays);
                // A course without gates is judged only by position: at or before the last
                // unlocked row the adapter drew, it reads as unfinished, and beyond that row it
                // reads as over.
                if (currentCourse.getGates().isEmpty()) {
                    if (showDays <= unlockGateNum) {
                        tvFinishNum.setText(R.string.unfinish);
                    } else {
                        tvFinishNum.setText(R.string.over);
                    }
                } else {
                    // Here count is the number of finished courses, so count == showDays means the
                    // course for today is the first unfinished one: a passed first gate shows it
                    // as started, and otherwise it shows as unfinished.
                    if (count == showDays) {
                        if (currentCourse.getStatus() == 0) {
                            if (currentCourse.getGates().get(0).getScore() >= GateInfo.passScore) {
                                tvFinishNum.setText(R.string.start);
                            } else {
                                tvFinishNum.setText(R.string.unfinish);
                            }
                        } else if (currentCourse.getStatus() >= 1) {
                            tvFinishNum.setText(R.string.finish);
                        }
                    } else if (count == showDays + 1) {
                        if (count < courseListDatas.size()) {
                            CourseInfo nextCourse = courseListDatas.get(count);
                            // Reads the next course's first gate; a next course without gates
                            // has not been started, so the day shows as finished.
                            if (!nextCourse.getGates().isEmpty()
                                    && nextCourse.getGates().get(0).getScore() >= GateInfo.passScore) {
                                tvFinishNum.setText(R.string.over);
                            } else {
                                tvFinishNum.setText(R.string.finish);
                            }
                        }
                    } else if (count > showDays + 1) {
                        tvFinishNum.setText(R.string.over);
                    } else if (count < showDays) {
                        tvFinishNum.setText(R.string.unfinish);
                    }
                }
            }
        }
    }

    @Override
    protected void init() {
        // The unlock dialog is built once and kept hidden; onItemClick shows it for locked
        // courses, and its cancel button is handled in onClick.
        dialog = new DialogShow(this, getString(R.string.gate_unlock), getString(R.string.know), this);
        dialog.dismissLoading();

        taskDao = (TaskInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.TASK);
        loadControl = new LoadDialog(this, getResources().getString(R.string.load_course));
        // Starts the load chain: database read, then server fetch, then score upload and database
        // update.
        getCacheFromDB(GET_SERVERDATE);
    }

    @Override
    protected void initView() {
        lv_course = (ListView) findViewById(R.id.lv_course);
        btBack = (RelativeLayout) findViewById(R.id.class_detail_btnClose);
        btRefresh = (Button) findViewById(R.id.bt_refresh);
        btRefresh.setVisibility(View.GONE);
        lv_course.setVisibility(View.VISIBLE);

        btBack.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
        // Registers with the shared RequestTaskInfo instance so that task requests report back
        // through onPostTaskFinish and onGetTaskFinish.
        RequestTaskInfo.getInstance(this).setOnTaskFinishListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only resultCode 2 triggers a reload; the database is reread and, through mHandler, the
        // server is queried again.
        if (resultCode == 2) {
            getCacheFromDB(GET_DBDATE);
        }
    }

    /**
     * Reads the cached courses on a worker thread and hands them to the UI thread through mHandler,
     * which empties and refills courseListDatas in place, so the adapter keeps the same reference
     * and the list changes only on the UI thread. Nothing is sent when classInfo is null.
     */
    private void getCacheFromDB(final int what) {
        new Thread() {
            @Override
            public void run() {
                if (classInfo != null) {
                    mHandler.obtainMessage(what, CourseDao.getInstanse().getAllCourse(classInfo.getClassId())).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Runs on the thread that created it, so courseListDatas and the adapter are only touched
     * there. The adapter is created on the first message and only notified afterwards, which is
     * why updateDB can call notifyDataSetChanged without a null check.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (courseListDatas == null) {
                courseListDatas = new ArrayList<CourseInfo>();
            } else {
                courseListDatas.clear();
            }
            courseListDatas.addAll((ArrayList<CourseInfo>) msg.obj);
            if (courseAdapter == null) {
                courseAdapter = new MyCourseAdapter();
                lv_course.setAdapter(courseAdapter);
            } else {
                courseAdapter.notifyDataSetChanged();
            }
            // The cached list is already on screen when the server request starts, so a failed
            // request still leaves rows visible.
            switch (msg.what) {
                case GET_SERVERDATE:
                    getCourseListFromServer();
                    break;
                case GET_DBDATE:
                    getCourseListFromServer();
                    break;
            }
        }

    };

    private void getCourseListFromServer() {
        // Row taps are enabled only once a server fetch begins, so the list cannot be tapped
        // before the cached data has been delivered.
        lv_course.setOnItemClickListener(this);
        // The second header slot is filled below, after the token is loaded from preferences if it
        // is not yet held in memory.
        Header[] headers = new BasicHeader[]{new BasicHeader("Accept", "application/json"), null};
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools.readUserToken(this);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        // The endpoint is the class list URL followed by the class id and "/courses".
        String url = Constants.GETALLCLASS + "/" + classInfo.getClassId() + "/courses";
        HttpTools.getClient().get(this, url, headers, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String content = new String(responseBody);
                    lv_course.setVisibility(View.VISIBLE);
                    btRefresh.setVisibility(View.INVISIBLE);
                    ArrayList<CourseInfo> courses = JsonParse.parseCourseList(content);
                    // An empty parsed list is treated as a lost login: the user is sent to
                    // LoginActivity with this classInfo so the login can come back to this class,
                    // and this screen closes.
                    if (courses.isEmpty()) {
                        UserDataInfo.isLogined = false;
                        Intent intent = new Intent(ClassDetailActivity.this, LoginActivity.class);
                        intent.putExtra("key_loginfrom", "ClassDetailActivityLogin");
                        intent.putExtra("classInfo", classInfo);
                        startActivity(intent);
                        finish();
                    } else {
                        updateScore(courses);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Without cached courses, the refresh button replaces the list; with cached
                // courses, their statuses are recomputed locally without replacing the list.
                if (courseListDatas.isEmpty()) {
                    btRefresh.setVisibility(View.VISIBLE);
                    lv_course.setVisibility(View.INVISIBLE);
                } else {
                    updateDB(courseListDatas, false);
                }
                CommonTools.showShortToast(ClassDetailActivity.this,
                        R.string.net_error);
                Logger.v(TAG, "[getCourseListFromServer()]  Get the course list failed: " + statusCode);
                loadControl.dismissLoading();
            }

            // Runs after both success and failure; on success, updateScore is still in flight, so
            // this refresh uses the cached list and updateDB refreshes it again later.
            public void onFinish() {
                super.onFinish();
                updateClassTime();
                RequestTaskInfo.getInstance(ClassDetailActivity.this).getTaskInfo(ClassDetailActivity.this, null);
            }
        });

    }

    /**
     * Uploads unsubmitted local scores and then merges the server's scores into the freshly
     * fetched courses, so that local results are sent before the server data overwrites them.
     */
    private void updateScore(final ArrayList<CourseInfo> serverDatas) {

        String URL = Constants.SUBMITSCORE;
        String contentType = "application/json";
        BasicHeader[] headers = new BasicHeader[]{new BasicHeader("Accept", "application/json"), null};
        if (UserDataInfo.token == null) {
            UserDataInfo.token = SharedPreferencesTools.readUserToken(this);
        }
        headers[1] = new BasicHeader("token", UserDataInfo.token);
        JSONObject json;
        HttpEntity arrayEntity = null;
        try {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            // The body has the form {"scores":[...],"model":1,"classId":id}; the scores array
            // comes from checkLocalScore.
            json.put("scores", checkLocalScore(array));
            json.put("model", 1);
            json.put("classId", classInfo.getClassId());
            String content = json.toString();

            arrayEntity = new StringEntity(content, "UTF-8");

        } catch (Exception e) {
            Logger.v(TAG, "Post the score of gate failed: " + e.toString());
        }

        HttpTools.getClient().post(this, URL, headers, arrayEntity, contentType,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            // parseScore writes scores into serverDatas in place; updateDB then
                            // grades those objects and replaces the shown list with them.
                            JsonParse.parseScore(content, serverDatas);
                            updateDB(serverDatas, true);
                        }
                    }

                    public void onFinish() {
                        loadControl.dismissLoading();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure, the cached list is graded and stored but stays the same list
                        // object, so the statuses change in place.
                        updateDB(courseListDatas, false);
                        CommonTools.showShortToast(ClassDetailActivity.this,
                                R.string.net_error);
                        Logger.v(TAG, "Get the score of course failed: " + statusCode);
                    }

                });

    }

    /**
     * 获取本地存储未提交的测试成绩
     */
    private JSONArray checkLocalScore(JSONArray array) {
        // With no cached courses, one entry with zero score, gate id and course id is sent.
        // Otherwise, only gates marked local inside courses marked local are sent. A JSONException
        // stops the loop and returns whatever entries were added before it.
        try {
            if (courseListDatas.isEmpty()) {
                JSONObject json = new JSONObject();
                json.put("score", 0);
                json.put("gateId", 0);
                json.put("courseId", 0);
                array.put(json);
            } else {
                for (CourseInfo course : courseListDatas) {
                    if (course.getIsLocal() == 1) {
                        for (GateInfo gate : course.getGates()) {
                            if (gate.getIslocal() == 1) {
                                JSONObject json = new JSONObject();
                                json.put("score", gate.getScore());
                                json.put("gateId", gate.getGateId());
                                json.put("courseId", gate.getCourseId());
                                array.put(json);
                            }
                        }
                    }
                }
            }
            Logger.i(TAG, "Will submit score:" + array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 更新数据
     */
    private void updateDB(ArrayList<CourseInfo> datas, boolean isUpdateDB) {

        // Grades each course's status from its gate scores, persists the list, and refreshes the
        // view. Status -1 means locked, 0 started, 1 all gates passed, 2 prize, and 3 or 4 passed
        // with exactly two or exactly one good gates.
        for (int i = 0; i < datas.size(); i++) {
            CourseInfo info = datas.get(i);
            ArrayList<GateInfo> gates = info.getGates();
            if (gates == null || gates.isEmpty()) {
                // A course without gates keeps its status and is skipped; later courses are still
                // graded, stored, redrawn and recounted.
                continue;
            }
            // A prize overrides the scores; otherwise a first gate below passScore locks the
            // course, and only a passing last gate counts as completion.
            if (info.isHasPrize()) {
                info.setStatus(2);
            } else if (gates.get(0).getScore() < GateInfo.passScore) {
                info.setStatus(-1);
            } else {
                // For example, with three gates all passing and two at goodScore or above,
                // judeHighScore returns 2 and the status is 3; with none at goodScore it returns 0
                // and the status is 1.
                if (gates.get(gates.size() - 1).getScore() >= GateInfo.passScore) {
                    int high = judeHighScore(gates);
                    if (high == 2) {
                        info.setStatus(3);
                    } else if (high == 1) {
                        info.setStatus(4);
                    } else {
                        info.setStatus(1);
                    }
                } else {
                    info.setStatus(0);
                }
            }

            // 第一门课程或前一门课程已完成时，本课程可开始学习

            if (info.getStatus() == -1) {
                if (i == 0) {
                    info.setStatus(0);
                } else {
                    // A locked course is opened when the one before it has a status of 1 or more.
                    // The previous course's status was already set in this same pass, unless it
                    // was skipped for having no gates.
                    CourseInfo preInfo = datas.get(i - 1);
                    if (preInfo.getStatus() >= 1) {
                        info.setStatus(0);
                    }
                }
            }

            // Clearing the local flag keeps the next checkLocalScore from resending these scores.
            info.setIsLocal(0);
        }

        // An empty cached list means nothing is stored for this class yet, so its rows are deleted
        // and reinserted; otherwise the existing rows are updated.
        if (courseListDatas.isEmpty()) {
            CourseDao.getInstanse().delete(classInfo.getClassId());
            CourseDao.getInstanse().insert(datas);
        } else {
            CourseDao.getInstanse().update(datas);
            ArrayList<String> userIdList = GateDao.getInstanse().queryUserIdList();
            // Gate rows are inserted only when the gate table holds nothing for the current user
            // id.
            if (userIdList.isEmpty() || !userIdList.contains(UserDataInfo.userId)) {
                Logger.v("ClassDetailFragment", "userIdList.isEmpty()" + UserDataInfo.userId);
                GateDao.getInstanse().insertGateList(datas);
            }

        }

        // Only a successful score merge replaces the shown list; the failure paths pass
        // courseListDatas itself and rely on the in-place status changes.
        if (isUpdateDB) {
            courseListDatas.clear();
            courseListDatas.addAll(datas);
        }
        // Assumes mHandler has already created the adapter, which holds because every path here
        // starts from getCourseListFromServer.
        courseAdapter.notifyDataSetChanged();
        updateClassTime();
    }

    /**
     * Last position the adapter drew with a status of 0 or more; updateClassTime compares showDays
     * with it for courses that have no gates.
     */
    private int unlockGateNum = 0;

    /**
     * 计算已完成状态的课程数目
     */
    private int getCourseFinishNum() {

        // Counts statuses of 1 or more, so prize and good-score courses (2, 3 and 4) count as
        // finished too.
        int size = courseListDatas.size();
        int count = 0;

        for (int i = 0; i < size; i++) {
            CourseInfo info = courseListDatas.get(i);
            if (info.getStatus() >= 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the number of gates at goodScore or above, but 0 as soon as any gate is below
     * passScore; gates after a failing one are not examined.
     */
    private int judeHighScore(ArrayList<GateInfo> gates) {
        int result = 0;
        for (int j = 0; j < gates.size(); j++) {
            GateInfo gate = gates.get(j);
            if (gate.getScore() < GateInfo.passScore) {
                result = 0;
                break;
            } else if (gate.getScore() >= GateInfo.goodScore) {
                result++;
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Locked courses only show the unlock dialog and never start a request.
        if (courseListDatas.get(position).getStatus() == -1) {
            dialog.showLoading();
        } else {
            // isClick blocks repeated taps while gate content loads. It is set back to true in the
            // Request21Info callback, or at once when the course has no gates.
            if (isClick) {
                isClick = false;
                courseAdapter.notifyDataSetChanged();
            } else {
                return;
            }
            // An analytics event is sent each time an unlocked course is opened.
            TpoAnalytics.onEvent(this, "Days21gateEvent");
            CourseInfo courseInfo = courseListDatas.get(position);
            if (courseInfo.getGates().isEmpty()) {
                CommonTools.showShortToast(this, R.string.net_error);
                isClick = true;
            } else {
                // The enter type is looked up per course and passed to the exam screen unchanged.
                int enterGateType = GateDao.getInstanse().queryEnterGateType(courseInfo.getCourseId());
                getItemContent(courseInfo.getGates().get(0), courseInfo, enterGateType);

            }

        }

    }

    @Override
    public void onClick(View v) {
        // Refresh shows the loading dialog and repeats the server fetch; its dismissal comes from
        // the failure handler or from the score upload's finish.
        switch (v.getId()) {
            case R.id.bt_refresh:
                loadControl.showLoading();
                getCourseListFromServer();
                break;
            case R.id.class_detail_btnClose:
                finish();
                break;
            case R.id.tv_cancel:
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                break;
        }

    }

    /**
     * Installs a callback on the shared Request21Info instance and then requests the content of
     * the first gate; a later call replaces the callback, so only the latest tap is answered.
     */
    private void getItemContent(GateInfo info, final CourseInfo course, final int enterGateType) {

        final Request21Info request = Request21Info.getInstance(this);
        request.setCallBack(new CallBackInterfaceZdy() {

            @SuppressWarnings("unchecked")
            @Override
            public Object callBack(Object... object) {
                // The first argument is a result code and the second a map holding "wordList"; any
                // code other than 0 only hides the loading dialog and clears the tap lock.
                int result = (Integer) object[0];
                loadControl.dismissLoading();
                if (result == 0) {
                    Map<String, Object> resultMap = (Map<String, Object>) object[1];
                    ArrayList<WordRecordInfo> list = (ArrayList<WordRecordInfo>) resultMap.get("wordList");
                    if (list == null || list.isEmpty()) {
                        CommonTools.showShortToast(ClassDetailActivity.this,
                                R.string.gate_net_error);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("classInfo", classInfo);
                        bundle.putString("courseName", course.getCourseName());
                        bundle.putString("courseDes", course.getCourseDes());
                        bundle.putString("videoUrl", course.getVideoUrl());
                        bundle.putParcelableArrayList("gateList", course.getGates());
                        bundle.putParcelableArrayList("wordList", list);
                        bundle.putParcelable("listening", course.getListening());
                        bundle.putInt("enterGateType", enterGateType);
                        Logger.v(TAG, "enterGateType = " + enterGateType);

                        Intent intent = new Intent();
                        intent.setClass(ClassDetailActivity.this, GateExamActivity.class);
                        intent.putExtras(bundle);

                        // Request code 1; onActivityResult checks only the result code.
                        startActivityForResult(intent, 1);
                    }

                }
                // Runs on every path of the callback, so a failed or empty load does not leave the
                // list blocked.
                isClick = true;
                return null;
            }
        });
        loadControl.setProMessage("请求题目信息...");
        // Class id 7 uses the word-gate request; all other classes use the general gate request.
        if (7 == classInfo.getClassId()) {
            loadControl.showLoading();
            request.getWordGateContent(info);
        } else {
            loadControl.showLoading();
            request.getGateContent(info);
        }

    }

    /**
     * Draws one row per course: the background and number come from the status and showDays, and
     * the three gate icons come from the first three gate scores.
     */
    class MyCourseAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return courseListDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return courseListDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent and reused through convertView, so every
                // branch below has to reset visibility and backgrounds for the row it draws.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_course2, null);
            }

            TextView course_name = (TextView) convertView.findViewById(R.id.course_name);//课程名
            TextView course_num = (TextView) convertView.findViewById(R.id.course_num);//第几课
            TextView course_des = (TextView) convertView.findViewById(R.id.course_des);//课程介绍
            course_des.setVisibility(View.GONE);

            ImageView course_gate1 = (ImageView) convertView.findViewById(R.id.course_gate1);//三道题
            ImageView course_gate2 = (ImageView) convertView.findViewById(R.id.course_gate2);
            ImageView course_gate3 = (ImageView) convertView.findViewById(R.id.course_gate3);

            RelativeLayout item_course_right_layout = (RelativeLayout) convertView.findViewById(R.id.item_course_left);

            CourseInfo info = courseListDatas.get(position);
            // The description is shown in place of the name unless it is empty or the literal text
            // "null".
            if (info.getCourseDes().isEmpty() || info.getCourseDes().equalsIgnoreCase("null")) {
                course_name.setText(info.getCourseName());
            } else {
                course_name.setText(info.getCourseDes());
            }

            // Locked rows up to today's index get the planned background and their number; later
            // locked rows hide the number.
            if (info.getStatus() == -1) {// 做题未做满
                if (position <= showDays) {
                    item_course_right_layout.setBackgroundResource(R.drawable.item_course_nostart_plan);
                    course_num.setVisibility(View.VISIBLE);
                    course_num.setText(position + 1 + "");
                } else {
                    item_course_right_layout.setBackgroundResource(R.drawable.item_course_nostart);
                    course_num.setVisibility(View.GONE);
                }
                course_gate1.setVisibility(View.GONE);//三道题隐藏
                course_gate2.setVisibility(View.GONE);
                course_gate3.setVisibility(View.GONE);
            } else if (info.getStatus() >= 0) {// 已开始未完成或已经完成
                // Prize courses use the finished background and show no gate icons.
                if (info.getStatus() == 2) {
                    item_course_right_layout.setBackgroundResource(R.drawable.item_course_finish);

                    course_gate1.setVisibility(View.GONE);
                    course_gate2.setVisibility(View.GONE);
                    course_gate3.setVisibility(View.GONE);
                } else {
                    item_course_right_layout.setBackgroundResource(R.drawable.item_course_going);
                    course_gate1.setVisibility(View.VISIBLE);
                    course_gate2.setVisibility(View.VISIBLE);
                    course_gate3.setVisibility(View.VISIBLE);
                    // 第一次练习
                    if (info.getGates().isEmpty() || info.getGates().get(0).getScore() < GateInfo.passScore) {
                        course_gate1.setBackgroundResource(R.drawable.item_course_gate_undo);
                        course_gate2.setBackgroundResource(R.drawable.item_course_gate_undo);
                        course_gate3.setBackgroundResource(R.drawable.item_course_gate_undo);
                    } else {
                        if (info.getGates().get(0).getScore() >= GateInfo.goodScore) {
                            course_gate1.setBackgroundResource(R.drawable.item_course_gate_good);
                        } else if (info.getGates().get(0).getScore() >= GateInfo.passScore) {
                            course_gate1.setBackgroundResource(R.drawable.item_course_gate_normal);
                        } else {
                            course_gate1.setBackgroundResource(R.drawable.item_course_gate_undo);
                        }
                        // This branch reads gates 1 and 2, so any course whose first gate passes
                        // must hold at least three gates.
                        if (info.getGates().get(1).getScore() >= GateInfo.goodScore) {
                            course_gate2.setBackgroundResource(R.drawable.item_course_gate_good);
                        } else if (info.getGates().get(1).getScore() >= GateInfo.passScore) {
                            course_gate2.setBackgroundResource(R.drawable.item_course_gate_normal);
                        } else {
                            course_gate2.setBackgroundResource(R.drawable.item_course_gate_undo);
                        }
                        if (info.getGates().get(2).getScore() >= GateInfo.goodScore) {
                            course_gate3.setBackgroundResource(R.drawable.item_course_gate_good);
                        } else if (info.getGates().get(2).getScore() >= GateInfo.passScore) {
                            course_gate3.setBackgroundResource(R.drawable.item_course_gate_normal);
                        } else {
                            course_gate3.setBackgroundResource(R.drawable.item_course_gate_undo);
                        }
                    }
                }

                course_num.setVisibility(View.VISIBLE);
                course_num.setText(position + 1 + "");
                // Assigned as a side effect of drawing, so the value depends on which rows were
                // drawn most recently.
                unlockGateNum = position;
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any loading dialog that is still showing before the activity is torn down.
        loadControl.dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onPostTaskFinish() {

    }

    @Override
    public void onGetTaskFinish() {

    }

}
