package com.jalrodex.tpo.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time helpers. Dates are in the device's time zone; getNowDate() gives the
 * "yyyy-MM-dd" key that the listen records and task list use.
 */
public class TimeTools {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Today as "yyyy-MM-dd". */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The current time in milliseconds. */
	public static long getTimeStamp() {
		return new Date().getTime();
	}

	/** A time in milliseconds in the given SimpleDateFormat pattern. */
	public static String LongTimeStampToDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** A time in milliseconds in the given SimpleDateFormat pattern. */
	public static String longToString(long time, String pattern) {
		return LongTimeStampToDate(time, pattern);
	}

	/**
	 * How long ago a post was written: "刚刚" under a minute, then "n分钟前", "n小时前" and
	 * "n天前" up to a week; older (or future) times as "yyyy-MM-dd".
	 */
	public static String getDescriptionTimeFromTimestamp(long time) {
		long ago = System.currentTimeMillis() - time;
		if (ago < 0 || ago >= 7 * DAY) {
			return LongTimeStampToDate(time, "yyyy-MM-dd");
		}
		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		}
		if (ago < DAY) {
			return ago / HOUR + "小时前";
		}
		return ago / DAY + "天前";
	}
}
