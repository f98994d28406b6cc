/*
 * Drives third-party sign-in for QQ, Sina Weibo and WeChat, records the returned ids, names and
 * avatars in the shared user settings, and can reveal the share panel of the screen that started
 * the login. initLogin must run first: it stores the activity and login layout that the QQ login
 * call and showShareUI read, and it wires the QQ view and the Weibo button. The static ClassFrom
 * string set by callers selects the behaviour: "loginActivity" lets a QQ or Weibo id replace the
 * device-based user id, while the two result-screen names choose whose share panel opens. WeChat
 * authorisation goes through the Umeng controller and ends in Thirdlogin, which posts the profile
 * to the app's login endpoint.
 */
package com.jalrodex.tpo.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.AccessTokenKeeper;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.tool.log.Logger;
import com.jalrodex.tpo.tool.net.HttpTools;
import com.jalrodex.tpo.ui.home.practice.SentenceResultActivity;
import com.jalrodex.tpo.ui.home.practice.WordResultActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Context for its whole life, so toasts and settings writes in the QQ and Weibo flows
 * use whichever context built the current instance.
 */
public class LoginTools implements View.OnClickListener {
    private Context context;
    /**
     * Compared by exact string in the QQ, Weibo and share paths; an unknown value skips both the
     * user-id takeover and the share panel.
     */
    public static String ClassFrom = "";
    /**
     * True while no Thirdlogin request is pending; Thirdlogin clears it before posting and the
     * response handler's onFinish sets it back.
     */
    protected boolean isConnectFinish = true;
    protected static final String TAG = "LoginTools";

    private ProgressDialog pd;

    private static LoginTools instance = null;

