/*
 * Tries to serve a request from AdCache and works out how many ads the network still has to
 * supply, passing that number to FanAdsLoader.setMaxAds.
 */
package com.talbenix.sdk.internal.ads.cache;

import android.content.Context;
import android.util.Log;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.internal.ads.AdConfig;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public final class CachedAdsLoader {

	private final String placementId;
	private final int adCount;
	private final AdConfig config;
	private Context context;
	
	/**
	 * Ads still missing after the cache check; it stays 0 when the cache covers the whole request.
	 */
	private int remaining;

	public CachedAdsLoader(String placementId, int adCount, AdConfig config) {
		this.placementId = placementId;
		this.adCount = adCount;
		this.config = config;
		this.context = TalbenixAdSDK.getInstance().getContext();
	}

	public final List<NativeAd> loadCachedAds() {
		
		List<NativeAd> matchedAds = null;
		
		//先检查开关是否开启中
		int i_switch = PrefsUtil.getInt(context, "fan_cache_switch", -1);
		// Any stored value other than -1 turns caching on. An unset switch reads as -1, so the
		// method returns null at once and skips setMaxAds.
		boolean switchState = (i_switch != -1);
		if(!switchState) {
			Log.e("cache", "缓存开关已关闭，不再使用缓存,直接请求网络");
			return null;
		}
		
		try {
			List<NativeAd> cached = AdCache.getInstance(config).get(placementId, adCount);
			if (cached == null || cached.isEmpty()) {
				remaining = adCount;
				return null;
			}

			matchedAds = new ArrayList<>();
			Log.d("FanNativeAd", "LoadAd-------有缓存数据-------size=" + cached.size() + "::::size=" + adCount);
			// With adCount 5 and 7 cached ads, the first 5 non-null ones are returned; with 2
			// cached, remaining becomes 3 and null is returned.
			if (cached.size() >= adCount) {
				for (int i = 0; i < adCount; i++) {
					NativeAd ntvAd = cached.get(i);
					if (ntvAd != null) {
						Log.d("FanNativeAd", "LoadAd-------有缓存数据-------id=" + ntvAd.getId());
						matchedAds.add(ntvAd);
					}
				}

				Log.d("FanNativeAd", "LoadAd-------有缓存数据-------size=" + matchedAds.size());
				if (matchedAds.isEmpty()) {
					remaining = adCount;
					return null;
				} else {
					Log.d("FanNativeAd", "" + matchedAds.size());
					return matchedAds;
				}
			}

			remaining = adCount - cached.size();
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every return inside the try, including after an exception.
			FanAdsLoader.setMaxAds(remaining);
		}
	}
}
