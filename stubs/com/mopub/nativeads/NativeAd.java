package com.mopub.nativeads;

import android.view.View;

/**
 * Stand-in for the MoPub SDK (not available): a loaded ad; the stand-in never delivers one.
 */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private NativeAd() {
    }

    public Object getBaseNativeAd() {
        return null;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void renderAdView(View view) {
    }

    public void prepare(View view) {
    }

    public void destroy() {
    }
}
