/*
 * Shows the signed-in user's list of classes and keeps it in step with the server. onCreateView
 * inflates the root view once and reuses it, and onResume rebuilds the list from the local
 * ClassDao cache before asking the server for the current classes, sometimes after a token check.
 * A successful response can replace the cache, keep only the classes marked as the user's own,
 * work out each one's current-lesson text and request task info. Task and animation callbacks then
 * flag classes with new tasks. mDatas, mAdapter, isTokenExpired and the static
 * Constants.isFirstStartAppToDayFragment flag are shared across these steps.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.ClassDao;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.JJForecastDao;
import com.jalrodex.tpo.data.database.TaskInfoDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.CourseInfo;
import com.jalrodex.tpo.entiy.TaskInfo;
import com.jalrodex.tpo.requestData.LoginService;
import com.jalrodex.tpo.requestData.Request21Info;
import com.jalrodex.tpo.requestData.RequestLogin;
import com.jalrodex.tpo.requestData.RequestTaskInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.practice.ClassAddActivity;
import com.jalrodex.tpo.ui.home.practice.ClassDetailActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;
import com.jalrodex.tpo.utils.LoadDialog;
import com.jalrodex.tpo.utils.StrOperateUtil;
import com.jalrodex.tpo.view.callback.LoginFinishCallBackListener;
import com.jalrodex.tpo.view.callback.TaskAnimationListener;
import com.jalrodex.tpo.view.callback.TaskFinishListener;
import com.jalrodex.tpo.widgets.RoundProgressBar;
import com.jalrodex.tpo.widgets.TaskDialogAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * package    com.jalrodex.tpo.ui.home
 * todo       21堂课页面
 */
public class DayFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, TaskAnimationListener , TaskFinishListener,LoginFinishCallBackListener {
    /**
     * Tag for most Logger calls here; some calls pass the literal "DayFragment" instead.
     */
    private static final String TAG = "DayFragment";
    /**
     * 根视图
     */
    private View rootView;
    /**
     * 课程列表
     **/
    private ListView lv_class;
    /**
     * Class type value that changes handling in several places: status comes from JJForecastDao,
     * the progress color cycles by row position, and deleteExpired checks such classes for a date
     * prefix.
     */
    public static final String JJType = "1";
    /**
     * Set in checkToken, which reads the stored user name and password through it.
     */
    private UserInfoDao userDao;
    /**
     * 适配器
     **/
    private ClassAdapter mAdapter;

    /** 加载效果 **/
    private LoadDialog loadControl;

    /**
     * 数据源/list
     **/
    private ArrayList<ClassInfo> mDatas;

    /**
     * 异常重新加载控件
     **/
    private TextView btRefresh;

    /**
     * Shown with layout_noclass only when a successful fetch leaves the adapter with no rows.
     */
    private ImageView img_noclass;

    /**
     * Set only when checkToken finds stored credentials; gotoReLogin depends on it.
     */
    private LoginService loginService;

    /**
     * Result of the last token check, false until a check reports expiry. While true, the add
     * button sends the user to LoginActivity instead of ClassAddActivity.
     */
    private boolean isTokenExpired;

    /**
     * Taken from CacheManager in initView; every use is guarded against null.
     */
    private TaskInfoDao taskInfoDao;

    /**
     * add按钮
     */
    private Button btnAdd;
    private RelativeLayout layout_noclass;
    /**
     * Image options built in initView: a placeholder for loading and for empty URIs, with memory
     * and disk caching.
     */
    private DisplayImageOptions options;
    /**
     * 创建一个页面
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating only once lets later onCreateView calls reuse the same view, so the widget
        // fields set in initView stay bound to what is shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_day, container, false);
            initTitle(rootView);
            initView(rootView);
        }

        // A reused rootView can still be attached to the previous container, and a view that
        // already has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, including when the root view is reused.
        initCreatData();
        return rootView;
    }

    /**
     * Runs every time the fragment returns to the foreground, so coming back from class detail or
     * class add always reloads the cached list and then refreshes it from the server.
     */
    @Override
    public void onResume() {
        // 更新UI，从服务器拉取数据
        initData();
        super.onResume();
    }

