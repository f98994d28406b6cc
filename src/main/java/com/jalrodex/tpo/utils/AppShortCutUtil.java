package com.jalrodex.tpo.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Launcher shortcuts of the app.
 */
public class AppShortCutUtil {
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/** Asks the launcher to remove the app's shortcut that opens the given class. */
	public static void deleteShortCut(Activity activity, Class<?> cls) {
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.setClassName(activity.getPackageName(), cls.getName());
		Intent intent = new Intent(ACTION_UNINSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		activity.sendBroadcast(intent);
	}
}
