/*
 * Adapts a MoPub native ad to the shared native-ad contract. The constructor creates the
 * MoPubNative request object with this class as its network listener. It also registers a static
 * renderer that binds the title, text, main image, icon, call-to-action and privacy icon into the
 * given layout's views. loadAd sends the request; onNativeLoad stores the returned ad and its
 * static data, notifies the listener and counts loads per position in shared preferences. The text
 * and image getters read that stored static ad, so they return null until a load has arrived while
 * a listener was set. registerViewForInteraction renders and prepares a view, and destroy releases
 * both the request object and the ad.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.List;

class MoPubNativeAd extends AbsNativeAd implements MoPubNative.MoPubNativeNetworkListener, NativeAd.MoPubNativeEventListener {


    private String id_;
    NativeAd nativeAd;
    StaticNativeAd staticNativeAd;
    private MoPubNative moPubNative;
    private Context mContext;
    private RequestParameters requestParameters;
    /**
     * Ad slot name; it is the suffix of the shared-preferences counter key and the prefix of every
     * logged event name.
     */
    private String position;

    public String getPosition() {
        return position;

    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * layoutId must name a layout containing the ad_tv_title, ad_tv_desc, ad_image_big,
     * ad_img_icon, ad_btn and privacy icon views, because the renderer binds to those ids.
     */
    MoPubNativeAd(Context context, String placementId_, String position, List<PlatformBean> platformBeanList, int layoutId) {
        super(context, placementId_);
        this.mContext = context;
        this.id_ = placementId_;
        this.position = position;
        this.platformBean = platformBeanList;
        moPubNative = new MoPubNative(this.mContext, id_, this);
        ViewBinder viewBinder = new ViewBinder.Builder(layoutId)
                .titleId(R.id.ad_tv_title)
                .textId(R.id.ad_tv_desc)
                .mainImageId(R.id.ad_image_big)
                .iconImageId(R.id.ad_img_icon)
                .callToActionId(R.id.ad_btn)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // With no listener attached the result is dropped: nativeAd and staticNativeAd stay unset,
        // so the getters keep returning null and no click callbacks are wired.
        if (listener != null) {
            this.nativeAd = nativeAd;
            // The cast relies on the base ad being the static kind produced by the registered
            // static renderer.
            staticNativeAd = (StaticNativeAd) this.nativeAd.getBaseNativeAd();
            listener.onAdLoaded(this);
            // Routes impression and click callbacks to this object; registerViewForInteraction
            // sets the same listener again before preparing a view.
            nativeAd.setMoPubNativeEventListener(this);
            // The counter defaults to 1 when absent, so the first load for a position reads 1 and
            // stores 2, and a later load reading 2 stores 3.
            int oneDayRequestTimes = SharedPreferencesUitl.getSharedPreferencesInt(mContext, Constants.FROM_MOPUB + position, 1);
            SharedPreferencesUitl.setSharedPreferencesInt(mContext, Constants.FROM_MOPUB + position, (oneDayRequestTimes + 1));
            LogUtils.e("oneDayRequestTimes", (oneDayRequestTimes + 1) + "  fbNativeAd onAdLoaded");
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        if (listener != null) {
            listener.onError(this, nativeErrorCode);
            LogUtils.e("MopubNativeAd", nativeErrorCode + "...........");
        }
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getAdChoicesViewForFb() {
        return null;
    }

    @Override
    public void onImpression(View view) {
        LogUtils.e("MopubNativeAd", "....onImpression.......");

    }

    @Override
    public void onClick(View view) {
        LogUtils.e("MopubNativeAd", "...........onClick");
        if (listener != null) {
            listener.onClickAd(this);
            // The event name is the position followed by a fixed suffix, so clicks are counted per
            // slot.
            EventLogger.logEvent(position + "MoPub广告onClickAd");
        }
    }

    @Override
    public void loadAd() {
        LogUtils.e("MopubNativeAd", "....loadAd.......");
        if (moPubNative != null) {
            moPubNative.makeRequest();
        }

    }

    @Override
    public void registerViewForInteraction(View adView, ViewGroup adContainerView, String message) {
        LogUtils.e("MopubNativeAd", "....registerViewForInteraction.......");
        if (nativeAd != null) {
            nativeAd.setMoPubNativeEventListener(this);
            // renderAdView fills the view from the ad data, then prepare attaches the SDK's
            // tracking to the same view; with no loaded ad only the event is logged.
            nativeAd.renderAdView(adView);
            nativeAd.prepare(adView);
        }
        EventLogger.logEvent(position + "MoPub广告registerView");
    }

    @Override
    public void unregisterView() {
        LogUtils.e("MopubNativeAd", "....unregisterView.......");
        EventLogger.logEvent(position + "MoPub广告unregisterView");
    }


    @Override
    public void destroy() {
        LogUtils.e("MopubNativeAd", "....destroy.......");
        // moPubNative is created in the constructor, so it is non-null here; nativeAd exists only
        // after a load that arrived with a listener set.
        super.destroy();
        moPubNative.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


    @Override
    public String getAdCoverImageUrl() {

        if (staticNativeAd != null && staticNativeAd.getMainImageUrl() != null) {
            return staticNativeAd.getMainImageUrl();
        }
        return null;
    }

    @Override
    public String getAdIconUrl() {
        if (staticNativeAd != null && staticNativeAd.getIconImageUrl() != null) {
            return staticNativeAd.getIconImageUrl();
        }
        return null;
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
        if (staticNativeAd != null && staticNativeAd.getCallToAction() != null) {
            return staticNativeAd.getCallToAction();
        }
        return null;
    }

    @Override
    public String getAdBody() {
        if (staticNativeAd != null && staticNativeAd.getText() != null) {
            return staticNativeAd.getText();
        }
        return null;
    }

    @Override
    public String getAdTitle() {
        if (staticNativeAd != null && staticNativeAd.getTitle() != null) {
            return staticNativeAd.getTitle();
        }
        return null;
    }

    @Override
    public float getAdStarRating() {
        return 0;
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
        // Code 17 identifies this adapter among the channel constants.
        return NativeAdInterf.CHANNEL_TYPE_MOPUB;
    }

    @Override
    public Object getOrgAdData() {
        // Hands out the static ad, which is null before a load, for callers that need fields the
        // getters do not cover.
        return staticNativeAd;
    }

    @Override
    public boolean isAdLoaded() {
        return true;
    }

    @Override
    public int priority() {
        return 0;
    }
}
