/*
 * Loads native ads for one placement from Audience Network through NativeAdsManager, unless a
 * pause set by an earlier no-fill or too-frequent error has not yet run out. The request size
 * comes from the static maxAds, and results arrive in AdsManagerListener.
 */
package com.talbenix.sdk.internal.ads.cache;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.ads.AdConfig;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.talbenix.sdk.internal.util.SdkUtil;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public final class FanAdsLoader {

	final Context context;

	final String placementId;

	final AdConfig config;

	/**
	 * Shared by all instances, so the last constructor or setMaxAds call decides the next request
	 * size.
	 */
	private static int maxAds;

	final AdLoadCallback handler;

	public FanAdsLoader(String placementId, int adCount, AdConfig config, AdLoadCallback handler) {
		this.context = TalbenixAdSDK.getInstance().getContext();
		this.placementId = placementId;
		this.config = config;
		maxAds = adCount;
		this.handler = handler;
	}

	public static void setMaxAds(int count) {
		maxAds = count;
	}

	public final void loadAds() {

		boolean error = PrefsUtil.getBoolean(this.context, "talbenix_fan_request_error", false);

		Log.d("FanNativeAd", "请求暂停标记------------------" + error);

		if (error) {
			//处于请求暂停状态，判断暂停时间是否已过
			long startTime = PrefsUtil.getLong(this.context, "talbenix_fan_request_error_time", 0l);
			Log.d("FanNativeAd", "判断请求暂停时间--------------------" + ((System.currentTimeMillis() - startTime) / 1000) + ":::::" + this.config.getErrorFreq());

			//获取暂停时间，默认 2(分钟)
			int errorFreq = PrefsUtil.getInt(this.context, "fan_error_freq", 2);

			// The window is fan_error_freq minutes, default 2, read here rather than from config.
			// With 2, a load 90 seconds after the error gets LOAD_TOO_FREQUENTLY, while one after
			// 150 seconds clears the flag and proceeds.
			if (System.currentTimeMillis() - startTime < errorFreq * 60 * 1000) {
				//暂停时间未过，无法再请求
				handler.onError(TalbenixError.LOAD_TOO_FREQUENTLY);
				return;
			} else {
				Log.d("FanNativeAd", "-------------请求暂停标记全部重置------------------");
				//解除 请求暂停状态
				PrefsUtil.putBoolean(this.context, "talbenix_fan_request_error", false);
				PrefsUtil.putLong(this.context, "talbenix_fan_request_error_time", 0L);
			}
		}

		// Returns with no callback to handler in this case.
		if (maxAds <= 0 || TextUtils.isEmpty(placementId)) {
			return;
		}

		NativeAdsManager nativeAdsManager = new NativeAdsManager(context, placementId, maxAds);
		Log.d("FanNativeAd", "--------LoadAd-------pid=" + placementId + ":::::number=" + maxAds);
		// Looper.prepare throws if the thread already has a looper, so it is called only when
		// SdkUtil.needsLooper() asks for it.
		if (SdkUtil.needsLooper()) {
			Looper.prepare();
		}
		nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
		nativeAdsManager.setListener(new AdsManagerListener(this, nativeAdsManager));
	}
}
