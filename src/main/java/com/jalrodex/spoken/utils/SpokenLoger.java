package com.jalrodex.spoken.utils;

import com.elrivex.utils.Logger;

/**
 * The spoken module's log: the project's {@link Logger} under the name the spoken code imports,
 * plus a debug line that its caller can switch off.
 */
public class SpokenLoger extends Logger {

	/** Writes a debug line only when show is true. */
	public static void d(boolean show, String tag, String msg) {
		if (show) {
			d(tag, msg);
		}
	}
}
