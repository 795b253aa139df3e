package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not available): the ad callbacks, each ignoring the call.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
