/*
 * Drives login and registration against the server through RequestLogin and reports the outcome to
 * one LoginFinishCallBackListener. When a login response carries a user object, the password is
 * stored through the user DAO and the parsed user is kept. The service then registers itself as
 * the listen-record finish listener and runs collectData. collectData uploads the local listen
 * counts, and the upload's callback opens the chat connection, which then requests listen-record
 * time. Login success reaches the listener only from onGetListenRecordFinish, and a registration
 * with status 1 chains straight into login with the same credentials. The other methods open
 * follow-up screens by login origin or account type, and gotoLogoutLocal wipes the cached user,
 * tasks, statistics, courses and spoken audio.
 */
package com.jalrodex.tpo.requestData;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.chat.ChatService;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.CourseDao;
import com.jalrodex.tpo.data.database.TaskInfoDao;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.entiy.ClassInfo;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.tools.BDPushTool;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.GateOperationStatistics;
import com.jalrodex.tpo.tools.JsonParse;
import com.jalrodex.tpo.tools.ListenRecordStatistics;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.home.HostActivity;
import com.jalrodex.tpo.ui.home.practice.ClassAddActivity;
import com.jalrodex.tpo.ui.home.practice.ClassDetailActivity;
import com.jalrodex.tpo.ui.home.practice.SentenceActivity;
import com.jalrodex.tpo.ui.home.practice.WordActivity;
import com.jalrodex.tpo.ui.jj.ForecastActivity;
import com.jalrodex.tpo.ui.login.BindAppPassPortActivity;
import com.jalrodex.tpo.ui.login.SyncAccountActivity;
import com.jalrodex.tpo.ui.study.VocabularyPracticeActivity;
import com.jalrodex.tpo.ui.study.VocabularyResultActivity;
import com.jalrodex.tpo.ui.study.pigai.SpokenJJListActivity;
import com.jalrodex.tpo.utils.TimeUtil;
import com.jalrodex.tpo.view.callback.ListenRecordFinishListener;
import com.jalrodex.tpo.view.callback.LoginFinishCallBackListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 处理登录服务的类
 * <p>
 * 1 处理登录 （包括登录成功回去用户收听记录和学习任务记录）2 处理注册
 */
public class LoginService implements ListenRecordFinishListener {
    private static final String TAG = "LoginService";

    /**
     * Process-wide single instance made on the first getInstance call; the Context passed then is
     * kept, and contexts passed to later calls are ignored.
     */
    private static LoginService mInstance;
    /**
     * Compared with the server's "status" field and with the state in postListen's callback;
     * LoginFailed is also the default when "status" is absent.
     */
    public static final int LoginSuccess = 0;
    public static final int LoginFailed = -1;

    private Context context;
    private RequestLogin requestLogin;
    /**
     * User parsed from the last login response that had a user object; onGetListenRecordFinish
     * hands it to the listener, and it is null until such a response has been handled.
     */
    private UserDataInfo userInfo;
    /**
     * One listener is held, and setOnLoginFinishListener replaces any earlier one; the response
     * handlers call it directly, so it must be set before gotoLogin or gotoRegister.
     */
    private LoginFinishCallBackListener mlistener;


    private LoginService(Context context) {
        this.context = context;
        init();
    }

