/*
 * Serves as the AdMob listener for native ads and as the ExternalAdLoader that binds a loaded ad
 * to host views. sourceType selects the content branch (ad_c) or the app-install branch (ad_d).
 * The listener classes store the loaded ad in contentAd or appInstallAd. wrapView places a host
 * view inside the matching AdMob ad view, and registerView then marks the call-to-action view and
 * attaches the ad to that wrapper.
 */
package com.pridefen.ads.loader;

import android.view.View;

import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.core.AdController;
import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.util.AppContext;
import com.pridefen.ads.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class AdmobNativeLoader extends AdListener implements
		ExternalAdLoader {

	protected static final String TAG = AdmobNativeLoader.class
			.getSimpleName();

	AdController controller;

	/**
	 * Defaults to ad_c. Any other kind makes wrapView return the view unchanged and registerView
	 * do nothing.
	 */
	AdConfig.AdKind sourceType = AdConfig.AdKind.ad_c;

	NativeAppInstallAd appInstallAd;

	NativeContentAd contentAd;

	private NativeAppInstallAdView appInstallAdView;

	private NativeContentAdView contentAdView;

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL,
				"ADMOB SDK ERROR:::ERRCODE=" + errorCode);
	}

	@Override
	public void onAdLeftApplication() {
        Logger.logDebugMessage("Admob onAdLeftApplication");
	}



	@Override
	public final void registerView(View view) {
		if (sourceType == AdConfig.AdKind.ad_c) {
			// Reuses the wrapper built by the last wrapView call. Without an earlier wrapView, a
			// new empty wrapper is created here.
			if (contentAdView == null) {
				contentAdView = new NativeContentAdView(AppContext.getContext());
			}
			contentAdView.setCallToActionView(view);
			// The call-to-action view is assigned before the ad is attached to the wrapper.
			contentAdView.setNativeAd(contentAd);

		}

		if (sourceType == AdConfig.AdKind.ad_d) {
			if (appInstallAdView == null) {
				appInstallAdView = new NativeAppInstallAdView(
						AppContext.getContext());
			}
			appInstallAdView.setCallToActionView(view);
			appInstallAdView.setNativeAd(appInstallAd);

		}
	}


	@Override
	public final View wrapView(View view) {
		if (sourceType == AdConfig.AdKind.ad_c) {
			// Each wrapView call replaces the stored wrapper, so registerView acts on the most
			// recent one.
			contentAdView = new NativeContentAdView(AppContext.getContext());
			contentAdView.addView(view);
			return contentAdView;
		}
		if (sourceType == AdConfig.AdKind.ad_d) {
			appInstallAdView = new NativeAppInstallAdView(AppContext.getContext());
			appInstallAdView.addView(view);
			return appInstallAdView;
		}
		return view;
	}

}
