/*
 * Wraps android.util.Log behind one global threshold. A message is passed on only when LOG_LEVEL
 * is greater than that level's constant, so LOG_LEVEL 3 lets e and w through.
 */
package com.elrivex.utils;

import android.util.Log;

public class Logger {
    /**
     * At the default of 1 no check passes and every method drops its message; a value of 6 enables
     * all five.
     */
    public static int LOG_LEVEL = 1;
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;

    public static void v(String TAG, String message) {
        if(LOG_LEVEL > VERBOSE)
            Log.v(TAG, message);
    }

    public static void d(String TAG, String message) {
        if(LOG_LEVEL > DEBUG)
            Log.d(TAG, message);
    }

    public static void i(String TAG, String message) {
        if(LOG_LEVEL > INFO)
            Log.i(TAG, message);
    }

    public static void w(String TAG, String message) {
        if(LOG_LEVEL > WARN)
            Log.w(TAG, message);
    }

    public static void e(String TAG, String message) {
        if(LOG_LEVEL > ERROR)
            Log.e(TAG, message);
    }
}
