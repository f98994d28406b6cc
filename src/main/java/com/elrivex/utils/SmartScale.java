/*
 * Rounds dp times density to pixels: 9 dp at density 1.5 gives 14.
 */
package com.elrivex.utils;

import android.content.Context;

public class SmartScale {

	/** dp转px */
	public static int dipTOPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
