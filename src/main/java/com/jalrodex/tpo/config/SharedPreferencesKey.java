/*
 * String constants naming the stored login name, password, UID, token, user data and first-use
 * flag, so all code reading or writing these values uses the same key text.
 */
package com.jalrodex.tpo.config;

public class SharedPreferencesKey {
	// 网站登录名
	public static final String KEY_LOGINNAME = "LOGINNAME";
	// 网站登录密码
	public static final String KEY_PASSWORD = "PASSWORD";
	// UID
	public static final String KEY_UID = "UID";
	// TOKEN
	public static final String KEY_TOKEN = "TOKEN";
	// USERDATA
	public static final String KEY_USERDATA = "USERDATA";
	
	/*第一次安装启用相关key--------START-------*/
	public static final String KEY_THEFIRSTUSEOF = "THE_FIRST_USE_OF";
	/*第一次安装启用相关key--------END-------*/
}
