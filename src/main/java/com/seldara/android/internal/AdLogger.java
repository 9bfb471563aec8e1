/*
 * Sends debug messages, or warnings with a throwable, to the Android log under one fixed tag.
 */
package com.seldara.android.internal;

import android.util.Log;

public final class AdLogger {

    private static final String TAG = "SeldaRa";

    /**
     * Private constructor: only the static methods are used.
     */
    private AdLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
