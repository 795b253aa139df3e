/*
 * Adapts the Talbenix SDK's native ads to AbsNativeAd. loadAd() passes the stored id to
 * loadAd(Context, String), which builds a new TalbenixNatived and registers an anonymous listener.
 * onLoaded keeps the first delivered AD in nativeAdData and notifies the inherited listener, and
 * onClick relays clicks. Most getters read nativeAdData directly, and isAdLoaded requires its
 * title to be non-blank. Both the building and the loading step catch and drop any Exception, so
 * loadAd(Context, String) never passes one to its caller.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.TalbenixNatived;
import com.facebook.ads.NativeAd;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.entity.config.PlatformBean;

import java.util.List;

/**
 * Wraps one TalbenixNatived request and keeps the single AD it delivers; the getters read that AD,
 * and channel type 20 and priority 0 are fixed.
 */
class TalbeNixNativeAd extends AbsNativeAd {

    /**
     * Replaced on every loadAd. destroy sets it to null, which makes registerViewForInteraction
     * skip registration.
     */
    private TalbenixNatived       nativeAd         ;
    /**
     * Holds ads.get(0) from the latest non-empty onLoaded, which may be null. destroy leaves it in
     * place, so the getters still answer afterwards.
     */
    private AD nativeAdData ;
    private String id;
    private String position;
    Context mContext;

    TalbeNixNativeAd(Context context, String adUnitId, String postion, List<PlatformBean> list) {
        super(context, adUnitId);
        this.id = adUnitId;
        this.position = postion;
        this.mContext = context;
        this.platformBean = list;
    }
 
    
    
    /**
     * If the constructor throws, nativeAd keeps its earlier value, or stays null on a first call.
     * The second catch then swallows whatever loadAd below throws.
     */
    public void loadAd(Context context ,String placementId ) { 
        try {
                nativeAd = new TalbenixNatived(context, placementId,  1);
        } catch (Exception e) {
        }
        try {
          nativeAd.loadAd(new TalbenixAdListener() {   
            @Override
            public void onError(TalbenixError error, String placementId) {
                // Errors reach the listener, and are logged, only when a listener is set.
                if (listener != null) {
                    listener.onError(TalbeNixNativeAd.this, error);
                    LogUtils.e("TalbeNixNativeAd", error.getMessage() + "...........");
                }
                
            }

            @Override
            public void onLoaded(List<AD> ads, String placementId) {
                // Every pass reads index 0, so only the first entry matters. If it is non-null the
                // listener is told and the loop ends; if it is null the loop runs out without
                // notifying anyone.
                if(ads!=null&&ads.size()>0){
                    for (int i = 0; i < ads.size(); i++) {
                        nativeAdData = ads.get(0);
                        if (nativeAdData != null) {
                            if (listener != null) {
                                listener.onAdLoaded(TalbeNixNativeAd.this);
                                
                            }
                            break;
                        }
                    }
                    
                }
                // Runs on every onLoaded, even an empty one. The key is FROM_TALBENIX plus position
                // and the default is 1, so the first load stores 2.
                int nowValue = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_TALBENIX + position, 1);
                nowValue++;
                SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_TALBENIX + position, nowValue);
            }

            @Override
            public void onClick(AD ad, String placementId) {
                if (listener != null) {
                    listener.onClickAd(TalbeNixNativeAd.this);
                    EventLogger.logEvent(position+"AltaMob广告onClickAd");
                }
                
            }

            // Impressions are not reported.
            @Override
            public void onShowed(AD ad, String placementId) {
            } 
        });
        } catch (Exception e) {
        }
        
    }

    @Override
    public void destroy() {
        super.destroy(); 
        try {
            // Nulling the reference makes a second destroy skip the SDK call. Any Throwable from
            // the SDK is printed, not rethrown.
            if(nativeAd!= null){
                nativeAd.destroy();
                nativeAd = null;
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
    
   
    @Override
    public void loadAd() {
        try {
            // The event log runs whenever the inner call returns, and that call swallows its own
            // Exceptions.
            loadAd(mContext,id);
            EventLogger.logEvent(position+"AltaMob广告loadAd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void registerViewForInteraction(View view, ViewGroup container, String position) {
        // At position splash_activityaaaaa (case-insensitive) nothing is registered. Other
        // positions bind nativeAdData to view when nativeAd exists, and the event log runs in both
        // cases.
        if (this.position != null && this.position.equalsIgnoreCase("splash_activityaaaaa")) {

        } else {
            if(nativeAd!= null){
                nativeAd.registerViewForInteraction(nativeAdData,view);
            }
        }
        EventLogger.logEvent(this.position+"AltaMob广告registerView");
    }

    @Override
    public void unregisterView() {
        // The SDK is not asked to unbind anything; only the event is logged.
        EventLogger.logEvent(position+"AltaMob广告unregisterView");
    }

    @Override
    public String getAdCoverImageUrl() {

        if (nativeAdData.getCover_url() != null ) {
            return nativeAdData.getCover_url();
        }

        return null;
    }

    @Override
    public String getAdIconUrl() {
        return nativeAdData.getIcon_url();
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdCover() {

        return null;
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdIcon() {

        return null;
    }

    @Override
    public String getAdSocialContext() {

        return null;
    }

    @Override
    public String getAdCallToAction() {
        // A non-blank package name gives Download. A null, empty or all-space name gives Open, and
        // so does having no ad at all.
        if(nativeAdData != null){
            String package_name =nativeAdData.getPackage_name();
            if(package_name!=null&& package_name.trim().length()>0){
                return "Download";
            }else{
                return "Open";
            }
        }
        return "Open";
    }

    @Override
    public String getAdBody() {
        return nativeAdData.getDesc();
    }

    @Override
    public String getAdTitle() {
        LogUtils.e("TalbeNixNativeAdGetAdTitle", "facebook..." + nativeAdData.getTitle() + "..." + nativeAd);
        return nativeAdData.getTitle();
    }

    @Override
    public float getAdStarRating() {
        // Fixed at 5, whatever the ad.
        return 5F;
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public String getAdSource() {

        return null;
    }

    @Override
    public int getAdChannelType() {
        return 20;
    }

    @Override
    public Object getOrgAdData() {
        // Returns the TalbenixNatived request object, not the AD held in nativeAdData.
        return nativeAd;
    }

    @Override
    public boolean isAdLoaded() {
        // A title that is null, empty or only spaces counts as not loaded; " " trims to length 0
        // and gives false.
        return nativeAdData != null && nativeAdData.getTitle() != null && nativeAdData.getTitle().trim().length() > 0;
    }

    @Override
    public int priority() {
        return 0;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String mPosition) {
        this.position = mPosition;
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getAdChoicesViewForFb() {
        return null;
    }

   
    

}
