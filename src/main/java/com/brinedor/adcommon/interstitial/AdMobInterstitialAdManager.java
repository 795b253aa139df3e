/*
 * Wraps one AdMob InterstitialAd for a position. initAdMobAndShowInterstitialAd must run first to
 * create it; loadInterstitial then starts a load, and showInterstitial shows the ad only once it
 * has loaded. Each successful show increases a preference counter keyed by FROM_ADMOB plus the
 * position.
 */
package com.brinedor.adcommon.interstitial;

import android.content.Context;

import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial for one position. It also counts shows toward that position's daily AdMob
 * limit.
 */
public class AdMobInterstitialAdManager extends AbsInterstitialAdManager {

    private Context mContext;
    private String adid;
    private String position;
    private InterstitialAd mInterstitialAd;

    public AdMobInterstitialAdManager(Context mContext, String adid, String position) {
        this.mContext = mContext;
        this.adid = adid;
        this.position = position;
    }

    @Override
    public AbsInterstitialAdManager initAdMobAndShowInterstitialAd() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(adid);
        return this;
    }

    @Override
    public void loadInterstitial() {
        try {
            // Before init, mInterstitialAd is null; the resulting NullPointerException is caught
            // here, so the call does nothing.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when nothing has loaded.
     */
    @Override
    public boolean showInterstitial() {
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            return false;
        }
        mInterstitialAd.show();
        // An absent counter reads as 1, so the first show stores 2 and the nth show stores n+1.
        int count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_ADMOB + position, 1);
        SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_ADMOB + position, count + 1);
        return true;
    }

    @Override
    public void destory() {
        // After this, showInterstitial returns false and loadInterstitial does nothing until init
        // runs again.
        mInterstitialAd = null;
    }
}
