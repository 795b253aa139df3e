/*
 * Receives AdMob banner and native-express callbacks and forwards them to the owning AdController.
 * A load failure becomes a data-fail event carrying the error code. A load hands whichever view is
 * set to the controller, reports render success once per loader instance, and, for banners only,
 * posts the ad unit id to the configured external log URL.
 */
package com.pridefen.ads.loader;

import com.pridefen.ads.core.AdController;
import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.util.Logger;
import com.pridefen.ads.util.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;

public class AdmobBannerLoader extends AdListener {

	protected static final String TAG = AdmobBannerLoader.class
			.getSimpleName();

	/**
	 * Must be set before any load or failure callback arrives, because those callbacks dereference
	 * it without a check.
	 */
	AdController adController;

	AdView adView;
	
	NativeExpressAdView nativeExpressAdView;
	

	/**
	 * Stays true for the life of this instance, so later reloads of the same view do not report
	 * render success again.
	 */
	private boolean adLoaded = false;

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		adController.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL,
				"ADMOB SDK ERROR:::ERRCODE=" + errorCode);
	}

	@Override
	public void onAdLeftApplication() {
        Logger.logDebugMessage("Admob onAdLeftApplication");
	}

	@Override
	public void onAdLoaded() {
		// Both views may be set; each non-null one is handed to the controller.
		if (adView != null)
			adController.setAdView(adView);
		if(nativeExpressAdView != null)
			adController.setNativeExpressAdView(nativeExpressAdView);
		// render success is reported only once
		if (!adLoaded) {
			adLoaded = true;
			adController.notifyEvent(AdEvent.MSG_ID_RENDER_SUCCESSFUL);
		}
		// The external log is sent on every banner load, not only the first; native-express loads
		// skip it.
		if (adView != null) {
			String externalUrl = adController.getConfig().externalLogUrl;
			if (StringUtils.isNotEmpty(externalUrl)) {

				String adId = adView.getAdUnitId();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("admob_unit_id", adId);
				AdLoaderUtil.sendExternalLog(externalUrl, params,
						adController);

			}
		}

	}

}
