package com.duapps.ad;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: a(Context)
 * gives the SDK's cache, whose a() clears it; the stand-in caches nothing.
 */
public class g {
    private static final g INSTANCE = new g();

    public static g a(Context context) {
        return INSTANCE;
    }

    public void a() {
    }
}
