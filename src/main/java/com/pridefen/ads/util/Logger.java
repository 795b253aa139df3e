/*
 * Writes Android log lines gated by DebugConfig flags. The flags are read on each call, so
 * changing them takes effect at once. Every method except logInfo uses the fixed tag.
 */
package com.pridefen.ads.util;

import android.util.Log;

import com.pridefen.ads.config.DebugConfig;

/**
 * The SDK's log: info and formatted lines while DebugConfig.logEnabled, debug lines while
 * logDetail too, errors always.
 */
public final class Logger {

    private static final String TAG = "PridefenAds";

    public static void logFormat(String format, String[] args) {
        if (DebugConfig.logEnabled) {
            // The cast passes args as varargs, so each %s takes the next element in order.
            Log.i(TAG, String.format(format, (Object[]) args));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (DebugConfig.logEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void logDebugMessage(String msg) {
        if (DebugConfig.logEnabled && DebugConfig.logDetail) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logErrorStack(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