    /**
     * 初始化标题
     */
    private void initTitle(View view){
        // Both title buttons are hidden; only the title text is shown.
        Button btBack = (Button) view.findViewById(R.id.bt_left);
        Button btRight = (Button) view.findViewById(R.id.bt_right);
        TextView title = (TextView) view.findViewById(R.id.title_content);
        btBack.setVisibility(View.GONE);
        btRight.setVisibility(View.GONE);
        title.setText(R.string.challenge);
    }


    /**
     * 初始化所有控件
     */
    private void initView(View view) {
        btRefresh = (TextView) view.findViewById(R.id.bt_refresh);
        lv_class = (ListView) view.findViewById(R.id.lv_class);
        btnAdd = (Button) view.findViewById(R.id.bt_add);
        img_noclass = (ImageView) view.findViewById(R.id.img_noclass);
        layout_noclass = (RelativeLayout) view.findViewById(R.id.layout_noclass);
        btRefresh.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        lv_class.setOnItemClickListener(this);
        // The dialog is created and dismissed at once so it starts hidden. initLoginedData shows
        // it when there is nothing cached, and the onFinish of the class request, a refresh click
        // or onDestroyView hides it.
        loadControl = new LoadDialog(getActivity(), getString(R.string.load_resource));
        loadControl.dismissLoading();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_icon_class1)
                .showImageForEmptyUri(R.drawable.bg_icon_class1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
        // Registers this fragment with two singletons, so task results and the end of the task
        // dialog animation come back through the listener methods below.
        taskInfoDao = (TaskInfoDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.TASK);
        TaskDialogAnimation.getInstance(getActivity()).setOnFinishListener(this);
        RequestTaskInfo.getInstance(getActivity()).setOnTaskFinishListener(this);
    }