    /**
     * Looks up the RequestLogin singleton once, using the stored context.
     */
    private void init() {
        if (requestLogin == null) {
            requestLogin = RequestLogin.getInstance(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LoginService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginService(context);
        }
        return mInstance;
    }

    /**
     * 设置接口LoginFinishCallBackListener
     *
     * @param listener
     */
    public void setOnLoginFinishListener(LoginFinishCallBackListener listener) {
        mlistener = listener;
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void gotoLogin(final String username, final String password) {
        // The request is asynchronous; its result arrives in onSuccess or onFailure below, on the
        // handler's thread.
        requestLogin.login(username, password, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] content) {
                if (content != null) {
                    // Decoded with the platform default charset.
                    String txtContent = new String(content);
                    try {
                        JSONObject json = new JSONObject(txtContent);
                        Logger.v(TAG, "content = " + txtContent);
                        // A present, non-null "user" key is the only path to login success; any
                        // other body falls into the status/message branch.
                        if (json.has("user") && !json.isNull("user")) {
                            UserDataInfo userInfo = JsonParse.parseUserInfo(txtContent);
                            // The typed password is set on the parsed user before
                            // updateUserPassWord writes it to the user table.
                            userInfo.setPassWord(password);
                            UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
                            userDao.updateUserPassWord(userInfo);
                            // Kept in the field so that onGetListenRecordFinish can report it
                            // later.
                            LoginService.this.userInfo = userInfo;
                            // 收听记录获取完成后回调登录成功
                            ListenRecordStatistics.setOnListenRecordFinishListener(LoginService.this);
                            // Runs after the listener registration above, so a listen-record
                            // finish raised by the work it starts is delivered to this instance.
                            collectData(userInfo);
                        } else {
                            int status = json.optInt("status", LoginFailed);
                            if (status == LoginSuccess) {
                                String msg = json.getString("message");
                                // Messages longer than 20 characters are replaced by the generic
                                // network-error text; a 25-character server message shows as
                                // R.string.net_error, while a 12-character one is shown unchanged.
                                if (msg.length() > 20) {
                                    msg = context.getString(R.string.net_error);
                                }
                                mlistener.onLoginFailed(msg);
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON error, including a missing "message" key that makes getString
                        // throw, is reported as a network error.
                        mlistener.onLoginFailed(context.getString(R.string.net_error));
                    }
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // HTTP error statuses and connection failures both arrive here and report the
                // generic network error.
                mlistener.onLoginFailed(context.getString(R.string.net_error));
            }
        });
    }

    /**
     * 注册
     *
     * @param username 用户名
     * @param password 密码
     * @param code
     */
    public void gotoRegister(final String username, final String password, String code) {
        requestLogin.register(username, password, code, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] content) {
                if (content != null) {
                    String txtContent = new String(content);
                    Logger.v(TAG, "content = " + txtContent);
                    try {
                        JSONObject jsonObject = new JSONObject(txtContent);
                        int status = new JSONObject(txtContent).optInt("status", LoginFailed);
                        // Registration succeeds on status 1, not on LoginSuccess (0). The account
                        // is then logged in at once, so the listener next hears onLoginSuccess or
                        // onLoginFailed rather than a separate register-success call.
                        if (status == 1) {
                            gotoLogin(username, password);
                        } else {
                            String msg = jsonObject.getString("message");
                            // Same 20-character cap as in the login handler.
                            if (msg.length() > 20) {
                                msg = context.getString(R.string.net_error);
                            }
                            mlistener.onRegisterFailed(msg);
                        }
                    } catch (Exception e) {
                        Logger.v(TAG, "gotoRegister Exception");
                    }
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                mlistener.onRegisterFailed(context.getString(R.string.net_error));
            }
        });
    }

    /**
     * 登录后数据收集
     * 1 手机统计
     * 2 绑定用户id
     * 3 绑定token
     * 4,登录成功 后把用户收听记录回传
     *
     * @param userInfo
     */
    public void collectData(UserDataInfo userInfo) {
        // The steps below start without waiting on each other; only postListen continues the login
        // chain, into buildIMConnect once the count upload answers.
        RequestUserInfo.getInstance(context).getStudyWordMessage(userInfo);
        TpoAnalytics.recordIMEI(Constants.DeviceIMEI);
        // Saves the login token in shared preferences; gotoLogoutLocal later overwrites it with an
        // empty string.
        SharedPreferencesTools.saveUserToken(context, userInfo.getToken());
        BDPushTool bdPushTool = new BDPushTool(context);
        bdPushTool.startPush();
        // Last step: uploads the locally kept listen counts, and the upload's callback opens the
        // chat connection.
        postListen(userInfo);
    }

