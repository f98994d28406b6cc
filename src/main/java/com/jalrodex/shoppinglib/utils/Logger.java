/*
 * Gates android.util.Log calls on the static LOG_LEVEL. Each method logs only when LOG_LEVEL is
 * strictly greater than its own level constant, so raising LOG_LEVEL enables more levels.
 */
package com.jalrodex.shoppinglib.utils;

import android.util.Log;

public class Logger {

    /**
     * At 1 no method logs, because 1 is not greater than ERROR. At 2 only e logs, and at 6 all
     * five log.
     */
    public static int LOG_LEVEL = 1;

    private static final int VERBOSE = 5;
    private static final int DEBUG = 4;
    private static final int INFO = 3;
    private static final int WARN = 2;
    private static final int ERROR = 1;

    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, msg);
        }
    }

}
