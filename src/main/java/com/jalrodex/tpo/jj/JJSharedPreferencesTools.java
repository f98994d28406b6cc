/*
 * Reads and writes single string, boolean, int and long values in Android shared preferences. Each
 * method opens a private preferences file (mode 0) named after the key and stores the value under
 * that same key inside it, so every key lives in its own file. Writes use commit(), which saves to
 * disk before returning. The timestamp and forecast-group-index helpers are fixed-key shortcuts
 * over the long and string methods.
 */
package com.jalrodex.tpo.jj;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferencesTool 常用配置存储类，包括字符串，布尔值，整形读取与存储
 */
public class JJSharedPreferencesTools {
	private static final String JJFORCASTGROUPINDEX = "forcastGroupIndex";
	private static final String JJTIMESTAMP = "timeStamp";
	public JJSharedPreferencesTools(Context context, String prefsName) {
		context.getSharedPreferences(prefsName, 0);
	}
    /**
     * 读取字符串
     */
    public static String ReadString(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(name, 0);
        // Returns null when nothing has been saved under this key.
        return sp.getString(name, null);
    }

    /**
     * 保存字符串
     */
    public static void SaveString(Context context, String name, String value) {
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		sp.edit().putString(name, value).commit();
    }

    /**
     * 读取布尔值
     */
    public static boolean ReadBoolean(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        // Defaults to true, so a flag that was never saved reads as set.
        return sp.getBoolean(name, true);
    }

    /**
     * 保存布尔值
     */
    public static void SaveBoolean(Context context, String name, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor edit = sp.edit();
        // A null Boolean fails here when it is unboxed for putBoolean.
        edit.putBoolean(name, value);
        edit.commit();
    }

    /**
     * 读取整形
     */
    public static int ReadInt(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        // Defaults to 0 when unsaved, which cannot be told apart from a saved 0.
        return sp.getInt(name, 0);
    }

    /**
     * 保存整形
     */
    public static void SaveInt(Context context, String name, int key) {
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(name, key);
        edit.commit();
    }
    /**
     * 读取长整形
     */
    public static long ReadLong(Context context, String key) {
    	SharedPreferences sp = context.getSharedPreferences(key, 0);
    	// Defaults to 0 when nothing is saved under this key.
    	return sp.getLong(key, 0);
    }
    
    /**
     * 保存长整形
     */
    public static void SaveLong(Context context, String key, Long value) {
    	SharedPreferences sp = context.getSharedPreferences(key, 0);
    	SharedPreferences.Editor edit = sp.edit();
    	// A null Long fails here when it is unboxed for putLong.
    	edit.putLong(key, value);
    	edit.commit();
    }
    public static long readTimeStamp(Context context) {
    	// The timestamp lives in its own file under the key "timeStamp"; 0 means none was saved.
    	return ReadLong(context, JJTIMESTAMP);
    }
    public static void saveTimeStamp(Context context, long timeStamp) {
    	SaveLong(context, JJTIMESTAMP, timeStamp);
    }
    public static String readForcastGroupIndex(Context context) {
    	// Stays null until saveForcastGroupIndex has run.
    	return ReadString(context, JJFORCASTGROUPINDEX);
    }
    public static void saveForcastGroupIndex(Context context, String forcastGroupIndex) {
    	SaveString(context, JJFORCASTGROUPINDEX, forcastGroupIndex);
    }
}
