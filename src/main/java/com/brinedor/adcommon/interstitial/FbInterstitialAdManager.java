/*
 * Wraps a Facebook interstitial behind the common manager contract. initAdMobAndShowInterstitialAd
 * must run before loadInterstitial, because it creates the InterstitialAd after destroying any
 * earlier one. showInterstitial shows only an already loaded ad, then adds one to the Facebook
 * counter for this position, the same preference key the factory compares with the daily limit.
 */
package com.brinedor.adcommon.interstitial;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;

public class FbInterstitialAdManager extends AbsInterstitialAdManager {

     private Context mContext;
     private String adid;
    private InterstitialAd mInterstitialAd;
    private  String position;
    boolean isShowed=false;

    public FbInterstitialAdManager(Context mContext,String adid,String position){
        try {
         this.mContext=mContext;
            this.adid=adid;
            this.position=position;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public  AbsInterstitialAdManager  initAdMobAndShowInterstitialAd(){
        try {
            if(mInterstitialAd!=null){
                mInterstitialAd.destroy();
                mInterstitialAd=null;
            }

            mInterstitialAd = new InterstitialAd(mContext, adid);

            // The listener only forwards onAdLoaded to its base class, so load results are not
            // reported to callers and showInterstitial has to check isAdLoaded.
            mInterstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return  this;
    }


    @Override
    public void loadInterstitial() {
            try {
                // Called before initAdMobAndShowInterstitialAd or after destory, this throws; the
                // exception is caught and printed.
                mInterstitialAd.loadAd();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public boolean showInterstitial() {
       boolean flage=true;
           try {
               // Returns false without counting when the ad is absent or not yet loaded.
               if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                   mInterstitialAd.show();

                   int facebook_count = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_FACEBOOK + position, 1);
                   // For example, a stored 1 becomes 2 after the first show of the day.
                   SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_FACEBOOK + position, ++facebook_count);//  每次展示就把次数加1
                   isShowed=true;
               } else {
                   flage=false;
               }
           }catch (Exception e){
               e.printStackTrace();
               flage=false;
           }
        return flage;
    }



    @Override
    public void destory() {
        // Nulling the field makes a later showInterstitial return false instead of touching a
        // destroyed ad.
        if(mInterstitialAd!=null){
            mInterstitialAd.destroy();
            mInterstitialAd=null;
        }
    }
}
