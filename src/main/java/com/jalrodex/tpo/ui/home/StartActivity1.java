/*
 * Splash screen variant that starts push, records the device id with analytics and resolves the
 * session the same way the other start screen does. Login state goes into the static UserDataInfo
 * fields, and an anonymous session with no saved token requests one from the server. Two
 * main-thread timers start almost together. After 1300 ms the start image is swapped for the shop
 * image, and at 1800 ms the activity finishes and opens HostActivity, forwarding any bundle extra.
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
import com.jalrodex.tpo.tools.BDPushTool;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * @desc 开机启动页
 */
public class StartActivity1 extends BaseFragmentActivity {

    private static final String TAG = "StartActivity";

    /**
     * startImg appears first; shopImg replaces it 1300 ms after initView.
     */
    private ImageView shopImg, startImg;

    private UserDataInfo userDataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.activity_start1);
        setLeftButtonVisibility(View.VISIBLE);
        init();
    }

    @Override
    protected void init() {
        initChannel();
        initPushData();
        // Set before isLogined, which uses it both to reject stored ids and as the anonymous user
        // id.
        Constants.DeviceIMEI = CommonTools.getIMEI(this);
        TpoAnalytics.recordIMEI(Constants.DeviceIMEI);
        // initView runs before delayPlay, so the image-swap timer is posted just ahead of the
        // switch timer.
        initView();
        delayPlay();
        isLogined();
    }

    private void initChannel() {
        TpoAnalytics.initChannel(this);
    }

    private void initPushData() {
        BDPushTool push = new BDPushTool(this);
        push.startPush();
    }

    /**
     * Fires 500 ms before delayPlay's 1800 ms switch, so the shop image is visible for about the
     * last 500 ms of the splash.
     */
    private void changeShopImg() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startImg.setVisibility(View.GONE);
                shopImg.setVisibility(View.VISIBLE);
            }
        }, 1300);
    }

    private void delayPlay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switchActivity();
            }
        }, 1800);
    }

    @Override
    protected void initView() {
        startImg = (ImageView) findViewById(R.id.start_icon);
        shopImg = (ImageView) findViewById(R.id.shop_icon);
        // Hidden at start so only startImg is visible until the swap.
        shopImg.setVisibility(View.GONE);
        changeShopImg();
    }


    /**
     * @desc 判断用户是否登陆
     */
    public void isLogined() {
        UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
        userDataInfo = userDao.query();
        // With no stored user row, the session is treated as anonymous.
        {
            String userId = userDataInfo != null ? userDataInfo.getId() : null;
            Logger.v(TAG, "userId = " + userId);
            // A real account needs an id that is non-null, not the text "null" and not the device
            // id; otherwise the session is anonymous.
            if (userId != null && !userId.equals("null") && !userId.equals(Constants.DeviceIMEI)) {
                UserDataInfo.userId = userDataInfo.getId();
                UserDataInfo.token = userDataInfo.getToken();
                UserDataInfo.isLogined = true;
            } else {
                UserDataInfo.isLogined = false;
                UserDataInfo.userId = Constants.DeviceIMEI;
                UserDataInfo.token = SharedPreferencesTools.readNoNameToken(this);
                // A null or "null" anonymous token triggers a server request; on failure nothing
                // is stored, so the next launch retries.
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
        // The request carries the device id as imei; its callback may run after this screen has
        // finished.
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
                            try {
                                JSONObject jsonObj = new JSONObject(content);

                                // A token is stored in the static field and in preferences; a
                                // status reply only logs status and message, and a JSON error
                                // leaves the token as it was.
                                if (jsonObj.has("token")
                                        && !jsonObj.isNull("token")) {
                                    String token = jsonObj.getString("token");
                                    UserDataInfo.token = token;
                                    SharedPreferencesTools.saveNoNameToken(StartActivity1.this, token);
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
        // This screen never opens the guide; it always goes to HostActivity.
        finish();
        Intent intent = new Intent(this, HostActivity.class);
        // Only the "bundle" extra is forwarded, unchanged; without it the host starts with a bare
        // intent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null)
            intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

}
