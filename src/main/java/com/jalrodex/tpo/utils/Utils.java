package com.jalrodex.tpo.utils;

import android.content.Context;

/**
 * Screen-size helpers.
 */
public class Utils {

	/** dp to whole pixels for the screen's density, rounded. */
	public static int convertDpToPixelInt(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
