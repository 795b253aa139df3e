package com.pridefen.ads.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The view an ad of the SDK is shown in.
 */
public class CTNative extends FrameLayout {

    private InterstitialAd adMobInterstitialAd;

    public CTNative(Context context) {
        super(context);
    }

    /**
     * The view that takes the ad's clicks.
     */
    public View getInteractionView() {
        return this;
    }

    public void setAdMobInterstitialAd(InterstitialAd interstitialAd) {
        this.adMobInterstitialAd = interstitialAd;
    }
}
