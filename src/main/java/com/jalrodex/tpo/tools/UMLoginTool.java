/*
 * Sets up third-party login through the Umeng social SDK. The init methods register QQ, QZone,
 * Sina and WeiXin handlers with the SDK, and isInstallWeiXin checks for that app. setSSO passes an
 * activity result back to the handler registered for its request code. One instance is kept in a
 * static field for reuse.
 */
package com.jalrodex.tpo.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.jalrodex.tpo.base.tool.log.Logger;

import java.util.List;

/**
 * @说明：友盟登录的操作
 * 
 */
public class UMLoginTool {
	private Context context;
	
	private final String TAG = "UMLoginTool";
	private static UMLoginTool instance = null;
	/**
	 * The constructor is public and replaces the static instance, so a later getInstance returns
	 * the newest one.
	 */
	public UMLoginTool(Context context){
		this.context = context;
		instance = this;
	}
	public static UMLoginTool getInstance(Context context) {
		if (instance == null) {
			synchronized (UMLoginTool.class) {
				if (instance == null) {
					instance = new UMLoginTool(context);
				}
			}
		}
		return instance;
	}
	/**
	 * Each instance looks up the SDK service for the com.umeng.login descriptor; initSinaSso and
	 * setSSO go through its config.
	 */
	public UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.login");
	
	public void initQQSso(Activity activity){
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId,
				appKey);
		// addToSocialSDK registers the handler with the SDK so that platform can be used for
		// login.
		qqSsoHandler.addToSocialSDK();
		 
	}
	
	public void initQZoneSso(Activity activity){
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * 新浪登陆
	 */
	public void initSinaSso(){
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	
	public boolean isInstallWeiXin(Context context){
		List<PackageInfo> packages = context.getPackageManager()
		        .getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for(PackageInfo packageInfo : packages) { 
		        // Walks the whole installed-package list and returns on the first package name
		        // that matches.
		        if(packageInfo.applicationInfo.packageName.equals("com.tencent.mm")) { 
		        		return true;
		        } 
		} 
		return false;
	}
	
	/**
	 * 微信登陆
	 */
	public void initWeixinLogin(Context context){
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
			wxHandler.setRefreshTokenAvailable(false);
	}
	public void setSSO(int requestCode,int resultCode, Intent data){
		Logger.v(TAG,"requestCode = "+requestCode+"  resultCode = "+resultCode+"  data = "+data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A null handler means nothing is registered for this request code, and the result is
		// dropped.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
