/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.yy.only.base.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "only";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
