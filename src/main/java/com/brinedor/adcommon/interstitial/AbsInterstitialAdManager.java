/*
 * Common contract for interstitial managers: build the ad with initAdMobAndShowInterstitialAd,
 * then load, show and finally destory it.
 */
package com.brinedor.adcommon.interstitial;

public abstract class AbsInterstitialAdManager  {


    public abstract  AbsInterstitialAdManager initAdMobAndShowInterstitialAd();

    public abstract void loadInterstitial();

    public abstract boolean showInterstitial();

    public abstract void destory();
        
}
