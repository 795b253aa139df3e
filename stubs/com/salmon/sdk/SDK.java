package com.salmon.sdk;

import android.content.Context;

/**
 * Stand-in for the Salmon SDK (not available): starting it does nothing.
 */
public class SDK {
    public static void startSDK(Context context, int appId, String appKey) {
    }
}
