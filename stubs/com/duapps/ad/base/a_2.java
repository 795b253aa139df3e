package com.duapps.ad.base;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: a(Context,
 * json) initialises the SDK with the app's placement ids; the stand-in keeps nothing.
 */
public class a_2 {
    public static void a(Context context, String pidsJson) {
    }
}
