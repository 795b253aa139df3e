/*
 * Writes debug and info messages to the Android log, all under one shared tag.
 */
package com.talbenix.sdk.internal.util;

import android.util.Log;

public final class SdkLog {

    private static final String TAG = "TalbenixSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
