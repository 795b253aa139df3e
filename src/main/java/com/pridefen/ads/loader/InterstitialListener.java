/*
 * Maps AdMob interstitial callbacks onto controller events through the banner loader's
 * adController. A load stores the interstitial on the ad object and then reports data success.
 * Open, close and load failure each send a single event.
 */
package com.pridefen.ads.loader;

import com.pridefen.ads.core.AdEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

final class InterstitialListener extends AdListener {
    final AdmobBannerLoader loader;
    final InterstitialAd interstitialAd;

    InterstitialListener(AdmobBannerLoader loader, InterstitialAd interstitialAd) {
        this.loader = loader;
        this.interstitialAd = interstitialAd;
    }

    public final void onAdClosed() {
        loader.adController.notifyEvent(AdEvent.MSG_ID_AD_CLICK_CLOSED);     }

    public final void onAdLoaded() {
        // The interstitial is stored before the success event, so handlers of that event can find
        // it on the ad object.
        loader.adController.getAdObject().setAdMobInterstitialAd(this.interstitialAd);
        loader.adController.notifyEvent(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL);
    }

    public final void onAdOpened() {
        loader.adController.notifyEvent(AdEvent.MSG_ID_INTERSTITIAL_AD_ON_OPEN);     }

    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The message uses the key ERR_CODE, while the banner and native loaders use ERRCODE.
        loader.adController.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "ADMOB SDK ERROR:::ERR_CODE=" + errorCode);
    }
}
