/*
 * Binds cached Audience Network native ads to the host app's views and relays their events. Every
 * lookup goes through AdCache under the placement id kept as the config key, matching a cached
 * NativeAd by its id against the AD's tid. registerView and registerViews make this object the
 * listener of each matched ad, so clicks and impressions arrive here. onLoggingImpression then
 * raises the daily counter under todaysTotalKey, which AdRequest2 compares with its daily maximum
 * before loading.
 */
package com.talbenix.sdk.internal.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.talbenix.sdk.internal.util.SdkState;
import com.talbenix.sdk.internal.ads.cache.AdCache;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Passes Audience Network callbacks for the cached native ads of one placement to the
 * TalbenixAdListener, and counts daily impressions.
 */
public final class FanAdListener implements AdListener {

    private final String placementId;

    private final SoftReference<Context> contextRef;

    private final AdConfig config;

    private TalbenixAdListener listener;

    /**
     * Reads the same three preferences with the same defaults as AdRequest2.buildConfig.
     */
    public FanAdListener(SoftReference<Context> contextRef, String placementId) {
        this.contextRef = contextRef;
        AdConfig config = new AdConfig();
        config.setKey(placementId);
        config.setShowTimeMin(PrefsUtil.getInt(this.contextRef.get(), "fan_show_time_min", 30));
        config.setCacheTime(PrefsUtil.getInt(this.contextRef.get(), "fan_cache_time", 60));
        config.setErrorFreq(PrefsUtil.getInt(this.contextRef.get(), "fan_error_freq", 30));
        this.config = config;
        this.placementId = placementId;

    }

    /**
     * Scans all cached ads and keeps the last match, so when several match, the later one in the
     * cache list wins. An ad matches when its id equals adTitle or, failing that, when its title
     * equals adbody. Null is returned for a null context, an empty cache, no match or any
     * exception.
     */
    public AdChoicesView getAdChoicesView(Context context, String adTitle, String adbody, boolean expandable) {
        AdChoicesView adChoicesView = null;
        if (context != null) {
            try {
                AdCache adCache = AdCache.getInstance(this.config);
                List<NativeAd> cached = adCache.get(this.config.getKey());
                Log.d(getClass().getName(), "getAdChoicesView----------------:::::" + (cached != null ? cached.size() + "" : ""));
                if (cached == null || cached.isEmpty()) {
                    Log.d(getClass().getName(), "getAdChoicesView----------------" + adChoicesView);
                    return adChoicesView;
                }
                Iterator iterator = cached.iterator();
                while (iterator.hasNext()) {
                    NativeAd nativeAd = (NativeAd) iterator.next();
                    if (!TextUtils.isEmpty(nativeAd.getId()) && nativeAd.getId().equals(adTitle)) {
                        // expandable is passed to AdChoicesView only on an id match.
                        adChoicesView = new AdChoicesView(context, nativeAd, expandable);
                    } else if (!TextUtils.isEmpty(nativeAd.getAdTitle()) && nativeAd.getAdTitle().equals(adbody)) {
                        adChoicesView = new AdChoicesView(context, nativeAd);
                    }
                }
                Log.d(getClass().getName(), "getAdChoicesView----------------" + adChoicesView);
                return adChoicesView;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first cached ad whose id equals the AD's tid, or null when none matches.
     */
    public NativeAd findNativeAd(AD ad) {
        AdCache adCache = AdCache.getInstance(this.config);
        List<NativeAd> cached = adCache.get(this.config.getKey());
        Log.d(getClass().getName(), "getAdChoicesView----------------:::::" + (cached != null ? cached.size() + "" : ""));
        if (!(cached == null || cached.isEmpty())) {
            for (NativeAd nativeAd : cached) {
                if (!TextUtils.isEmpty(nativeAd.getId()) && nativeAd.getId().equals(ad.getTid())) {
                    return nativeAd;
                }
            }
        }
        Log.d(getClass().getName(), "setvideoView----------------" + ad.getPackage_name());
        return null;
    }

    /**
     * Unregisters any earlier view first, so each matching ad is bound to mediaView alone, then
     * makes this object its listener; nothing happens without a tid or a view.
     */
    public void registerView(final AD ad, View mediaView) {
        String id = ad.getTid();
        if (!TextUtils.isEmpty(id) && mediaView != null) {
            AdCache adCache = AdCache.getInstance(this.config);
            List<NativeAd> cached = adCache.get(this.config.getKey());

            for (NativeAd nativeAd : cached) {
                if (id.equals(nativeAd.getId())) {
                    nativeAd.unregisterView();
                    nativeAd.registerViewForInteraction(mediaView);
                    nativeAd.setAdListener(this);
                }
            }
        }
    }

    /**
     * The first view is the ad view and the whole list is registered as clickable. A registration
     * failure is only printed, and the listener is still set.
     */
    public void registerViews(final AD ad, final List<View> mediaViews) {

        if (mediaViews == null || mediaViews.isEmpty() || ad == null || TextUtils.isEmpty(ad.getTid())) {
            return;
        }

        AdCache adCache = AdCache.getInstance(this.config);
        List<NativeAd> cached = adCache.get(this.config.getKey());
        String id = ad.getTid();
        for (NativeAd nativeAd : cached) {
            if (id.equals(nativeAd.getId())) {
                nativeAd.unregisterView();
                try {
                    nativeAd.registerViewForInteraction(mediaViews.get(0), mediaViews);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nativeAd.setAdListener(this);
            }
        }

    }

    public void setListener(TalbenixAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        // The cast holds because registerView and registerViews set this object as listener only
        // on NativeAd instances.
        AdCache.getInstance(this.config).recordClick(this.placementId, ad);
        if (listener != null) listener.onClick(PrefsUtil.toAd((NativeAd) ad), placementId);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("FanNativeAd", "Fan registerViewForInteraction show:" + "--------pkg=" + SdkState.packageName + "--------id=" + ((NativeAd) ad).getId() + ":::::" + ((NativeAd) ad).getAdTitle());

        // The cache records the impression only when a listener is set, while the daily count
        // below rises on every impression.
        if (listener != null) {
            listener.onShowed(PrefsUtil.toAd((NativeAd) ad), placementId);
            AdCache.getInstance(this.config).recordImpression(this.placementId, (NativeAd) ad);
        }
        String totalKey = todaysTotalKey();
        int shownToday =  PrefsUtil.getInt(this.contextRef.get(), totalKey, 0);
        PrefsUtil.putInt(this.contextRef.get(), totalKey, shownToday + 1);
    }

    /**
     * The key of today's impression count, kept per year and day: on day 45 of 2026 it is
     * "2026_45_fan_total". AdRequest2 reads the same key.
     */
    static String todaysTotalKey() {
        // Calendar.getInstance uses the default time zone, so the key changes at local midnight
        // and counting starts again from 0 under the new key.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.DAY_OF_YEAR) + "_fan_total";
    }

}
