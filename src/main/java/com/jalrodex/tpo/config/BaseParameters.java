package com.jalrodex.tpo.config;

import com.jalrodex.tpo.tools.SharedPreferencesTools;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

/**
 * App-wide objects set up by BaseApplication and shared by the login, download and upload code.
 */
public class BaseParameters {
	/** QQ login (BaseApplication). */
	public static Tencent mTencent;
	public static QQAuth mQQAuth;
	/** The "user" preferences (BaseApplication). */
	public static SharedPreferencesTools userInfo;
	/** Folder of the word audio last downloaded (DownLoadUtils). */
	public static String audioPath;
	/** Key of the object last uploaded (UpLoadTaskAli). */
	public static String objectKey;
}
