package com.pridefen.ads.core;

import android.content.Context;

import com.pridefen.ads.util.AppContext;

/**
 * Entry of the SDK, named as its callers name it.
 */
public final class f {

    /**
     * Requests a native ad for the slot. The listener hears on the main looper whether it came
     * (with the filled CTAdvanceNative) or not.
     */
    public static void a(String slot, Context context, d ratio, a_2 listener) {
        AppContext.init(context);
        CTAdvanceNative nativeAd = new CTAdvanceNative(context.getApplicationContext());
        AdController controller = new AdController(slot, AdFormat.NATIVE, ratio, listener, nativeAd);
        AdRequester.request(controller);
    }
}
