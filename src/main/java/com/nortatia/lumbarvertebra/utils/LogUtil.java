package com.nortatia.lumbarvertebra.utils;

import android.util.Log;

/**
 * Debug and error logging through android.util.Log. Calls without a tag log under "TAG".
 */
public class LogUtil {

    private static final String TAG = "TAG";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs where it was called from, as class.method(file:line).
     */
    public static void d() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        Log.d(TAG, trace.length > 1 ? trace[1].toString() : "");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
