/*
 * Callbacks that a CTService.getAdvanceNative caller implements. Each one receives the CTNative
 * view of the ad and covers a load, landing-page, click or close event.
 */
package com.pridefen.ads.core;

/**
 * Listener of an ad requested through CTService.getAdvanceNative.
 */
public interface CTAdEventListener {

    void onInterstitialLoadSucceed(CTNative ctNative);

    void onAdviewGotAdSucceed(CTNative ctNative);

    void onAdviewGotAdFail(CTNative ctNative);

    void onAdviewIntoLandpage(CTNative ctNative);

    void onAdviewDismissedLandpage(CTNative ctNative);

    void onAdviewClicked(CTNative ctNative);

    void onAdviewClosed(CTNative ctNative);
}