    /**
     * Double-checked creation under the class lock, so a later call with a different Context still
     * returns the first instance and its original Context.
     */
    public static LoginTools getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginTools.class) {
                if (instance == null) {
                    instance = new LoginTools(context);
                }
            }
        }
        return instance;
    }

    public LoginTools(Context context) {
        this.context = context;
        // Any direct constructor call also replaces the shared instance, so a later getInstance
        // returns the most recently built object.
        instance = this;
    }

    @Override
    public void onClick(View v) {
        // Only the QQ view's id is handled here; the Weibo button runs its own authorisation
        // through the listeners set in initSinaLogin.
        switch (v.getId()) {
            case R.id.login_qq:
                onClickLogin();
                break;

            default:
                break;
        }
    }

    /**
     * Must run before any QQ click, because onClickLogin passes the stored activity to the QQ SDK
     * and showShareUI uses it to open the share panel.
     */
    public void initLogin(LoginButton layout_login_sina, LinearLayout layout_login_qq,
            RelativeLayout layout, Activity at) {
        this.at = at;
        layout_login = layout;
        initSinaLogin(layout_login_sina);
        layout_login_qq.setOnClickListener(this);
    }

    /** Hides the login layout and opens the share panel of the calling result screen. */
    private void showShareUI() {
        if (layout_login != null)
            layout_login.setVisibility(View.GONE);

        // SentenceResultActivity is checked first; each branch needs both the screen's static
        // UMInstance to be non-null and ClassFrom to match, otherwise nothing is shown beyond
        // hiding the layout.
        if (SentenceResultActivity.UMInstance != null
                && ClassFrom.equals("SentenceResultActivity"))
            SentenceResultActivity.UMInstance.showShare(at);
        else if (WordResultActivity.UMInstance != null
                && ClassFrom.equals("WordResultActivity"))
            WordResultActivity.UMInstance.showShare(at);
    }

    /**
     * Acts as a toggle: with no valid QQ session it starts a login, and with a valid one the same
     * click logs out instead.
     */
    public void onClickLogin() {
        if (!BaseParameters.mQQAuth.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    try {
                        Log.v(TAG, "values = " + values);
                        if (values != null) {
                            Log.v(TAG, "成功" + values);
                            CommonTools.showShortToast(context, "QQ登录成功");
                            // A response without "openid" skips the id, settings and share steps
                            // but still reaches updateUserInfo below.
                            if (values.has("openid")) {
                                mQQOpenId = values.getString("openid");
                                Log.v(TAG, "mQQOpenId = " + mQQOpenId);
                                // The QQ openid becomes the user id only on the login screen, when
                                // not yet logged in and while the id still equals the device IMEI;
                                // on other screens it is stored only as the QQ id.
                                if (ClassFrom.equals("loginActivity")
                                        && !UserDataInfo.isLogined
                                        && UserDataInfo.userId
                                                .equals(Constants.DeviceIMEI)) {
                                    UserDataInfo.userId = mQQOpenId;
                                    UserDataInfo.token = "";
                                    UserDataInfo.isLogined = true;
                                }

                                BaseParameters.userInfo.setQQId(context, mQQOpenId);

                                showShareUI();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.v(TAG, "失败" + values);
                    }

                    // Runs even after a JSONException; updateUserInfo checks the session itself
                    // and just logs when it is not valid.
                    updateUserInfo();
                }

                @Override
                public void onCancel() {
                    Logger.i(TAG, "cancel");
                    super.onCancel();
                }

                @Override
                public void onError(UiError e) {
                    Logger.i(TAG, "失败" + e);
                    super.onError(e);
                }
            };

            // Asks for the "all" permission scope; the listener above receives the result through
            // BaseUiListener.onComplete, which casts it to JSONObject.
            BaseParameters.mTencent.loginWithOEM(at, "all", listener,
                    "YOUR_QQ_APP_ID", "YOUR_QQ_APP_ID", "xxxx");
            Log.v(TAG, "login ");

        } else {
            BaseParameters.mQQAuth.logout(context);
        }

    }

    /**
     * Fetches the QQ profile with the current session token and copies the nickname and picture
     * URL into the saved user info.
     */
    private void updateUserInfo() {
        if (BaseParameters.mQQAuth != null
                && BaseParameters.mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        Logger.i(TAG, "成功" + response);
                        JSONObject json = (JSONObject) response;
                        if (json.has("nickname")) {
                            Logger.i(TAG, json.getString("nickname"));
                            BaseParameters.userInfo.setName(context, json.getString("nickname"));
                        }
                        // Prefers the larger avatar: if "figureurl_qq_2" is present and not JSON
                        // null it is saved; otherwise "figureurl_qq_1" is used when present, and
                        // with neither key the stored picture is left unchanged.
                        if (json.has("figureurl_qq_2")
                                && (!json.isNull("figureurl_qq_2"))) {
                            BaseParameters.userInfo.setPic(context, json.getString("figureurl_qq_2"));
                        } else if (json.has("figureurl_qq_1")) {
                            BaseParameters.userInfo.setPic(context, json.getString("figureurl_qq_1"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(TAG, "失败" + response);
                        Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onCancel() {
                }

            };
            mInfo = new UserInfo(context, BaseParameters.mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);
        } else {
            Logger.i(TAG, "失败");

        }
    }

    /**
     * The scope string is comma-separated; the button opens Weibo authorisation and reports to
     * mLoginListener, while mButtonClickListener only notes which button was pressed.
     */
    public void initSinaLogin(LoginButton layout_login_sina) {
        authInfo = new WeiboAuth.AuthInfo(
                context,
                Constants.SIAN_APP_KEY,
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write");
        layout_login_sina.setWeiboAuthInfo(authInfo, mLoginListener);
        layout_login_sina.setExternalOnClickListener(mButtonClickListener);
    }

    /**
     * Handles a Weibo logout response: the stored token is cleared only when the JSON "result"
     * field equals "true" ignoring case.
     */
    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            try {
                // An empty or null response leaves the token in place; a body without "result"
                // throws JSONException and is only printed.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");

                    if ("true".equalsIgnoreCase(value)) {
                        AccessTokenKeeper.clear(context);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
        }
    }

    /**
     * Completes a Weibo login: checks the token, saves it, then loads the user's profile to get
     * the id used by the rest of the app.
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            accessToken = Oauth2AccessToken.parseAccessToken(values);

            // A null or expired token ends the flow here without any toast or saved state.
            if (accessToken != null && accessToken.isSessionValid()) {
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        .format(new Date(accessToken.getExpiresTime()));
                // Saved before the profile request, so the token persists even if that request
                // fails.
                AccessTokenKeeper.writeAccessToken(context, accessToken);

                // users/show needs the app key as "source" plus the token and uid taken from the
                // token just parsed.
                RequestParams params = new RequestParams();
                params.put("source", Constants.SIAN_APP_KEY);
                params.put("access_token", accessToken.getToken());
                params.put("uid", accessToken.getUid());
                HttpTools.getClient().get("https://api.weibo.com/2/users/show.json", params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                    Throwable arg3) {
                                Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    byte[] responseBody) {
                                String mContent = new String(responseBody);
                                CommonTools.showShortToast(context, "新浪微博登录成功");
                                try {
                                    JSONObject jsonObject = new JSONObject(mContent);

                                    // "idstr" is the user id as a string; if it is missing
                                    // getString throws and the empty catch below skips every
                                    // following step, including the share panel.
                                    String idstr = jsonObject.getString("idstr");
                                    // Same takeover rule as the QQ path: only on the login screen,
                                    // when not logged in and while the user id still equals the
                                    // device IMEI.
                                    if (ClassFrom.equals("loginActivity")
                                            && !UserDataInfo.isLogined
                                            && UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
                                        UserDataInfo.userId = idstr;
                                        UserDataInfo.isLogined = true;
                                    }
                                    BaseParameters.userInfo.setSinaId(context, idstr);
                                    showShareUI();
                                    // 保存 Token
                                    AccessTokenKeeper.writeAccessToken(context, accessToken);

                                } catch (Exception e) {

                                }
                            }

                        });
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException arg0) {

        }
    }

    /**
     * The context argument, not the field, is the one captured by the callbacks below for toasts,
     * the progress dialog and the platform-info request.
     */
    public void weiXinLogin(Context context) {

        final UMSocialService mController = UMLoginTool.getInstance(context).mController;
        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA arg0) {
                        Toast.makeText(context, "授权开始", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // The dialog is stored in the pd field so that the Thirdlogin response
                        // handler can dismiss it when the server replies.
                        pd = new ProgressDialog(context);
                        pd.show();
                        mController.getPlatformInfo(context, SHARE_MEDIA.WEIXIN,
                                new SocializeListeners.UMDataListener() {

                                    @Override
                                    public void onStart() {
                                        Toast.makeText(context, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete(int status, Map<String, Object> info) {
                                        // Only status 200 with a non-null map reaches Thirdlogin;
                                        // the map's "openid", "nickname" and "headimgurl" entries
                                        // become its id, nickname and avatar, with an empty
                                        // password.
                                        if (status == 200 && info != null) {
                                            Thirdlogin("weixin", (String) info.get("openid"), "",
                                                    (String) info.get("nickname"),
                                                    (String) info.get("headimgurl"));
                                        } else {
                                            Logger.i(TAG, "发生错误：" + status);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA arg1) {
                        Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA arg0) {
                        Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Posts a third-party identity to the app server; origin names the platform, for example
     * "weixin" from weiXinLogin.
     */
    public void Thirdlogin(String origin, String openid, String password, String nickname,
            String avatar) {
        // Calls made while a previous request is still running are dropped silently, without a
        // toast or queueing.
        if (isConnectFinish) {
            isConnectFinish = false;
            RequestParams params = new RequestParams();
            params.put("origin", origin);
            params.put("open_id", openid);
            params.put("password", password);
            params.put("nickname", nickname);
            params.put("avatar", avatar);
            HttpTools.getClient().post(Constants.loginPath, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after either onSuccess or onFailure, so the guard reopens
                            // whatever the outcome.
                            isConnectFinish = true;
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                Logger.i(TAG, "三方登录成功" + "arg0=" + arg0);

                                if (arg2 != null) {
                                    String mContent = new String(arg2);
                                    Logger.i(TAG, "mContent=" + mContent);
                                    JSONObject jsonObject = new JSONObject(mContent);

                                    // Profile fields come from the nested "user" object; a reply
                                    // without it changes nothing and shows no success toast.
                                    if (jsonObject.has("user")) {
                                        JSONObject jsonObject2 = jsonObject.getJSONObject("user");
                                        // getString throws when a key is absent, so a "user"
                                        // object lacking "nickname" or "avatar" jumps to the catch
                                        // and shows the retry toast, possibly after the nickname
                                        // was already saved.
                                        if (jsonObject2.getString("nickname") != null) {
                                            BaseParameters.userInfo.setName(context, jsonObject2.getString("nickname"));
                                        }
                                        if (jsonObject2.getString("avatar") != null) {
                                            BaseParameters.userInfo.setPic(context, jsonObject2.getString("avatar"));
                                        }

                                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    CommonTools.showShortToast(context, "网络环境较差,请重试");
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                Logger.i(TAG, e.toString());
                                CommonTools.showShortToast(context, "网络环境较差,请重试");
                            }
                            // Reached on every success path, including the exception path, so the
                            // WeChat progress dialog closes after each server reply.
                            pd.dismiss();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            Logger.i(TAG, "三方登录失败" + "arg0=" + arg0);
                            // Only 404 and 423 get a specific message; any other failure status is
                            // logged and the dialog simply closes.
                            if (404 == arg0) {
                                Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
                            } else if (423 == arg0) {
                                Toast.makeText(context, "密码不正确", Toast.LENGTH_SHORT).show();
                            }
                            pd.dismiss();
                        }
                    });
        }

    }

    private String myOldId;
    private RelativeLayout layout_login;
    private Activity at;
    private Intent intent;
    /**
     * Set from the QQ login response and read only when that response is handled.
     */
    private String mQQOpenId;// 保存qq账户的id
    private boolean isQQFirst = true;

    private boolean netIsAvailable;
    Oauth2AccessToken to;
    private String openid;
    private Button xm_toefl_ll_bt_login;
    private EditText xm_toefl_ll_et_psw;
    private LinearLayout xm_toefl_ll_forget;
    private Button mCurrentClickedButton;
    private TextView xm_toefl_rl_tv_regist;
    private EditText xm_toefl_rl_et_phone;
    private String pwd;

    boolean isClickBanners;

    /** 登出操作对应的listener */
    private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

    /** 新浪按钮点击监听器 */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                mCurrentClickedButton = (Button) v;
                Logger.v(TAG, "sina登录");
            }
        }
    };

    WeiboAuth.AuthInfo authInfo;

    /**
     * Shared between AuthListener's steps: written from the authorisation bundle and saved again
     * after the profile lookup succeeds.
     */
    Oauth2AccessToken accessToken;

    /** 微博的授权监听器 */
    private AuthListener mLoginListener = new AuthListener();

    private UserInfo mInfo;

    /**
     * Adapts the QQ SDK's untyped onComplete to a JSONObject hook; subclasses override doComplete,
     * and the cancel and error callbacks do nothing unless overridden.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK returns a JSONObject; anything else throws
            // ClassCastException before doComplete runs.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

    }

}
