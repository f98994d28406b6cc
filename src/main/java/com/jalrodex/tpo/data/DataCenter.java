/*
 * Holds app-wide static state; init fills the user object and version name and code from a
 * context, while platform, width and height are left for other code to set.
 */
package com.jalrodex.tpo.data;

import android.content.Context;

import com.jalrodex.tpo.tools.CommonTools;

public class DataCenter {
	
	public static UserDataInfo userToken;
	public static int platform;
	public static int width;
	public static int height;
	public static int versionCode;
	public static String versionName;
	
	/**
	 * Call before reading userToken or the version fields, which otherwise stay null or zero.
	 */
	public static void init(Context context){
		userToken = UserDataInfo.getUserToken(context);
		versionName = CommonTools.getVersionName(context);
		versionCode = CommonTools.getVersionCode(context);
	}
	
}
