package com.pridefen.ads.core;

/**
 * Listener of an ad requested through f.a, named as its callers name it.
 */
public interface a_2 {

    void onInterstitialLoadSucceed(CTNative ctNative);

    void onAdviewGotAdSucceed(CTNative ctNative);

    void onAdviewGotAdFail(CTNative ctNative);

    void onAdviewIntoLandpage(CTNative ctNative);

    void onAdviewDismissedLandpage(CTNative ctNative);

    void onAdviewClicked(CTNative ctNative);

    void onAdviewClosed(CTNative ctNative);
}