    /**
     * 去题目详情
     *
     * @param loginFrom
     * @param classInfo
     */
    public void gotoClassDetail(String loginFrom, ClassInfo classInfo) {
        // Maps the screen the login started from to the screen opened afterwards. A null or
        // unknown origin opens nothing, and the listening and reading question pages also stay
        // where they are.
        if (loginFrom != null) {
            if (loginFrom.equals("ClassDetailActivityLogin")) {
                Intent intent = new Intent(context, ClassDetailActivity.class);
                // The class is passed on as the "classInfo" extra; the ClassAdd route sends
                // isLoadServer=1 instead, and the other routes send no extra.
                intent.putExtra("classInfo", classInfo);
                context.startActivity(intent);
            } else if (loginFrom.equals("JjActivityLogin")) {
                Intent intent = new Intent(context, ForecastActivity.class);
                intent.putExtra("classInfo", classInfo);
                context.startActivity(intent);
            } else if (loginFrom.equals("ClassAddActivityLogin")) {
                Intent intent = new Intent(context, ClassAddActivity.class);
                intent.putExtra("isLoadServer", 1);
                context.startActivity(intent);
            } else if (loginFrom.equals("SpokenJJListActivityLogin")) {
                Intent intent = new Intent(context, SpokenJJListActivity.class);
                context.startActivity(intent);
            } else if (loginFrom.equals("WordActivityLogin")) {
                Intent intent = new Intent(context, WordActivity.class);
                context.startActivity(intent);
            } else if (loginFrom.equals("SentenceActivityLogin")) {
                Intent intent = new Intent(context, SentenceActivity.class);
                context.startActivity(intent);
            } else if (loginFrom.equals("ListeningQuestionActivity") || loginFrom.equals("ReadingQuestionActivity")) {
                // 听力、阅读题目页登录后不跳转
            } else if (loginFrom.equals("study")) {
                // "study" and "exam" both open HostActivity and differ only in the key_loginfrom
                // value they pass.
                Intent intent = new Intent(context, HostActivity.class);
                intent.putExtra("key_loginfrom", "study");
                context.startActivity(intent);
            } else if (loginFrom.equals("exam")) {
                Intent intent = new Intent(context, HostActivity.class);
                intent.putExtra("key_loginfrom", "exam");
                context.startActivity(intent);
            }
        }

    }

    /**
     * 去词汇练习结果页
     *
     * @param intent
     */
    public void gotoClassDetail(Intent intent) {
        // Finishes a still-open VocabularyPracticeActivity held in its static field and clears
        // that field, so the result page replaces the practice page rather than opening on top of
        // it.
        if (VocabularyPracticeActivity.activity != null) {
            VocabularyPracticeActivity.activity.finish();
            VocabularyPracticeActivity.activity = null;
        }
        // The caller's intent and its extras are reused, and only the target class is overwritten.
        intent.setClass(context, VocabularyResultActivity.class);
        context.startActivity(intent);
    }

    /**
     * 去绑定 或者 绑定成功
     *
     * @param userInfo
     * @param isShowBindApp
     * @param loginFrom
     * @param isFromShop
     */
    public void gotoBind(UserDataInfo userInfo, boolean isShowBindApp, String loginFrom, boolean isFromShop) {
        // Branches are tested in order and at most one screen starts. account_Bind or
        // account_Passport_NoTPO users coming from the shop's "course" login return to
        // HostActivity. account_TPO_NoPassport users go to the bind screen, and
        // account_Passport_NoTPO users otherwise see the sync screen only when isShowBindApp is
        // true. loginFrom must be non-null whenever the first account-type test passes, because
        // equals is called on it.
        if ((userInfo.getAccountType() == UserDataInfo.account_Bind || userInfo.getAccountType() == UserDataInfo.account_Passport_NoTPO) &&
                loginFrom.equals("course") && isFromShop) {
            Intent intent = new Intent(context, HostActivity.class);
            intent.putExtra("key_loginfrom", "course");
            intent.putExtra("key_isfromShop", true);
            context.startActivity(intent);
        } else if (userInfo.getAccountType() == UserDataInfo.account_TPO_NoPassport) {
            Intent intent = new Intent(context, BindAppPassPortActivity.class);
            intent.putExtra("userInfo", userInfo);
            intent.putExtra("key_isfromShop", isFromShop);
            context.startActivity(intent);
        } else if (isShowBindApp && userInfo.getAccountType() == UserDataInfo.account_Passport_NoTPO) {
            //第一次登陆打开
            Intent intent = new Intent(context, SyncAccountActivity.class);
            intent.putExtra("userInfo", userInfo);
            context.startActivity(intent);
            // The hint flag is stored per user name, so another account on the same device keeps
            // its own value.
            SharedPreferencesTools.saveShowBindHint(context, userInfo.getUserName(), false);
        }

    }

