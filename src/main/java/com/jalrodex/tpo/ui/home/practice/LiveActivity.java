/*
 * Opens a live broadcast page in a WebView for signed-in users. onCreate wires the back button and
 * reads a nested Bundle from the intent extra "bundle". onResume then checks the user: a guest is
 * someone whose user id is null or equals the device IMEI. A guest is sent to LoginActivity once
 * and the activity closes if they return still a guest. A signed-in user gets a URL built from
 * stored user details and the bundle's liveId, plus a title from the bundle's "des".
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.ui.login.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LiveActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Bundle bundle;
    private ImageView back;
    private TextView title;
    private WebView webView;
    /**
     * Set after the login screen is launched, so a guest is not sent there again on every resume.
     */
    private boolean loginStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jj_live);
        initEvents();
        getLiveInfo();
    }

    @Override
    public void onResume() {
        // The check runs on every resume, so a signed-in user reloads the page each time the
        // activity comes back to the front.
        checkUserStatus();
        super.onResume();
    }

    /**
     * 检查用户状态,如果是游客则跳转登录
     */
    private void checkUserStatus() {
        if (UserDataInfo.userId == null || UserDataInfo.userId.equals(Constants.DeviceIMEI)) {// 是游客，提示登录
            // A guest who comes back from the login screen without signing in closes this screen
            // instead of seeing the login screen again.
            if (loginStarted) {
                finish();
                return;
            }
            loginStarted = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {// 已登录，加载直播页面
            // With no bundle there is no liveId, so nothing is loaded.
            if (bundle != null) {
                initView();
            }
        }
    }

    /**
     * 获取直播相关信息
     */
    private void getLiveInfo() {
        bundle = getIntent().getParcelableExtra("bundle");
    }


    private void initEvents() {
        back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        String url = spliceUrl();
        webView.loadUrl(url);
        Logger.e("JJLiveActivity", url);
        // Links open inside this WebView rather than an external browser: the URL is loaded here
        // and true marks it as handled.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        title = (TextView) findViewById(R.id.forecast_title);
        String des = bundle.getString("des");
        // When the bundle has no description, a fixed default title is used.
        if (TextUtils.isEmpty(des)) {
            title.setText("机经直播");
        } else {
            title.setText(des);
        }
    }

    private String spliceUrl() {
        String userName = "",
                nickName = "";
        UserInfoDao userDao = (UserInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
        UserDataInfo info = userDao.query();
        if (info != null) {
            try {
                userName = URLEncoder.encode(info.getUserName(), "UTF-8");
                nickName = URLEncoder.encode(info.getNickName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 优先使用昵称
        String name;
        if (TextUtils.isEmpty(nickName)) {
            name = userName;
        } else {
            name = nickName;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("http://webinar.vhall.com/appaction.php?module=inituser&email=")
                .append(info == null || TextUtils.isEmpty(info.getEmail()) ? name + "@mail.example" : info.getEmail())
                .append("&name=")
                .append(name)
                .append("&pid=")
                .append(bundle.getString("liveId"));
        return sb.toString();
    }

    /**
     * Left empty: the set-up work is done in onCreate and in initView.
     */
    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            this.finish();
        }
    }

}