    /**
     * 判断是否需要显示新任务
     * 从taskInfoDao检查
     */
    private void checkShowNewTask(){
        // Each stored task's class id flags the matching class, so its row shows the new-task icon
        // after the adapter is refreshed.
        if (taskInfoDao != null) {
            ArrayList<TaskInfo> taskList = taskInfoDao.queryClassId();
            for (int i = 0; i < taskList.size(); i++) {
                int classId = taskList.get(i).getClassId();
                checkShowNewTaskAfterAnimation(classId);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Id -1 flags nothing. The loop stops at the first class with the id, so only one row per id
     * is flagged, and the adapter is refreshed in every case.
     */
    private void checkShowNewTaskAfterAnimation(int classId){
        if (classId != -1) {
            for (int j = 0; j < mDatas.size(); j++) {
                if (mDatas.get(j).getClassId() == classId) {
                    mDatas.get(j).setHasTask(true);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 创建时获取数据
     */
    private void initCreatData() {
        // On the first start nothing happens here, because initData in onResume clears the flag
        // and runs the token check. On any other start the check runs now, and onResume still
        // sends its own class request.
        if(Constants.isFirstStartAppToDayFragment){
            // 登录后首次启动应用
        }else{
            checkToken();
        }
    }

    /**
     * 刷新数据
     */
    private void initData() {
        // The cached list and the adapter are built first, so that mDatas and mAdapter exist
        // before the server callbacks below read them.
        initLoginedData();
        if(Constants.isFirstStartAppToDayFragment){
            Constants.isFirstStartAppToDayFragment=false;
            checkToken();
        }else{
            getMyClassFromServer();
        }

    }


    /**
     * 初始化登录后的课程数据
     */
    private void initLoginedData() {
        // A new list and a new adapter on each call, so a row selected earlier is no longer
        // highlighted.
        mDatas = new ArrayList<>();
        mDatas.addAll(ClassDao.getInstanse().getMyClassList());

        setClassPorDes();
        mAdapter = new ClassAdapter();
        lv_class.setAdapter(mAdapter);

        // The loader appears only when nothing is cached; with cached classes the rows are shown
        // at once while the request runs.
        if (mDatas.isEmpty()) {
            loadControl.showLoading();
        }
        if (!mDatas.isEmpty()) {
            checkShowNewTask();
        }
    }
    /**
     * 检查token是否过期
     */
    private void checkToken() {
        // With both a stored name and a stored password the server is asked whether the token has
        // expired; otherwise the classes are requested directly.
        userDao = (UserInfoDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.USERINFO);
        UserDataInfo user = userDao.query();
        String name = user.getUserName();
        String password = user.getPassWord();
        // The token is checked only when both a user name and a password are stored. Otherwise the
        // classes are fetched without a check and isTokenExpired keeps its current value.
        if (name != null && !name.isEmpty() && password != null && !password.isEmpty()) {
            loginService = LoginService.getInstance(getActivity());
            RequestLogin.getInstance(getActivity()).checkToken(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // A body without an "expired" field gives false from optBoolean and counts as
                    // a valid token, so classes are fetched. On expiry a toast is shown, the login
                    // screen opens and no class request is sent. A body that is not JSON is only
                    // logged, with no class request either.
                    String content = new String(bytes);
                    Logger.v(TAG, "content = " + content);
                    try {
                        JSONObject jObj = new JSONObject(content);
                        boolean isExpired = jObj.optBoolean("expired");
                        isTokenExpired = isExpired;
                        if (isExpired) {
                            CommonTools.showShortToast(getActivity(), R.string.token_expired);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            getMyClassFromServer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // If the check itself fails, the classes are requested anyway and
                    // isTokenExpired keeps its previous value.
                    getMyClassFromServer();
                }
            });
        } else {
            getMyClassFromServer();
        }
    }

    /**
     * 获取我的课程列表
     */
    private void getMyClassFromServer() {
        // Requests the class list; the success, failure and finish callbacks all update mDatas,
        // the list and the visibility of the empty and refresh views.
        Request21Info.getInstance(getActivity()).getMyClassContent(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //解析数据
                if (responseBody != null) {
                    // A null body skips the whole branch, including the visibility updates;
                    // onFinish still runs.
                    String resCode = new String(responseBody);
                    ArrayList<ClassInfo> result = JsonParse.parseClassInfo(resCode);
                    // An empty parse result leaves the cache and mDatas unchanged. Otherwise the
                    // count decides: mDatas holds only the user's own classes and is compared with
                    // the full parsed list. For example, 3 cached and 3 parsed returns at once,
                    // skipping the visibility updates and checkShowNewTask below, while 3 cached
                    // and 4 parsed deletes the cache, clears mDatas and stores the 4.
                    if (!result.isEmpty()) {
                        //刷新界面
                        if (!mDatas.isEmpty() && mDatas.size() == result.size()) {
                            //当前已有数据与请求数据数量一致，不处理
                            return;
                        }

                        //保存新数据
                        if (!mDatas.isEmpty()){
                            //如果已有课程信息，更新列表
                            ClassDao.getInstanse().delete();
                            mDatas.clear();
                        }
                        // The cache gets every parsed class, but mDatas below gets only those
                        // whose isMine is true.
                        ClassDao.getInstanse().insert(result);

                        ArrayList<ClassInfo> myClass = new ArrayList<ClassInfo>();
                        if (result != null) {
                            for (ClassInfo info : result) {
                                if(info.isMine()){
                                    myClass.add(info);
                                }
                            }
                        }

                        // Descriptions are rebuilt for the new list before task info is requested
                        // for it; the task result comes back through the listeners registered in
                        // initView.
                        mDatas.addAll(myClass);
                        setClassPorDes();
                        /**获取任务*/
                        RequestTaskInfo.getInstance(getActivity()).getTaskInfo(getActivity(),mDatas);
                    }

                    // The adapter count is mDatas.size(), so a response whose classes are all not
                    // the user's own still shows the empty-state views.
                    if(mAdapter.getCount() == 0){
                        layout_noclass.setVisibility(View.VISIBLE);
                        img_noclass.setVisibility(View.VISIBLE);
                    }else{
                        layout_noclass.setVisibility(View.GONE);
                        img_noclass.setVisibility(View.GONE);
                    }
                    // A good response always hides the refresh button and shows the list.
                    btRefresh.setVisibility(View.INVISIBLE);
                    lv_class.setVisibility(View.VISIBLE);
                    checkShowNewTask();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e("DayFragment", "GET class failed" + statusCode);
                // On failure the refresh button takes the place of the list only if nothing is
                // cached; cached rows stay visible.
                if (mDatas.isEmpty()) {
                    lv_class.setVisibility(View.INVISIBLE);
                    btRefresh.setVisibility(View.VISIBLE);
                } else {
                    btRefresh.setVisibility(View.INVISIBLE);
                    lv_class.setVisibility(View.VISIBLE);
                }
                layout_noclass.setVisibility(View.GONE);
                img_noclass.setVisibility(View.GONE);
            }

            // Runs after both success and failure, so the loader is always dismissed and each
            // class's status is worked out from whatever mDatas holds at that point.
            @Override
            public void onFinish() {
                //删除加载进度
                loadControl.dismissLoading();
                //设置数据逻辑
                setClassStatus(mDatas);
                super.onFinish();
            }
        });
    }

    /**
     * 删除过期的机经课程
     *
     * @param result
     */
    @SuppressWarnings("deprecation")
    private ArrayList<ClassInfo> deleteExpired(ArrayList<ClassInfo> result) {
        // Removes classes of type JJType whose name starts with a yyyy-MM-dd date earlier than
        // today. Other types, names shorter than ten characters and prefixes that fail to parse
        // are kept. The same list is changed and returned, and null or empty input comes back as
        // it is.
        if (result == null || result.isEmpty()) {
            return result;
        }
        ClassInfo classInfo;
        ArrayList<ClassInfo> deleteList = new ArrayList<ClassInfo>();
        for (int i = 0; i < result.size(); i++) {
            classInfo = result.get(i);
            if (!JJType.equals(classInfo.getClassType())) {
                //非机经课程不判断过期
                continue;
            }
            String name = classInfo.getClassName();
            if (name == null || name.length() < 10) {
                //课程名字不规范
                continue;
            }
            //判断日期
            name = name.substring(0, 10);
            try {
                Date nowdate = new Date();
                // Formatting today's date and parsing it back cuts the time of day, so a class
                // dated today is not after now and is kept; only earlier dates are removed.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date d = df.parse(name);
                Date now = df.parse(df.format(nowdate));
                if (now.after(d)) {
                    Logger.v(TAG, "移除日期：" + name);
                    deleteList.add(classInfo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!deleteList.isEmpty()) {
            // Matches are gathered during the loop and removed afterwards, so the index-based loop
            // is never thrown off by its own removals.
            result.removeAll(deleteList);
        }
        return result;
    }

    /**
     * 获取活动课程完成数量
     *
     * @param courseList
     * @return
     */
    private int getCourseFinishNum(
            ArrayList<CourseInfo> courseList) {
        // A course counts as finished when its status is 1 or more; statuses 2, 1, 0, 0 give 2.
        int count = 0;
        for (int i = 0; i < courseList.size(); i++) {
            if (courseList.get(i).getStatus() >= 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 设置准备好课程描述
     */
    private void setClassPorDes() {
        // For each class the number of finished courses is used as the index of the current
        // course. With 2 of 21 finished, the third course's name and description follow the
        // "current" prefix. A class with no courses, or with all courses finished, keeps its
        // previous text unless the finished count is exactly 21.
        int classSize = mDatas.size();
        for (int i = 0; i < classSize; i++) {
            ClassInfo classInfo = mDatas.get(i);
            ArrayList<CourseInfo> list = CourseDao.getInstanse().getAllCourse(classInfo.getClassId());
            int count = getCourseFinishNum(list);
            if (!list.isEmpty() && list.size() > count) {
                String des = list.get(count).getCourseDes();
                // A description stored as the text "null" is shown as empty.
                if (des.equals("null")) {
                    des = "";
                }

                // getString needs the fragment attached to its activity; when it is not, the
                // description is left as it was.
                if(isAdded()) {             // 判断fragment与activity是否关联
                    StringBuffer buffer = new StringBuffer().append(getString(R.string.class_current)).append(" ").append(list.get(count).getCourseName()).append(des);
                    mDatas.get(i).setClassCurrentProDes(buffer.toString());
                }
            }
            // When 21 courses are finished, the finished text replaces any description set above.
            if (count == 21 && isAdded()) {
                mDatas.get(i).setClassCurrentProDes(getString(R.string.class_current_finish));
            }
        }
    }

    /**
     * 点击进入课程详情
     **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the task dialog animation plays.
        if(TaskDialogAnimation.IsPlayAnimation)
        {
            // 动画播放过程中不可以操作
        }else{
            if (position > mDatas.size()) {
                Logger.e("DayFragment", "Class item click fail : IndexOutOfBoundsException, index:" + position + "data size:" + mDatas.size());
                return;
            }
            // Highlights the tapped row; the new background is drawn on the next getView.
            mAdapter.setSelectedPosition(position);//选中的当前position
            mAdapter.notifyDataSetChanged();

            ClassInfo info = mDatas.get(position);
            Intent intent = new Intent();
            // The whole ClassInfo travels to ClassDetailActivity as the extra "classInfo".
            intent.putExtra("classInfo", info);
            //当前的这个课程是否有任务，有则更新新任务标记
            if (taskInfoDao != null) {
                ArrayList<TaskInfo> taskList = taskInfoDao.queryClassId();
                for (int i = 0; i < taskList.size(); i++) {
                    if (taskList.get(i).getClassId() == info.getClassId()) {
                        taskInfoDao.updateNewTaskTag(info.getClassId());
                        break;
                    }
                }
            }
            //数据采集
            TpoAnalytics.onEvent(getActivity(), "Days21CourseEvent");
            intent.setClass(getActivity(), ClassDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 计算听力天数
     *
     * @param listenNum
     * @return
     */
    public int countListenDays(int listenNum, Context context) {
        // Counts listening days in a row, using the count and the time of the last save from
        // SharedPreferences. No stored time starts the count at 1. The same day returns the stored
        // count. Another day within Constants.TIMES_TAMP_INTERVAL adds 1 to it, and a longer gap
        // resets it to 1. Every branch except the same-day one saves the new count and the current
        // time; listenNum of 0 or less returns 0 and changes nothing.
        int count = 0;
        if (listenNum > 0) {
            long currentTime = System.currentTimeMillis();
            long oldTime = SharedPreferencesTools.readListenTime(context);
            //读取听力天数
            if (oldTime == 0) {
                count = 1;
                SharedPreferencesTools.saveListenDays(context, count);
                SharedPreferencesTools.saveListenTime(context, currentTime);

            } else {
                if(CommonTools.isSameDayOfMillis(oldTime, currentTime)){
                    count = SharedPreferencesTools.readListenDays(context);
                }
                else{
                    // temp is only logged; the comparison below works out the same difference
                    // again.
                    long temp = currentTime - oldTime;
                    Logger.v(TAG, "temp = " + temp + "  stand = " + Constants.TIMES_TAMP_INTERVAL);
                    if (currentTime - oldTime > Constants.TIMES_TAMP_INTERVAL) {
                        count = 1;
                        SharedPreferencesTools.saveListenDays(context, 1);
                        SharedPreferencesTools.saveListenTime(context, currentTime);
                    } else {
                        count = SharedPreferencesTools.readListenDays(context)+1;
                        SharedPreferencesTools.saveListenDays(context, count);
                        SharedPreferencesTools.saveListenTime(context, currentTime);
                    }
                }
            }

        }
        return count;
    }

    @Override
    public void onClick(View view) {
        // Like item clicks, button clicks are ignored while the task dialog animation plays.
        if(TaskDialogAnimation.IsPlayAnimation){
            // 动画播放过程中不可以操作
        }else{
            switch (view.getId()) {
                case R.id.bt_refresh:
                    // The loader shown here is dismissed by the request's onFinish.
                    loadControl.showLoading();
                    getMyClassFromServer();
                    break;
                case R.id.bt_add:
                    // Uses the last token check result; no new request is sent.
                    if (isTokenExpired) {                        //当登录令牌过期，点击添加课程按钮，提示用户重新登录
                        CommonTools.showShortToast(getActivity(), R.string.token_expired);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        //用intent给isLoadServer赋值，用以区分是否被用户手动点击更新课程列表操作！
                        intent.putExtra("isLoadServer", 0);
                        intent.setClass(getActivity(), ClassAddActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }


    }


    /**
     * 资源释放
     */
    @Override
    public void onDestroyView() {
        //删除加载进度
        loadControl.dismissLoading();
        // The loader is closed so it does not outlive the view; rootView is kept and reused by the
        // next onCreateView.
        super.onDestroyView();
    }

    /**
     * 设置课程状态
     */
    private void setClassStatus(ArrayList<ClassInfo> mDatas) {
        // The parameter hides the field of the same name. Each class goes to JJForecastDao or
        // CourseDao depending on whether its type is JJType, and the list is then redrawn.
        if (mDatas == null || mDatas.isEmpty())
            return;
        for (int i = 0; i < mDatas.size(); i++) {
            if (JJType.equals(mDatas.get(i).getClassType())) {
                JJForecastDao.getInstanse().getJJClassStatusById(mDatas.get(i));
            } else {
                CourseDao.getInstanse().getClassStatusById(mDatas.get(i));
            }
        }
        //更新ui
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 登录过期重新登录
     */
    private void gotoReLogin() {
        // Logs out locally, shows a toast and opens LoginActivity; it relies on loginService
        // having been set in checkToken.
        loginService.gotoLogoutLocal();
        Toast.makeText(getActivity(), R.string.token_overdue, Toast.LENGTH_SHORT)
                .show();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }
    /**
     * 登录成功
     *
     * @param user
     */

    @Override
    public void onLoginSuccess(UserDataInfo user) {
    }

    /**
     * 登录失败
     *
     * @param errorMessage
     */

    @Override
    public void onLoginFailed(String errorMessage) {
        // Any login failure reported to this fragment leads to a local logout and the login
        // screen.
        gotoReLogin();
    }

    @Override
    public void onRegisterFailed(String message) {

    }

    @Override
    public void onTaskGetAnimationFinish(int classid) {
        // When the task dialog animation for a class ends, that class is flagged so its row shows
        // the new-task icon.
        checkShowNewTaskAfterAnimation(classid);
    }

    @Override
    public void onGetTaskFinish() {

    }

    @Override
    public void onTaskFinishAnimation(ArrayList<String> strList) {

    }

    @Override
    public void onPostTaskFinish() {

    }

    /**
     * 课程列表的适配器
     **/
    class ClassAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; a new adapter from initLoginedData starts at -1 again.
         */
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every widget state below is set in both branches;
            // otherwise a reused row would keep the previous class's background, icon or
            // visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_class2, parent, false);
            }

            TextView className = (TextView) convertView.findViewById(R.id.class_name);
            TextView classNext = (TextView) convertView.findViewById(R.id.class_next);
            TextView classType = (TextView) convertView.findViewById(R.id.class_type);
            ImageView img_class = (ImageView) convertView.findViewById(R.id.class_icon);
            ImageView img_task = (ImageView) convertView.findViewById(R.id.class_imgTask);
            RoundProgressBar rpb_progress = (RoundProgressBar) convertView.findViewById(R.id.class_round_progress);
            RelativeLayout layout= (RelativeLayout) convertView.findViewById(R.id.class_layout);
            // Styling is applied on each bind; with a maximum of 100, getFinishProgress is drawn
            // as a value out of 100.
            rpb_progress.setCricleColor(Color.parseColor("#EBEDEE"));
            rpb_progress.setRoundWidth(7.0F);
            rpb_progress.setMax(100);

            if (position == selectedPosition) {
                layout.setBackgroundResource(R.drawable.bg_item_course_blue);
            } else {
                layout.setBackgroundResource(R.drawable.bg_item_course_white);
            }

            ClassInfo info = mDatas.get(position);
            className.setText(info.getClassName());

            // The type label is the JJ label for JJType, the grammar label when a class name
            // contains "长难句", and the listening label otherwise.
            if (JJType.equals(info.getClassType())) {
                classType.setText(" " + getString(R.string.class_type_jj));
            }else{
                if(info.getClassName().contains("长难句")){
                    classType.setText(" " + getString(R.string.class_type_grammar));
                }
                else {
                    classType.setText(" " + getString(R.string.class_type_tpoListen));
                }
            }

            int progressColor = Color.parseColor("#aedd8c");
            // JJType classes cycle through three colors by row position, so rows 0, 3 and 6 match.
            // Other classes take a color by class id 1 to 8, and any other id keeps the default
            // set above.
            if (JJType.equals(info.getClassType())) {
                int p = position % 3;
                switch (p) {
                    case 0:
                        progressColor = Color.parseColor("#aedd8c");
                        break;
                    case 1:
                        progressColor = Color.parseColor("#9f87dc");
                        break;
                    case 2:
                        progressColor = Color.parseColor("#f7a1a1");
                        break;
                    default:
                        break;
                }
            } else {
                switch (info.getClassId()) {
                    case 1:
                        progressColor = Color.parseColor("#65d1f9");
                        break;
                    case 2:
                        progressColor = Color.parseColor("#e9aae0");
                        break;
                    case 3:
                        progressColor = Color.parseColor("#ffa728");
                        break;
                    case 4:
                        progressColor = Color.parseColor("#f7a1a1");
                        break;
                    case 5:
                        progressColor = Color.parseColor("#9f89ce");
                        break;
                    case 6:
                        progressColor = Color.parseColor("#7eddbb");
                        break;
                    case 7:
                        progressColor = Color.parseColor("#4e87bd");
                        break;
                    case 8:
                        progressColor = Color.parseColor("#e472d0");
                        break;
                    default:
                        break;
                }
            }
            rpb_progress.setCricleProgressColor(progressColor);
            rpb_progress.setProgress(info.getFinishProgress());

            // The text after the first ':' (from the index returned by getFirstIndexSeparator plus
            // one to the end) is drawn in a fixed blue, and an empty or null description hides the
            // line but keeps its space.
            String proDes =mDatas.get(position).getClassCurrentProDes();
            if (proDes != null && !proDes.isEmpty()) {
                int index = StrOperateUtil.getFirstIndexSeparator(proDes, ':');
                SpannableString sp = new SpannableString(proDes);
                sp.setSpan(new ForegroundColorSpan(Color.argb(255, 140, 192, 242)), index + 1, proDes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                classNext.setText(sp);
                classNext.setVisibility(View.VISIBLE);
            } else {
                classNext.setVisibility(View.INVISIBLE);
            }

            //设置图片
            String iconUrl = info.getClassIcon();
            // An empty URL or the text "null" falls back to a bundled asset image.
            if (TextUtils.isEmpty(iconUrl) || iconUrl.equalsIgnoreCase("null")) {
                iconUrl = "assets://bg_icon_class1.png";
            }
            ImageLoader.getInstance().displayImage(iconUrl, img_class, options);

            //显示新任务提醒
            if (info.isHasTask()) {
                img_task.setVisibility(View.VISIBLE);
            } else {
                img_task.setVisibility(View.GONE);
            }
            return convertView;
        }


        /**
         * Only stores the position; the caller must call notifyDataSetChanged for the highlight to
         * show.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

}
