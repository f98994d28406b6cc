/*
 * Gates each android.util.Log call on LOG_LEVEL, which must be greater than that level's constant
 * for the message to be written.
 */
package com.jalrodex.tpo.base.tool.log;

import android.util.Log;

/**
 * <p>
 * 日志管理类
 * </p>
 *
 */
public class Logger {
    /*---------------LOG类型---------------*/
    private static final int VERBOSE = 5;

    private static final int DEBUG = 4;

    private static final int INFO = 3;

    private static final int WARN = 2;

    private static final int ERROR = 1;

    /**
     * At 0 no method logs; at 3 only w and e log, since 3 > 2 and 3 > 1 but 3 > 3 is false.
     */
    private static int LOG_LEVEL = 0;

    /**
     * Needs a LOG_LEVEL of 6 or more.
     */
    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR)
            Log.e(tag, msg);
    }
}
