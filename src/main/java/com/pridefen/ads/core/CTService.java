package com.pridefen.ads.core;

import android.content.Context;

import com.pridefen.ads.util.AppContext;

/**
 * Entry of the SDK.
 */
public final class CTService {

    /**
     * Requests a native ad for the slot. The listener hears on the main looper whether it came
     * (with the filled CTAdvanceNative) or not.
     */
    public static void getAdvanceNative(String slot, Context context, CTImageRatioType ratio, CTAdEventListener listener) {
        AppContext.init(context);
        CTAdvanceNative nativeAd = new CTAdvanceNative(context.getApplicationContext());
        AdController controller = new AdController(slot, AdFormat.NATIVE, ratio, listener, nativeAd);
        AdRequester.request(controller);
    }
}
