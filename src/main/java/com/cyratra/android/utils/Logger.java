package com.cyratra.android.utils;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
