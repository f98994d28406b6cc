package com.jalrodex.tpo.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

/**
 * Common helpers: toasts, the soft keyboard, network and SD card state, the device id, the app
 * version and install.
 */
public class CommonTools {
	/** Whether checkSdCard() has run; FileOperate reads isSdCard once this is set. */
	public static boolean isCheck = false;
	/** The result of the last checkSdCard(). */
	public static boolean isSdCard = false;

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Hides the soft keyboard from the activity's focused view. */
	public static void hideInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideSoftInput(view);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Whether a network is connected. */
	public static boolean checkNetConnect(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** Whether the connected network is Wi-Fi. */
	public static boolean checkWifiStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the SD card is mounted; also records the answer in isSdCard. */
	public static boolean checkSdCard() {
		isSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		return isSdCard;
	}

	/**
	 * The device id: the phone's IMEI where the app may read it, else the Android id. Guests
	 * use it as their user id.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Opens the system installer on a downloaded apk. */
	public static void installApk(File file, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** Sets a view's background to the animation, or clears it with null. */
	@SuppressWarnings("deprecation")
	public static void setBackgroundAnim(View view, AnimationDrawable animation) {
		view.setBackgroundDrawable(animation);
	}

	/** A duration in milliseconds as "mm:ss", e.g. 75000 gives "01:15". */
	public static String millsecondsToStr(int milliseconds) {
		int seconds = milliseconds / 1000;
		int minute = seconds / 60;
		int sec = seconds % 60;
		return (minute < 10 ? "0" + minute : "" + minute) + ":" + (sec < 10 ? "0" + sec : "" + sec);
	}

	/** Whether two times in milliseconds fall on the same calendar day. */
	public static boolean isSameDayOfMillis(long first, long second) {
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(first);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
