/*
 * Gates features behind login: returns true when a user is logged in, and otherwise opens
 * LoginActivity and returns false.
 */
package com.jalrodex.tpo.utils;

import android.content.Context;
import android.content.Intent;

import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.ui.login.LoginActivity;

public class LoginUtils {
	
	public static boolean checkUserStatus(Context context, String flag) {
		// A null user id, or one equal to the device IMEI constant, counts as not logged in.
		if (UserDataInfo.userId == null || UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			//记录登录界面的跳转来源
			intent.putExtra("key_loginfrom", flag);
			context.startActivity(intent);
			return false;
		}
		return true;
	}

}
