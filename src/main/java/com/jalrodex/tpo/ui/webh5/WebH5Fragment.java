/*
 * Embeds the same web view as a fragment. It always exposes pay, dial, share and view-control
 * bridges to the page, and adds a login bridge when the user is not logged in or not bound. The
 * page URL comes from the fragment arguments, but for a logged-in user it is replaced by the
 * member page carrying the user's token. Payment events are handled as in WebH5Activity, but gated
 * on the fragment's user-visible hint, with registration tied to onCreateView and onDestroyView.
 */
package com.jalrodex.tpo.ui.webh5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.LoginImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.jsapi.ViewControllImp;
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

public class WebH5Fragment extends Fragment {

    private WebLayout rl_main;
    private String URL;
    private static final String TAG = "WebH5Fragment";
    private String successUrl;
    private String failureUrl;
    /**
     * Handler behind JavaViewInterface; addJsInterface reads it once, so setViewControllerImp must
     * be called before onCreateView or a null handler is registered.
     */
    private ViewControllImp mViewControllImp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.activity_webh5,null);
        EventBus.getDefault().register(this);
        rl_main = (WebLayout) view.findViewById(R.id.wl);
        // Requires arguments with a "URL" string; getArguments is dereferenced directly.
        URL=getArguments().getString("URL");
        addJsInterface();
        // Uses URL after addJsInterface may have replaced it, so logged-in users open the member
        // page with their token.
        rl_main.setmInitialUrl(URL);
        return view;
    }

    /**
     * 用户未登录 ，绑定 ，绑定过程中增加js
     */
    private void addJsInterface() {
        // A userId equal to Constants.DeviceIMEI is handled the same as no user.
        if (UserDataInfo.userId != null && !UserDataInfo.userId.equals(Constants.DeviceIMEI)){
            String[] jsName = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface","JavaViewInterface"};
            UserInfoDao userInfoDao = (UserInfoDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.USERINFO);
            UserDataInfo userDataInfo = userInfoDao.query();

            int accountType = userDataInfo.getAccountType();
            // Bound and passport-only accounts publish their passport token globally and load the
            // member URL built from it; no login bridge is added.
            if ((accountType == UserDataInfo.account_Bind)
                    || (accountType == UserDataInfo.account_Passport_NoTPO)) {
                String token = userDataInfo.getPassportToken();
                GlobalParameters.token = token;
                URL = WebH5Url.getMemeberUrl(token);
                rl_main.addJSInterface(jsName,
                        new PayImp(getActivity()),
                        new DailImp(getActivity()),
                        new ShareImp(getActivity()),
                        mViewControllImp
                        );
            }else {
                // Other accounts clear the shared token and get a login bridge leading to
                // BindAppPassPortActivity with the user record.
                GlobalParameters.token = "";
                URL = WebH5Url.getMemeberUrl("");
                String[] jsName1 = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface","JavaViewInterface","JavaLoginInterface"};
                Intent intent = new Intent(getActivity(),BindAppPassPortActivity.class);
                intent.putExtra("userInfo",userDataInfo);
                intent.putExtra("key_isfromShop", true);
                rl_main.addJSInterface(jsName1,
                        new PayImp(getActivity()),
                        new DailImp(getActivity()),
                        new ShareImp(getActivity()),
                        mViewControllImp,
                        new LoginImp(getActivity(),intent)
                        );
            }

        }else {
            // Unlike the other branches and the activity, this one leaves URL and
            // GlobalParameters.token untouched, so the page from the arguments is loaded.
            String[] jsName1 = {"JavaPayInterface", "JavaDailInterface","JavaShareInterface","JavaViewInterface","JavaLoginInterface"};
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            intent.putExtra("key_loginfrom","course");
            intent.putExtra("key_isfromShop", true);
           rl_main.addJSInterface(jsName1,
                   new PayImp(getActivity()),
                   new DailImp(getActivity()),
                   new ShareImp(getActivity()),
                   mViewControllImp,
                   new LoginImp(getActivity(),intent));
        }
    }
    /**
     * @param payInfo 支付信息
     */
    public void onEvent(PaymentInfo payInfo) {
        // Only acts while getUserVisibleHint is true; the result URLs are kept for the
        // PaymentCompletedEvent handler below.
        if (getUserVisibleHint()) {
            Logger.d(TAG, "PaymentInfo: " + new Gson().toJson(payInfo));
            PaymentManager mPaymentManager = new PaymentManager(getActivity());
            IPaymentProcessor processor = mPaymentManager.getProcessor(payInfo.PaymentProcessorName);
            processor.setOrderInfo(payInfo.OrderDetail);
            processor.pay();
            successUrl = payInfo.successUrl;
            failureUrl = payInfo.failureUrl;
        }
    }

    public void setViewControllerImp(ViewControllImp viewControllImp){
        mViewControllImp = viewControllImp;
    }

    public void onEvent(PaymentCompletedEvent event) {
        if (getUserVisibleHint()) {
            PaymentResultStatus status = event.getResult();
            // Any non-SUCCESS status loads failureUrl; an empty or unset URL leaves the page
            // unchanged.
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
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so each new view registers the fragment once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
