/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (no update service here): update() checks
 * nothing, offers nothing and downloads nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
