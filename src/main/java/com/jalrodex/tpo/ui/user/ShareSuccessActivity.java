/*
 * Shows the screen reached after a share, where tapping an image asks the server for an
 * identification code and then opens ShareGetMoneyActivity with it. onCreate finds the image,
 * loads the cached user record (used for its token), registers click listeners, shows a toast when
 * the stored user id equals the device identifier, and reads activityId from the launching intent.
 * A tap on the image repeats that check, shows a non-cancelable progress dialog, and sends the
 * token and activityId through RequestUserInfo. The callback dismisses the dialog and, on success,
 * starts the next screen.
 */
package com.jalrodex.tpo.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.requestData.RequestUserInfo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tpo.tools.UMShareTool;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * @ClassName:ShareSuccessActivity
 * 分享成功后获取识别码的页面
 */
public class ShareSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {


    public static final String TAG = "ShareSuccessActivity";
    private Context context;

    /**
     * Static and never assigned in this class, so any value it holds is set elsewhere.
     */
    public static UMShareTool UMInstance;
    /**
     * 获取识别码imageview 的变量
     */
    private ImageView img_getmoney;
    private ProgressDialog progressDialog;
    /**
     * Cached user record loaded in init; its token is sent with both server requests.
     */
    private UserDataInfo info;
    /**
     * Read from the intent in initData and sent to the server in generateKey; it is null if the
     * launcher passed no "activityId" extra.
     */
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharesuccess);
        setBarTitle(getString(R.string.welfare), R.drawable.top_title);
        setLeftButton("", R.drawable.btn_back_selector, this);
        initView();
        // Must run before checkUserStatus, which builds its toast text from the context field that
        // init assigns.
        init();
        setListener();
        checkUserStatus();
        // Runs last, so activityId is only read after the user check; it is still set before any
        // click can call generateKey.
        initData();
    }

    @Override
    protected void init() {
        context = ShareSuccessActivity.this;
        CacheManager cacheManager = CacheManager.getInstance(this);
        UserInfoDao userDao = (UserInfoDao) cacheManager.getCacheDao(CacheManager.TYPE.USERINFO);
        info = userDao.query();
    }

    @Override
    protected void initView() {
        img_getmoney = (ImageView) findViewById(R.id.img_getmoney);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initData() {
        Logger.v(TAG, "activityId = = = = = = = = ");
        activityId = getIntent().getStringExtra("activityId");
        Logger.v(TAG, "activityId = " + activityId);
    }

    /**
     * 判断是否登录
     */
    private void checkUserStatus() {
        // The check compares the static user id with the device identifier; equality is treated as
        // not logged in. It only warns: the click in onClick still goes on to request a key.
        if (UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            CommonTools.showShortToast(context, context.getString(R.string.loginandprize));
        }
    }


    /**
     * 设置控件的点击事件监听者
     */
    private void setListener() {
        Button btn_back = (Button) findViewById(R.id.btn_Left);
        btn_back.setOnClickListener(this);
        Button btn_share = (Button) findViewById(R.id.btn_Right);
        btn_share.setOnClickListener(this);

        img_getmoney.setOnClickListener(this);
    }


    /**
     * 请求生成识别码
     */
    private void generateKey() {

        // Made once and reused, so repeated taps reconfigure and reshow the same dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在生成识别码，请稍候...");
        // Touches outside the dialog cannot close it, so it stays up until the callback dismisses
        // it.
        progressDialog.setCancelable(false);//调用这个方法设置为触摸不会取消
        progressDialog.show();
        RequestUserInfo requestUserInfo = RequestUserInfo.getInstance(this);

        requestUserInfo.requestGenerateKey(info.getToken(), activityId, new CallBackInterfaceZdy() {

            public Object callBack(Object... object) {
                // The first argument is the result code: 0 means success, with the code string as
                // the second argument, and -1 means failure.
                int result = (Integer) object[0];
                switch (result) {
                    case 0:
                        Logger.v(TAG, "getKeyCode 请求识别码成功。。。");
                        progressDialog.dismiss();
                        String code = (String) object[1];
                        Intent intent = new Intent(ShareSuccessActivity.this,ShareGetMoneyActivity.class);
                        intent.putExtra("code",code);
                        startActivity(intent);
                        break;
                    case -1:
                        Logger.e(TAG, "请求识别码失败。。。");
                        progressDialog.dismiss();
                        break;
                }
                return null;

            }
        });


    }

    /**
     * Adds to the user's count on the server using the token, then opens the same next screen with
     * the given code; a failure shows a retry toast. Both paths dismiss progressDialog, which only
     * generateKey creates.
     */
    private void addNum(final String code) {
        final RequestUserInfo requestUserInfo = RequestUserInfo.getInstance(this);
        requestUserInfo.requestAddNum(info.getToken(), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                switch ((Integer) object[0]) {
                    case 0:
                        progressDialog.dismiss();
                        Intent intent = new Intent(ShareSuccessActivity.this, ShareGetMoneyActivity.class);
                        intent.putExtra("code", code);
                        startActivity(intent);
                        break;
                    case -1:
                        CommonTools.showShortToast(ShareSuccessActivity.this, "请求失败，请稍候再试");
                        progressDialog.dismiss();
                        break;
                }
                return null;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
                Logger.v(TAG, "返回");
                finish();
                break;
            case R.id.img_getmoney:
                checkUserStatus();
                // The dialog and request start whether or not the check above found a logged-out
                // user.
                generateKey();
                break;
        }
    }

}
