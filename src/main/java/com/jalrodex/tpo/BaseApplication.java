/*
 * Runs once per process at startup. It stores itself as a static singleton, then sets up the image
 * loader, ChatService, DataCenter and the stored user info, in that order.
 */
package com.jalrodex.tpo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.jalrodex.tpo.chat.ChatService;
import com.jalrodex.tpo.config.BaseParameters;
import com.jalrodex.tpo.data.DataCenter;
import com.jalrodex.tpo.tools.ImageLoaderConfig;
import com.jalrodex.tpo.tools.SharedPreferencesTools;

public class BaseApplication extends Application {
	
	static BaseApplication mInstance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// The image loader is configured only if nothing has initialised it yet, with its cache
		// under the given path.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfig.initImageLoader(this,
					"/xiaomatpo/cache/images/");
		}
		ChatService.init(this);
		DataCenter.init(this);
		initUserInfo();
	}
	
	/**
	 * 获取Application实例
	 * @return
	 */
	public static BaseApplication getInstance() {
		// Null until onCreate has run.
		return mInstance;
	}

	private void initQQLogin(){
		//创建Tencent实例
		BaseParameters.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		BaseParameters.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}

	private void initUserInfo(){
		BaseParameters.userInfo = new SharedPreferencesTools(getApplicationContext(),"user");
	}

}
