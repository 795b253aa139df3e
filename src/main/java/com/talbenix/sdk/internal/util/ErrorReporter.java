package com.talbenix.sdk.internal.util;

import android.content.Context;
import android.util.Log;

/**
 * Records errors the SDK cannot act on, in the log.
 */
public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance(Context context) {
        return INSTANCE;
    }

    public void report(Exception e) {
        Log.w("TalbenixSdk", "error report", e);
    }
}
