/*
 * Adapts a Facebook Audience Network NativeAd to AbsNativeAd. The constructor builds the NativeAd
 * on the application context and attaches an AdListener that forwards load, error and click events
 * to the inherited listener. loadAd only sends a request when nothing is loaded, and the text and
 * image getters read straight from the NativeAd. An AdChoicesView is built on the first successful
 * load and can be rebuilt through getAdChoicesViewForFb; destroy releases both. Load callbacks
 * also bump a per-position counter in shared preferences.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.entity.config.PlatformBean;

import java.util.List;

class FbNativeAd extends AbsNativeAd {

    private Context mContext;
    /**
     * Created on the first onAdLoaded that has a listener, or replaced by getAdChoicesViewForFb;
     * null after destroy.
     */
    private AdChoicesView adChoicesView;
    private String id;
    private String  position;
    private NativeAd nativeAd ;

    FbNativeAd(Context context, String adUnitId,String postion,List<PlatformBean> list) {
        super(context, adUnitId);
        this.mContext = context;
        this.id = adUnitId;
        this.position = postion;
        this.platformBean = list;
        // Built on the application context, while each AdChoicesView uses mContext as it was
        // given.
        nativeAd= new NativeAd(mContext.getApplicationContext(),id);
        nativeAd.setAdListener(new AdListener() {
            
            @Override
            public void onLoggingImpression(Ad arg0) {
            }           
            @Override
            public void onError(Ad arg0, AdError arg1) {
                // With no listener set, errors are neither forwarded nor logged.
                if (listener != null) {
                    listener.onError(FbNativeAd.this, arg1);
                    LogUtils.e("FbNativeAd", arg1.getErrorMessage() + "...........");
                }
                
            }            
            @Override
            public void onAdLoaded(Ad arg0) {
                // Everything in this callback, including the AdChoicesView and the counter,
                // happens only when a listener is set.
                if (listener != null) {
                    // Reused across loads, so only the first successful load with a listener
                    // creates it.
                    if(adChoicesView == null){
                        adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                    }
                    listener.onAdLoaded(FbNativeAd.this);
                    EventLogger.logEvent(position+"广告onAdLoaded");                  
                    // Counter keyed by FROM_FACEBOOK plus position with default 1, so the first
                    // counted load stores 2.
                    int nowValue = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_FACEBOOK + position, 1);
                    nowValue++;
                    SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_FACEBOOK + position, nowValue);
                    LogUtils.e("oneDayRequestTimes", nowValue+ "  fbNativeAd onAdLoaded");                   
                }
            }            
            @Override
            public void onAdClicked(Ad arg0) {
                if (listener != null) {
                    listener.onClickAd(FbNativeAd.this);
                    EventLogger.logEvent(position+"脸书广告onClickAd");
                }
                
            }
        });
        

        
    }

    @Override
    public void loadAd() {
        // A call while the ad is already loaded does nothing, not even the event log.
        if(!nativeAd.isAdLoaded()){
            nativeAd.loadAd();
            EventLogger.logEvent(position+"脸书广告loadAd");
        } 
    }

    @Override
    public void registerViewForInteraction(View view, ViewGroup container,String position) {

        // Only at the position splash_activityaaaaa (case-insensitive) is registration narrowed to
        // the child R.id.ad_btn; every other position registers the whole view. container and the
        // position argument are not used.
        if (this.position != null && this.position.equalsIgnoreCase("splash_activityaaaaa")) {
            nativeAd.registerViewForInteraction(view.findViewById(R.id.ad_btn));
        } else {
            nativeAd.registerViewForInteraction(view);
        }
        EventLogger.logEvent(this.position+"脸书广告registerView");
    }

    @Override
    public void unregisterView() {
        nativeAd.unregisterView();
        EventLogger.logEvent(position+"脸书广告unregisterView");
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeAd.destroy();
        // Dropping the click listener and the reference makes a later getAdChoicesView return null
        // rather than a view tied to the destroyed ad.
        if(adChoicesView!=null){
            adChoicesView.setOnClickListener(null);
            adChoicesView = null;
        }
    }

    @Override
    public String getAdCoverImageUrl() {

        // The cover may be absent, which gives null.
        if (nativeAd.getAdCoverImage() != null) {
            return nativeAd.getAdCoverImage().getUrl();
        }

        return null;
    }

    @Override
    public String getAdIconUrl() {
        return nativeAd.getAdIcon().getUrl();
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdCover() {

        return nativeAd.getAdCoverImage();
    }

    @Override
    public com.facebook.ads.NativeAd.Image getFacebookNativeAdImageAdIcon() {

        return nativeAd.getAdIcon();
    }

    @Override
    public String getAdSocialContext() {

        return nativeAd.getAdSocialContext();
    }

    @Override
    public String getAdCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public String getAdBody() {
        return nativeAd.getAdBody();
    }

    @Override
    public String getAdTitle() {
        LogUtils.e("FacebookGetAdTitle", "facebook..." + nativeAd.getAdTitle() + "..." + nativeAd);
        return nativeAd.getAdTitle();
    }

    @Override
    public float getAdStarRating() {
        // A missing rating yields 0. Otherwise the rating value is narrowed to float, so 4.5 stays
        // 4.5.
        return nativeAd.getAdStarRating() != null ? (float) nativeAd.getAdStarRating().getValue() : 0F;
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
        return NativeAdInterf.CHANNEL_TYPE_FB;
    }

    @Override
    public Object getOrgAdData() {
        // Returns the wrapped NativeAd field itself rather than a copy.
        return nativeAd;
    }

    @Override
    public boolean isAdLoaded() {
        return nativeAd.isAdLoaded();
    }

    @Override
    public int priority() {
        // Same priority as TalbeNixNativeAd; BDuNativeAd returns 1.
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
        return adChoicesView;
    }
    
    
    /**
     * Builds a fresh AdChoicesView on every call and stores it, so a later getAdChoicesView
     * returns the new view. If the constructor throws, the old view has already been cleared, so
     * the result is null.
     */
    @Override
    public View getAdChoicesViewForFb() {
        try {
            if(adChoicesView!=null){
                adChoicesView = null;
            }
            adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adChoicesView;
    }
    

}
