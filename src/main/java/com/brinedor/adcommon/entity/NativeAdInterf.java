/*
 * Declares the contract each native-ad adapter implements: loading and destroying the ad, binding
 * a view, reading the ad's text, images, rating and raw data, and reporting a channel code and a
 * priority. Each adapter returns one channel constant, such as 17 for MoPub or 15 for MobVista.
 */
package com.brinedor.adcommon.entity;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;

/**
 * 各平台接口定义
 */
public interface NativeAdInterf {
    /**
     * Channel codes are separate integers, not a contiguous range, and -1 marks an unknown
     * channel.
     */
    int CHANNEL_TYPE_UNKOWN = -1;
    int CHANNEL_TYPE_FOTOSDK = 14;
    int CHANNEL_TYPE_MV = 15;
    int CHANNEL_TYPE_YEAHMOBI = 11;
    int CHANNEL_TYPE_TALBENIX = 16;
    int CHANNEL_TYPE_MOPUB = 17;
    int CHANNEL_TYPE_BD = 18;
    int CHANNEL_TYPE_MOB = 19;
    int CHANNEL_TYPE_FB = 20;
    int CHANNEL_TYPE_PS = 6;
    int CHANNEL_TYPE_PROMOTION = 31;

    String getId();

    void loadAd();

    void destroy();

    void registerViewForInteraction(View view, ViewGroup parentContainer, String adPosName);

    void unregisterView();

    View getAdChoicesView();

    View getAdChoicesViewForFb();

    //封面大图url
    String getAdCoverImageUrl();

    //icon
    String getAdIconUrl();

    /**
     * These return SDK image objects instead of URLs; the MoPub and MobVista adapters return null
     * from both.
     */
    NativeAd.Image getFacebookNativeAdImageAdCover();

    NativeAd.Image getFacebookNativeAdImageAdIcon();

    //描述
    String getAdSocialContext();

    //Call to Action    跳转文本
    String getAdCallToAction();

    String getAdBody();

    String getAdTitle();

    //推广预览星级
    float getAdStarRating();


    String getSourceType();

    String getAdSource();

    int getAdChannelType();

    //	AdData org
    Object getOrgAdData();

    boolean isAdLoaded();

    int priority();
}
