/*
 * Shows the signed-in user's personal centre: name, today's listening count and rank, links to the
 * listening, ranking and profile screens, audio cache clearing and logout. onCreate looks up the
 * views, creates the dialogs and the shared RequestUserInfo, then initData reads the UserDataInfo
 * extra and the locally stored counts. If a cached listening record exists for the user, it is
 * shown at once, and when the network is up the pending counts are posted. A successful post
 * zeroes the stored counts and calls getListen, which fetches fresh figures, saves them through
 * requetUser and refreshes the labels. userDataInfo and userListen are passed on to child screens
 * by nextActivity.
 */
package com.jalrodex.tpo.ui.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.UserListeningDao;
import com.jalrodex.tpo.entiy.UserListeningData;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tools.FileOperate;
import com.jalrodex.tpo.tools.NetworkUtils;
import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.jalrodex.tpo.ui.login.LoginSelfActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/*
 * 类名：PersonalHomePageActivity
 * 描述：个人中心首页
 */

public class PersonalHomePageActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = "PersonalHomePageActivity";

    // 返回
    private ImageView img_back;
    // 编辑
    private TextView tv_edit;
    // 名字
    private TextView tv_name;
    // 今日听音
    private TextView tv_listenCount;
    // 今日排名
    private TextView tv_rank;
    // 今日听音
    private RelativeLayout layout_listen;
    // 清除缓存
    private RelativeLayout layout_clearcache;
    // 今日排名
    private RelativeLayout layout_rank;
    // 我的生词箭头
    private ImageView img_newword_arrow;
    // TPO听力箭头
    private ImageView img_listen_arrow;
    // TPO阅读箭头
    private ImageView img_read_arrow;
    // 确认退出
    private Button btn_Logout;
    // 用户头像
    private ImageView img_head;
    // 加载对话框
    private ProgressDialog progressPage;
    // 退出对话框
    private ProgressDialog progressLogout;
    // request
    private RequestUserInfo requetUser;
    // 用户信息
    private UserDataInfo userDataInfo;
    // context
    private Context context;
    // 听音情况
    private UserListeningData userListen;
    // 存到数据库的总方
    int LjCount = 0;
    // 存到数据库的今日方
    int todayCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalpage);
        setTitleVisibility(View.GONE);
        // initView must run before setListener, which attaches to the views it finds. init must
        // run before initData, which reads the stored counts through the context that init
        // assigns.
        initView();
        init();
        initData();
        setListener();
    }

    @Override
    protected void init() {
        context = this;
        progressPage = new ProgressDialog(this);
        // getListen replaces this message before it shows progressPage.
        progressPage.setMessage("注册中，请稍后...");
        progressLogout = new ProgressDialog(this);
        progressLogout.setMessage("退出登录，请稍后...");
        // Keeps an instance already set; initData repeats the same guard.
        if (requetUser == null) {
            requetUser = RequestUserInfo.getInstance(this);
        }
    }

    @Override
    protected void initView() {

        tv_listenCount = (TextView) findViewById(R.id.tv_listenCount);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_name = (TextView) findViewById(R.id.tv_name);
        layout_listen = (RelativeLayout) findViewById(R.id.layout_listen);
        layout_rank = (RelativeLayout) findViewById(R.id.layout_rank);
        // Below version 5 layout_clearcache stays null; setListener applies the same check so no
        // listener is set on it.
        if (Constants.Version >= 5) {
            layout_clearcache = (RelativeLayout) findViewById(R.id.layout_clearcache);
        }
        img_back = (ImageView) findViewById(R.id.img_back);
        img_newword_arrow = (ImageView) findViewById(R.id.img_newword_arrow);
        img_listen_arrow = (ImageView) findViewById(R.id.img_listen_arrow);
        img_read_arrow = (ImageView) findViewById(R.id.img_read_arrow);
        btn_Logout = (Button) findViewById(R.id.btn_Logout);
        img_head = (ImageView) findViewById(R.id.img_head);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 从注册页面进入时，销毁登录页面
        if (Constants.loginClassFrom.equals("RegisterActivity")) {
            Logger.v(TAG, "销毁登录页面");
            LoginSelfActivity.instance.finish();
        }
    }

    private void initData() {
        // Without this extra nothing is loaded, the labels keep their layout text, and gotoLogOut
        // returns at once.
        userDataInfo = (UserDataInfo) getIntent().getSerializableExtra("UserDataInfo");
        if (userDataInfo != null) {
            // These are counts kept locally since the last successful post; postListen sends them
            // as they are read here.
            LjCount = SharedPreferencesTools.readLoaclCount(context);
            todayCount = SharedPreferencesTools.readTodayCount(context);
            Logger.v(TAG, "LjCount =  " + LjCount + "   todayCount = " + todayCount);
            if (requetUser == null) {
                requetUser = RequestUserInfo.getInstance(this);
            }
            // The lookup uses the static UserDataInfo.userId, not a value from the extra just
            // read.
            userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
            // With no cached record nothing is shown or posted, and getListen is never reached,
            // since only postListen calls it.
            if (userListen != null) {
                updateView(userListen);
                // Offline, the screen shows only the cached record.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    postListen();
                }
            }

        }
    }

    private void setListener() {
        layout_listen.setOnClickListener(this);
        if (Constants.Version >= 5) {
            layout_clearcache.setOnClickListener(this);
        }
        layout_rank.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        img_newword_arrow.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_listen_arrow.setOnClickListener(this);
        img_read_arrow.setOnClickListener(this);
        btn_Logout.setOnClickListener(this);
        img_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_listen:
                Logger.v(TAG, "今日听音");
                // The target screen receives both userDataInfo and userListen, either of which may
                // be null.
                nextActivity(ToadyListenActivity.class);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_head:
                Logger.v(TAG, "个人资料");
                // Started without extras, unlike the screens opened through nextActivity.
                startActivity(new Intent(this, PersonalDataActivity.class));
                break;
            case R.id.tv_edit:
                Logger.v(TAG, "编辑");
                break;
            case R.id.layout_rank:
                Logger.v(TAG, "今日排名");
                nextActivity(ToadyRankActivity.class);
                break;
            case R.id.img_newword_arrow:
                Logger.v(TAG, "我的生词");
                break;
            // This case is reachable only when Constants.Version >= 5, because only then is the
            // listener set.
            case R.id.layout_clearcache:
                showDialog();
                break;
            case R.id.img_listen_arrow:
                Logger.v(TAG, "TPO听力");
                break;
            case R.id.img_read_arrow:
                Logger.v(TAG, "TPO阅读");
                break;
            case R.id.btn_Logout:
                Logger.v(TAG, "退出登录");
                gotoLogOut();
                break;
            default:
                break;
        }
    }

    private void clearCacheAudio() {
        // Deletes the audio folder under Constants.STOPATH, then clears the chapter cache as well.
        String audionName = Constants.STOPATH + "/xiaomatpo/audio/";
        FileOperate.delFolder(audionName);
        clearChapterCache();
    }

    // 清除缓存的对话框
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除缓存音频?");
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                Logger.v(TAG, "清除缓存");
                clearCacheAudio();
            }
        });
        builder.create().show();
    }

    private void nextActivity(Class nextActivity) {
        Intent intent = new Intent(this, nextActivity);
        Bundle bundle = new Bundle();
        // The keys "UserDataInfo" and "UserListen" are the names the receiving screens must use to
        // read these values back.
        bundle.putSerializable("UserDataInfo", userDataInfo);
        bundle.putSerializable("UserListen", userListen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void gotoLogOut() {
        if (userDataInfo == null) {
            return;
        }
        requetUser.gotoLogout(userDataInfo.getToken(), new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... object) {
                // The callback reports -1 for failure and 0 for success; any other code is
                // ignored. Both handled codes finish this screen. Failure leaves isLogined true;
                // success sets it false and clears progress in requetUser.
                int result = (Integer) object[0];
                switch (result) {
                    case -1:
                        UserDataInfo.isLogined = true;
                        finish();
                        Logger.v(TAG, "登出失败");
                        break;
                    case 0:
                        Logger.v(TAG, "登出成功");
                        finish();
                        UserDataInfo.isLogined = false;
                        requetUser.clearProgress();
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    /**
     * get听音资料
     */
    private void getListen() {
        if (progressPage == null) {
            progressPage = new ProgressDialog(this);
        }
        progressPage.setMessage("听音统计中，请稍后...");
        // Because the dialog cannot be cancelled, it closes only when the callback reports -1 or
        // 0.
        progressPage.setCancelable(false);
        progressPage.show();
        requetUser.getListenCount(userDataInfo.getToken(), getNowDate(), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                int result = (Integer) object[0];
                switch (result) {
                    case -1:
                        progressPage.dismiss();
                        // On failure the cached record is reloaded, but the labels are not
                        // refreshed.
                        userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
                        Logger.v(TAG, "get 方音量失败");
                        break;
                    case 0:
                        Logger.v(TAG, "get 方音量成功");
                        progressPage.dismiss();
                        // On success the server data is saved through updateUserListening and then
                        // drawn, so the next offline visit shows it.
                        userListen = requetUser.getUserListenData();
                        requetUser.updateUserListening(userListen);
                        updateView(userListen);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    private void postListen() {
        // Sends the today and total counts read in initData with the current date, using the token
        // from the extra.
        requetUser.postListenCount(userDataInfo.getToken(), todayCount, LjCount, getNowDate(), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                int result = (Integer) object[0];
                switch (result) {
                    case -1:
                        // Only Constants.localCount is reset here; the stored counts stay in place
                        // for the next post attempt.
                        Constants.localCount = 0;
                        Logger.v(TAG, "Post 方音量失败");
                        break;
                    case 0:
                        Logger.v(TAG, "Post 方音量成功");
                        // Zeroing both stored counts after the server accepts them keeps the same
                        // listening from being posted twice. getListen then loads the updated
                        // figures.
                        SharedPreferencesTools.saveLoaclCount(context, 0);
                        SharedPreferencesTools.saveTodayCount(context, 0);
                        getListen();
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    private void updateView(UserListeningData d) {
        if (userDataInfo != null) {
            tv_name.setText(userDataInfo.getUserName());
        }
        // Appending "" turns the int into text; passing the int itself would make setText treat it
        // as a resource id, so a count of 12 must go in as "12".
        tv_listenCount.setText(d.getTodayListenCount() + "");
        tv_rank.setText(d.getRanking());
    }
}
