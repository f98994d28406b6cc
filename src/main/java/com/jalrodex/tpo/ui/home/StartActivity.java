/*
 * Splash screen that sets up the session and then hands off to the next screen. It reads the
 * device id, registers it with analytics and decides from the stored user row whether a real
 * account is logged in, filling the static UserDataInfo fields. An anonymous session with no saved
 * token asks the server for one. A main-thread timer later finishes the splash and opens either
 * the guide or HostActivity. Constants.DeviceIMEI must be set before isLogined runs.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.analytics.TpoAnalytics;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.tool.net.HttpTools;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * @desc 开机启动页
 */
public class StartActivity extends BaseFragmentActivity {

    private static final String TAG = "StartActivity";

    private ImageView img_start_bg;

    /**
     * When false the splash switches after 2500 ms; when true a second 2500 ms wait follows, 5000
     * ms in all.
     */
    private boolean isChristmasVersion = false;

    private UserDataInfo userDataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_start);
        setLeftButtonVisibility(View.VISIBLE);
        init();
    }

    @Override
    protected void init() {
        img_start_bg = (ImageView) findViewById(R.id.img_start_bg);
        initChannel();
        // This must come before isLogined, which compares stored user ids against this value and
        // uses it as the anonymous user id.
        Constants.DeviceIMEI = CommonTools.getIMEI(this);
        TpoAnalytics.recordIMEI(Constants.DeviceIMEI);

        // The Handler posts to the main thread's queue, so the timer fires only after init and
        // isLogined return; the token request they may start can still be pending when the screen
        // switches.
        delayPlay();

        isLogined();
    }

    private void initChannel() {
        TpoAnalytics.initChannel(this);
    }

    private void delayPlay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isChristmasVersion){
                    switchActivity();
                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchActivity();
                        }
                    },2500);
                }
            }
        }, 2500);
    }


    @Override
    protected void initView() {

    }


    /**
     * @desc 判断用户是否登陆
     */
    public void isLogined() {
        UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
        userDataInfo = userDao.query();
        // With no stored user row, the user is treated as anonymous.
        {
            String userId = userDataInfo != null ? userDataInfo.getId() : null;
            Logger.v(TAG, "userId = " + userId);
            // A stored id counts as a logged-in account only if it is non-null, not the text
            // "null" and different from the device id; an id equal to DeviceIMEI falls into the
            // anonymous branch.
            if (userId != null && !userId.equals("null") && !userId.equals(Constants.DeviceIMEI)) {
                UserDataInfo.userId = userDataInfo.getId();
                UserDataInfo.token = userDataInfo.getToken();
                UserDataInfo.isLogined = true;
            } else {
                // Anonymous sessions use the device id as user id, together with the anonymous
                // token saved in preferences.
                UserDataInfo.isLogined = false;
                UserDataInfo.userId = Constants.DeviceIMEI;
                UserDataInfo.token = SharedPreferencesTools.readNoNameToken(this);
                // A token that is null or the text "null" is fetched from the server; nothing is
                // saved on failure, so the next launch asks again.
                if (UserDataInfo.token == null || UserDataInfo.token.equals("null")) {
                    getDeviceToken(Constants.DeviceIMEI);
                }
            }
        }
    }

    /**
     * @desc 未登录获取设备Token
     */
    public void getDeviceToken(String imei) {
        Header[] headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept",
                "application/json");
        RequestParams params = new RequestParams();
        params.add("imei", imei);
        // GET to Constants.TOKEN with the device id as the imei parameter; the callback may update
        // UserDataInfo.token after this activity has already finished.
        HttpTools.getClient().get(Constants.TOKEN, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        Logger.v(TAG, "onFailure getDeviceToken arg0 = " + arg0);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null) {
                            String content = new String(arg2);
                            Logger.v(TAG, "getDeviceToken content length = " + content.length());
                            // Any JSON error ends the callback and leaves the current token
                            // unchanged.
                            try {
                                JSONObject jsonObj = new JSONObject(content);

                                // A non-null token goes both into the static field and into
                                // preferences, so later launches skip the request; a reply that
                                // carries status instead only logs status and message.
                                if (jsonObj.has("token")
                                        && !jsonObj.isNull("token")) {
                                    String token = jsonObj.getString("token");
                                    UserDataInfo.token = token;
                                    SharedPreferencesTools.saveNoNameToken(StartActivity.this, token);
                                } else if (jsonObj.has("status") && !jsonObj.isNull("status")) {
                                    String status = jsonObj.getString("status");
                                    String message = jsonObj.getString("message");
                                    Logger.v(TAG, "status = " + status);
                                    Logger.v(TAG, "message = " + message);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    private void switchActivity() {
        // Because the splash finishes itself, Back from the next screen does not return to it.
        finish();
        Intent intent = new Intent();
        if (isShowGuide()) {//首次使用跳到引导页，否则跳到主页
            intent.setClass(this, GuideActivity.class);
        } else {
            // Any non-empty notifi extra is forwarded as the fixed value "mine"; a null or empty
            // one adds nothing.
            String notifi = getIntent().getStringExtra("notifi");
            if (notifi != null && !notifi.isEmpty()) {
                intent.putExtra("notifi", "mine");
            }
            intent.setClass(this, HostActivity.class);
        }

        startActivity(intent);
    }

    /**
     * @desc 是否显示引导页
     */
    private boolean isShowGuide() {
        // Every stored value other than 1 shows the guide, so 0 and 2 both lead to GuideActivity.
        if (SharedPreferencesTools.readGuideHelp(this) != 1) {
            return true;
        }
        return false;
    }

}
