/*
 * Decides how one native-ad request for a key is served. loadAdsAsync starts an AdRequestTask,
 * which resolves the key to a placement id and stores it in pid. loadAds needs that pid and checks
 * the day's impression cap. It then serves the ads from AdCache through CachedAdsLoader when
 * enough are cached, and otherwise asks FanAdsLoader to fetch them. Results and failures go to the
 * AdLoadCallback given at construction.
 */
package com.talbenix.sdk.internal.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.talbenix.sdk.internal.util.SdkState;
import com.talbenix.sdk.internal.util.ThreadPool;
import com.talbenix.sdk.internal.ads.cache.AdLoadCallback;
import com.talbenix.sdk.internal.ads.cache.CachedAdsLoader;
import com.talbenix.sdk.internal.ads.cache.FanAdsLoader;
import com.facebook.ads.NativeAd;

import java.util.List;

public final class AdRequest2 {

    final String key;
    /**
     * Placement id, null until AdRequestTask assigns it from SdkState.pidMap; loadAds fails with
     * NO_FILL while it is empty.
     */
    String pid;
    private final int adCount;
    private final AdLoadCallback loadCallback;

    public AdRequest2(String key, int adCount, AdLoadCallback loadCallback) {
        this.key = key;
        this.adCount = adCount;
        this.loadCallback = loadCallback;
    }

    /**
     * Cache settings for the placement, read from preferences with defaults of 30, 60 and 30 when
     * unset.
     */
    private AdConfig buildConfig() {

        Context context = TalbenixAdSDK.getInstance().getContext();

        AdConfig config = new AdConfig();

        config.setKey(pid);
        config.setShowTimeMin(PrefsUtil.getInt(context, "fan_show_time_min", 30));
        config.setCacheTime(PrefsUtil.getInt(context, "fan_cache_time", 60));
        config.setErrorFreq(PrefsUtil.getInt(context, "fan_error_freq", 30));

        return config;
    }

    public final void loadAds() {

        if(TextUtils.isEmpty(pid)) {
            loadCallback.onError(TalbenixError.NO_FILL);
            return;
        }
        if(adCount <= 0){
            loadCallback.onError(TalbenixError.NO_FILL);
            return;
        }

        Context context = TalbenixAdSDK.getInstance().getContext();

        //检查fan的最大调用次数

        int i_max = PrefsUtil.getInt(context, "fan_max_ads_daily", 10);
        int shownToday =  PrefsUtil.getInt(context, FanAdListener.todaysTotalKey(), 0);
        // The count is today's, which FanAdListener raises on each impression. With the default
        // of 10, loading stops once the count is above 10.
        boolean max = (shownToday > i_max);
        if(max) {
            Log.e("cache", "已超过当日FAN广告最大展示次数");
            loadCallback.onError(TalbenixError.NO_FILL);
        }else{
            // Only a cache holding at least adCount ads is served directly; with 5 requested and 3
            // cached, the request goes to the network.
            CachedAdsLoader cachedAdsLoader = new CachedAdsLoader(pid, adCount, buildConfig());
            List<NativeAd> cached = cachedAdsLoader.loadCachedAds();
            if (cached != null && cached.size() >= adCount) {
                loadCallback.onLoaded(PrefsUtil.toAdList(cached));
            } else {
                FanAdsLoader fanAdsLoader = new FanAdsLoader(pid, adCount, buildConfig(), loadCallback);
                fanAdsLoader.loadAds();
            }
        }

    }

    public final void loadAdsAsync(AdCallback callback) {
        try {
            AdRequestTask adRequestTask = new AdRequestTask(this, callback);
            // executeOnExecutor needs API 11, so older devices use execute. If creating or
            // starting the task throws, the exception is only printed and callback is never
            // called.
            if (Build.VERSION.SDK_INT >= 11) {
                adRequestTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
            } else {
                adRequestTask.execute(new Void[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the key up in the shared pidMap on each call, unlike the pid field, which keeps the
     * value from the last fetch.
     */
    public final String getPid() {
        return SdkState.pidMap.get(key);
    }
}
