// Stand-in for aframe's SystemTool (com.mike.aframe.utils): the time formatting the code calls.
package com.mike.aframe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemTool {

	/** The current time in the given SimpleDateFormat pattern. */
	public static String getDataTime(String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}

	/** An epoch time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String getTimFromStamp(long timeStamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeStamp));
	}
}
