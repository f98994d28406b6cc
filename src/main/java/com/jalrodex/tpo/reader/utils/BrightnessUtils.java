package com.jalrodex.tpo.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0..255 scale of the system setting.
 */
public class BrightnessUtils {

	/**
	 * @return the system brightness 0..255 (255 when it cannot be read)
	 */
	public static int getScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * Sets the brightness of this activity's window only; the system setting stays as it is.
	 */
	public static void setCurWindowBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 0 would turn the screen off on some devices, so the lowest step stays just visible.
		lp.screenBrightness = Math.max(brightness, 1) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
