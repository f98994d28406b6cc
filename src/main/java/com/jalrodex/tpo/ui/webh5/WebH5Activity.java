/*
 * Shows a web page from the intent's URL extra in a WebLayout and exposes native pay, dial, share,
 * finish and login handlers to its JavaScript. Pages under one fixed external host prefix get a
 * native title bar with a back button and no handlers. All other pages hide the title and get
 * handlers chosen by login state. Payments run through EventBus: a PaymentInfo event starts the
 * named processor and stores the result URLs, and a later PaymentCompletedEvent loads one of them,
 * both only while the app process is in the foreground.
 */
package com.jalrodex.tpo.ui.webh5;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.FinishImp;
import com.jalrodex.shoppinglib.jsapi.LoginImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.utils.Logger;
import com.jalrodex.shoppinglib.widgets.WebLayout;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.ui.login.BindAppPassPortActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WebH5Activity extends Activity {

    private WebLayout rl_main;
    /**
     * Page to open: read from the intent, possibly replaced by addJsInterface, then read from the
     * intent again before it is handed to the WebLayout.
     */
    private String URL;
    private static final String TAG = "WebH5Activity";
    /**
     * Set by the PaymentInfo handler and read by the PaymentCompletedEvent handler; null until a
     * payment starts, and overwritten by each later payment.
     */
    private String successUrl;
    private String failureUrl;
    private View view_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any page loads so that events raised through the bridges reach
        // onEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_webh5);
        rl_main = (WebLayout) findViewById(R.id.wl);
        URL=getIntent().getStringExtra("URL");
        // The caller must pass a non-null "URL" extra, since it is dereferenced here.
        if (URL.startsWith("http://eqxiu.com")){
            setTitleVisibilty(View.VISIBLE);
            initTitle();
        }else{
            setTitleVisibilty(View.GONE);
            // The app's own pages get the native bridges; the third-party page above gets none.
            addJsInterface();
            // Reads the extra again, so the page that opens is the one the caller passed and not
            // the member URL that addJsInterface assigned.
            URL = getIntent().getStringExtra("URL");
            // Registered after addJsInterface, with a finish bridge and no login bridge.
            String[] jsName = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface","JavaFinishInterface"};
            rl_main.addJSInterface(jsName,
                    new PayImp(WebH5Activity.this),
                    new DailImp(WebH5Activity.this),
                    new ShareImp(WebH5Activity.this),
                    new FinishImp(WebH5Activity.this));
        }
        // Done last so it picks up the final value of URL.
        rl_main.setmInitialUrl(URL);
    }

    private void setTitleVisibilty(int visibility){
        findViewById(R.id.layout_h5_title).setVisibility(visibility);
    }
    /**
     * Sets up the title bar for the external page: the right button is hidden, the title text is
     * fixed, and the back button finishes the activity.
     */
    private void initTitle(){
        view_title = findViewById(R.id.layout_h5_title);
        Button btBack = (Button) view_title.findViewById(R.id.bt_left);
        Button btRight = (Button) view_title.findViewById(R.id.bt_right);
        btRight.setVisibility(View.GONE);
        TextView tv_title = (TextView) view_title.findViewById(R.id.title_content);
        tv_title.setText(getString(R.string.big_shots));
        btBack.setBackgroundResource(R.drawable.btn_back_selector);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * 用户未登录 ，绑定 ，绑定过程中增加js
     */
    private void addJsInterface() {
        // A userId equal to Constants.DeviceIMEI is handled the same as no user at all.
        if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)){
            String[] jsName = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface"};
            UserInfoDao userInfoDao = (UserInfoDao) CacheManager.getInstance(this).getCacheDao(CacheManager.TYPE.USERINFO);
            // The result is dereferenced without a check, so a cached user record must exist
            // whenever userId is set.
            UserDataInfo userDataInfo = userInfoDao.query();

            int accountType = userDataInfo.getAccountType();
            // Bound and passport-only accounts have a passport token: it goes into the shared
            // GlobalParameters.token and into the member URL, and no login bridge is added.
            if ((accountType == UserDataInfo.account_Bind)
                    || (accountType == UserDataInfo.account_Passport_NoTPO)) {
                String token = userDataInfo.getPassportToken();
                GlobalParameters.token = token;
                URL = WebH5Url.getMemeberUrl(token);
                rl_main.addJSInterface(jsName,
                        new PayImp(WebH5Activity.this),
                        new DailImp(WebH5Activity.this),
                        new ShareImp(WebH5Activity.this)
                        );
            }else {
                // Other account types clear the shared token and get a login bridge that opens
                // BindAppPassPortActivity with the user record, marked as coming from the shop.
                GlobalParameters.token = "";
                URL = WebH5Url.getMemeberUrl("");
                String[] jsName1 = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface","JavaLoginInterface"};
                Intent intent = new Intent(this,BindAppPassPortActivity.class);
                intent.putExtra("userInfo",userDataInfo);
                intent.putExtra("key_isfromShop", true);
                rl_main.addJSInterface(jsName1,
                        new PayImp(WebH5Activity.this),
                        new DailImp(WebH5Activity.this),
                        new ShareImp(WebH5Activity.this),
                        new LoginImp(WebH5Activity.this,intent)
                        );
            }

        }else {
            // With no user, the token is cleared too, but the login bridge opens LoginActivity
            // with "course" as the login source.
            GlobalParameters.token = "";
            URL = WebH5Url.getMemeberUrl("");
            String[] jsName1 = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface","JavaLoginInterface"};
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("key_loginfrom","course");
            intent.putExtra("key_isfromShop", true);
            rl_main.addJSInterface(jsName1,
                    new PayImp(WebH5Activity.this),
                    new DailImp(WebH5Activity.this),
                    new ShareImp(WebH5Activity.this),
                    new LoginImp(WebH5Activity.this,intent));
        }
    }
    /**
     * @param payInfo 支付信息
     */
    public void onEvent(PaymentInfo payInfo) {
        // Ignored unless isForeground reports the app process as foreground.
        if (isForeground(this)) {
            Logger.d(TAG, "PaymentInfo: " + new Gson().toJson(payInfo));
            PaymentManager mPaymentManager = new PaymentManager(this);
            // The payment channel is chosen by the processor name carried in the event.
            IPaymentProcessor process = mPaymentManager.getProcessor(payInfo.PaymentProcessorName);
            process.setOrderInfo(payInfo.OrderDetail);
            process.pay();
            successUrl = payInfo.successUrl;
            failureUrl = payInfo.failureUrl;
        }
    }

    public void onEvent(PaymentCompletedEvent event) {
        if (isForeground(this)) {
            PaymentResultStatus status = event.getResult();
            // Any status other than SUCCESS counts as failure, and an empty or unset URL leaves
            // the page as it is.
            if (status == PaymentResultStatus.SUCCESS) {
                if (!TextUtils.isEmpty(successUrl)) {
                    rl_main.loadUrl(successUrl);
                }
            }else{
                if (!TextUtils.isEmpty(failureUrl)) {
                    rl_main.loadUrl(failureUrl);
                }

            }
        }
    }
    @Override
    protected void onDestroy() {
        // Removes the activity from the bus so events are no longer delivered to it after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Finds the running process whose name equals the package name and returns whether its
     * importance is IMPORTANCE_FOREGROUND. The loop stops at the first match, and a null context
     * or no matching process gives false.
     */
    private boolean isForeground(Context context) {
        if (context != null) {
            boolean isForeground = false;
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForeground = true;
                        Logger.i("front", processInfo.processName);

                    }else{
                        Logger.i("behind", processInfo.processName);
                    }
                    break;
                }
            }
            return isForeground;

        }
        return false;
    }
}