    /**
     * 清除用户登录数据
     */
    public void gotoLogoutLocal() {
        // The login flag is cleared first and then the user row. The session falls back to the
        // readNoNameToken token with the device IMEI as user id before the per-user tables are
        // dropped.
        UserDataInfo.isLogined = false;
        UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.USERINFO);
        userDao.delete();

        // 解除账号绑定
        UserDataInfo.token = SharedPreferencesTools.readNoNameToken(context);
        UserDataInfo.userId = Constants.DeviceIMEI;
        // The saved token is set to an empty string rather than removed; collectData's
        // saveUserToken sets it again on the next login.
        SharedPreferencesTools.saveUserToken(context, "");

        TaskInfoDao taskDao = (TaskInfoDao) CacheManager.getInstance(context).getCacheDao(CacheManager.TYPE.TASK);
        taskDao.delete();

        // 清除左侧菜单关卡 数据库
        GateOperationStatistics.deleteGateOperationDB(context);

        // 清除 增量数据
        ListenRecordStatistics.deleteListenRecordIncrementDao(context);
        // 清除七天数据
        ListenRecordStatistics.deleteListenRecordSevenDayDao(context);

        // 清除课程表数据
        CourseDao.getInstanse().deleteAll();

        // 清除口语音频文件
        String audioPath = Constants.STOPATH + "/xiaomatpo/audio/Spoken";
        // The whole spoken-audio folder under Constants.STOPATH is removed, so no recordings carry
        // over to the next user.
        FileOperate.delFolder(audioPath);
    }


    /**
     * 建立连接
     *
     * @param userInfo
     */
    private void buildIMConnect(final UserDataInfo userInfo) {
        // The user name is the chat id; a null or empty name skips both the chat login and the
        // listen-record time request.
        String userId = userInfo.getUserName();
        if (userId != null && !userId.isEmpty()) {
            try {
                ChatService chatService = ChatService.getInstance(context);
                // login to IM Chat
                chatService.login(userId, 2, userInfo.getNickName(), userInfo.getHeadImg(), "");
                chatService.setChatLoginCallBack(new ChatService.ChatLoginCallBack() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        Logger.v("LoginSelfActivity connect IM", "the result : " + isSuccess);
                        // Listen-record time is requested whether or not the chat login succeeded;
                        // this is the step that follows the chat connection in the login chain.
                        ListenRecordStatistics.getListenRecordTime(context);
                    }
                });

            } catch (Exception e) {
                // An exception from the chat service is printed and ends the chain here, so no
                // listen-record time is requested.
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录 小马TPO 后上传收听数据
     *
     * @param userInfo
     */
    private void postListen(final UserDataInfo userInfo) {
        // Reads the two stored listen counters and sends them, together with today's date, under
        // the user's token.
        int LjCount = SharedPreferencesTools.readLoaclCount(context);
        int todayCount = SharedPreferencesTools.readTodayCount(context);

        final String currentDate = TimeUtil.getNowDate();
        RequestUserInfo.getInstance(context).postListenCount(userInfo.getToken(),
                todayCount, LjCount, currentDate, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... object) {
                        // object[0] holds the state; object[1], the listening data, is read only
                        // in the success case.
                        int state = (Integer) object[0];
                        switch (state) {
                            //请求失败
                            case LoginFailed:
                                // On failure the stored counters are kept, so the next login's
                                // postListen reads and sends them again; only the in-memory
                                // Constants.localCount is reset.
                                Constants.localCount = 0;
                                break;
                            //请求成功
                            case LoginSuccess:
                                // On success both stored counters restart at 0: 5 today and 40
                                // accumulated become 0 and 0, and the returned listening data is
                                // handed to updateUserListening.
                                SharedPreferencesTools.saveLoaclCount(context, 0);
                                SharedPreferencesTools.saveTodayCount(context, 0);
                                UserListeningData data = (UserListeningData) object[1];
                                RequestUserInfo.getInstance(context).updateUserListening(data);
                                break;
                        }
                        // Runs for every state, including values other than the two constants, so
                        // the chat connection follows the upload either way.
                        buildIMConnect(userInfo);
                        return null;
                    }
                });
    }

    @Override
    public void onPostListenRecordFinish() {
    }

    @Override
    public void onGetListenRecordFinish() {
        // The null check covers a listener that was never set; the user passed is the one stored
        // by the last handled login.
        if (mlistener != null) {
            mlistener.onLoginSuccess(userInfo);
        }
    }
}
