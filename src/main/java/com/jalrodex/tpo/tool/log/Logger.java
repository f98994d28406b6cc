/*
 * Gates Android log calls behind one static level: each method forwards to android.util.Log only
 * when LOG_LEVEL is strictly greater than its own constant, so at the level of 0 nothing is
 * printed.
 */
package com.jalrodex.tpo.tool.log;

import android.util.Log;

public class Logger {

	
	// 日志等级：级别数字越高  级别越高
	private static final int ERROR = 1;		// 错误
	private static final int WARN = 2;		// 警告
	private static final int INFO = 3;		// 重要
	private static final int DEBUG = 4;		// 调试
	private static final int VERBOSE = 5;	// 琐碎
	
	// 日志总开关  若设置  需要大于 ERROR
	private static  int LOG_LEVEL = 0;

	/**
	 * Comparisons are strict, so a level of 4 enables i, w and e but not d or v, and verbose
	 * output needs 6 or more.
	 */
	public static void v(String tag, String msg){
		if(LOG_LEVEL > VERBOSE)
			Log.v(tag,msg);
	}
	public static void d(String tag, String msg){
		if(LOG_LEVEL > DEBUG)
			Log.d(tag,msg);
	}
	public static void i(String tag, String msg){
		if(LOG_LEVEL > INFO)
			Log.i(tag,msg);
	}
	public static void w(String tag, String msg){
		if(LOG_LEVEL > WARN)
			Log.w(tag,msg);
	}
	public static void e(String tag, String msg){
		if(LOG_LEVEL > ERROR)
			Log.e(tag,msg);
	}
}
