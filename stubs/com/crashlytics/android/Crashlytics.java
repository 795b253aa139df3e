package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not available): logs handed exceptions through android.util.Log and
 * sends nothing.
 */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "exception", throwable);
    }
}
