/*
 * Receives the result of one NativeAdsManager load started by FanAdsLoader. On success it replaces
 * the placement's AdCache entries with the newly loaded ads and hands the cached list to the
 * loader's callback. On failure it maps the error for that callback. For no-fill or too-frequent
 * errors it also stores the pause flag and time that FanAdsLoader checks before its next load.
 */
package com.talbenix.sdk.internal.ads.cache;

import android.util.Log;

import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

final class AdsManagerListener implements NativeAdsManager.Listener {

    private FanAdsLoader loader;
    private NativeAdsManager nativeAdsManager;

    AdsManagerListener(FanAdsLoader loader, NativeAdsManager nativeAdsManager) {
        this.loader = loader;
        this.nativeAdsManager = nativeAdsManager;
    }

    @Override
    public final void onAdError(AdError error) {

        Log.d("FanNativeAd", "------onAdError-------" + error.getErrorMessage());
        TalbenixError talbenixError;

        // Audience Network error codes map to the matching TalbenixError values. Any other code
        // becomes error 3008, carrying the original code and message.
        switch (error.getErrorCode()) {
            case 1000:
                talbenixError = TalbenixError.NETWORK_ERROR;
                break;
            case 1001:
                talbenixError = TalbenixError.NO_FILL;
                break;
            case 1002:
                talbenixError = TalbenixError.LOAD_TOO_FREQUENTLY;
                break;
            case 2000:
                talbenixError = TalbenixError.SERVER_ERROR;
                break;
            case 2001:
                talbenixError = TalbenixError.INTERNAL_ERROR;
                break;
            case 2002:
                talbenixError = TalbenixError.MISSING_PROPERTIES;
                break;
            default:
                talbenixError = new TalbenixError(3008, error.getErrorCode() + ":" + error.getErrorMessage());
                break;
        }

        // The callback is told first and the pause is stored afterwards, so the pause affects only
        // later loads.
        this.loader.handler.onError(talbenixError);

        //标记请求暂停状态
        if (error.getErrorCode() == 1001 || error.getErrorCode() == 1002) {
            PrefsUtil.putBoolean(loader.context, "talbenix_fan_request_error", true);
            PrefsUtil.putLong(loader.context, "talbenix_fan_request_error_time", System.currentTimeMillis());
        }
    }

    @Override
    public final void onAdsLoaded() {
        Log.d(getClass().getName(), "------onAdsLoaded-------");
        // With 3 unique ads loaded, the loop calls nextNativeAd three times and collects the ads
        // in order.
        if (nativeAdsManager.isLoaded()) {
            int adCount = nativeAdsManager.getUniqueNativeAdCount();
            final List<NativeAd> ads = new ArrayList<>();
            for (int i = adCount; i > 0; i--) {
                NativeAd ad = nativeAdsManager.nextNativeAd();
                ads.add(ad);
            }

            AdCache adCache = AdCache.getInstance(loader.config);
            // Clearing first drops older ads for this placement, so only this batch remains. The
            // callback gets the list as read back from the cache, not the raw list.
            adCache.clear(loader.placementId);
            adCache.put(loader.placementId, ads);

            List<NativeAd> cachedAds = adCache.get(loader.placementId);

            loader.handler.onLoaded(PrefsUtil.toAdList(cachedAds));
        }
    }
}
