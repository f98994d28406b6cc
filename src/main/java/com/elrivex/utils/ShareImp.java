/*
 * Exposes a share method to JavaScript in a WebView; it opens the social share panel for a
 * leaderboard entry and reports the share to the server. The listener lives in a static field, so
 * each call unregisters the previous listener before registering its own and the shared
 * Constant.mController keeps a single listener. Server calls go through ServiceApi with the token
 * from GloableParameters.userInfo.
 */
package com.elrivex.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elrivex.R;
import com.elrivex.api.ApiResponse;
import com.elrivex.api.PaiHangServiceContract;
import com.elrivex.api.ServiceApi;
import com.elrivex.global.Constant;
import com.elrivex.global.GloableParameters;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareImp {
    private Activity mActivity;

    public ShareImp(Activity activty) {
        this.mActivity = activty;
    }

    /**
     * Set while a shareTopList request is in flight. Both of its callbacks reset it, so another
     * onStart during the request sends nothing.
     */
    private boolean isShareTopList = false;//排行榜分享请求是否正在进行

    private static SocializeListeners.SnsPostListener sSnsPostListener;

    @JavascriptInterface
    /**
     * moduleId   排行榜模块
     * topType  排行种类
     * timeNum  排行榜第几周或者第几个月
     */
    public void share(String shareTopic, String shareContentStr, String boxUrl, final String moduleId, final String topType, final String timeNum) {
        // Content and an app-icon image are set on the shared controller before the panel opens;
        // the listener is registered only after openShare returns.
        UmShare.initShare1(mActivity,shareTopic,shareContentStr,boxUrl);
        Constant.mController.setShareContent(shareContentStr);
        UMImage mUMImgBitmap = new UMImage(mActivity, R.drawable.ic_launcher);
        Constant.mController.setShareMedia(mUMImgBitmap);
        Constant.mController.openShare(mActivity, false);
        if (sSnsPostListener != null) {
            Constant.mController.getConfig().unregisterListener(sSnsPostListener);
        }
        sSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ToastUtil.showToast(mActivity, "分享开始");
                // The share is reported when sharing starts rather than when it completes, with
                // moduleId, topType and timeNum passed through.
                if (!isShareTopList) {
                    isShareTopList = true;
                    ServiceApi.getInstance().getServiceContract(PaiHangServiceContract.class).shareTopList(GloableParameters.userInfo.getToken(), "android", moduleId, topType, timeNum, new Callback<ApiResponse>() {
                        @Override
                        public void success(ApiResponse apiResponse, Response response) {
                            isShareTopList = false;
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            isShareTopList = false;
                        }
                    });
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                // Status 200 shows a success toast, and 40000 calls cancelShareTopList with the
                // same arguments and shows the message from its reply. Any other status shows a
                // failure toast, and a failed cancel request shows nothing.
                if (i == 200)
                    ToastUtil.showToast(mActivity, "分享成功");
                else if (i == 40000) {
                    //取消分享
                    ServiceApi.getInstance().getServiceContract(PaiHangServiceContract.class).cancelShareTopList(GloableParameters.userInfo.getToken(), "android", moduleId, topType, timeNum, new Callback<ApiResponse>() {
                        @Override
                        public void success(ApiResponse apiResponse, Response response) {
                            ToastUtil.showToast(mActivity, apiResponse.getMessage());
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
                } else {
                    ToastUtil.showToast(mActivity, "分享失败");
                }
            }
        };
        Constant.mController.getConfig().registerListener(sSnsPostListener);
    }
}
