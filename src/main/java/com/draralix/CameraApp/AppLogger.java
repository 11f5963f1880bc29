/*
 * Sends errors and user events to the Android log under one tag; logException without a message
 * logs the exception's message, or "null" when it has none.
 */
package com.draralix.CameraApp;

import android.util.Log;

/**
 * Logs errors and user events.
 */
public class AppLogger {
    static final String TAG = "AppLogger";

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logException(Throwable e, String message) {
        Log.e(TAG, message, e);
    }

    public static void logEvent(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }
}
