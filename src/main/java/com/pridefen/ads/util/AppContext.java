package com.pridefen.ads.util;

import android.content.Context;

/**
 * The application context the SDK was started with.
 */
public final class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
