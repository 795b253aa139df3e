/*
 * Passes the results of the AdRequest2 built in FanAdLoader.loadAd to the listener given here,
 * which is the adload FanAdListener, tagging each result with the request's pid.
 */
package com.talbenix.sdk.internal.adload;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.ads.cache.AdLoadCallback;

import java.util.List;

final class AdRequestCallback implements AdLoadCallback {
	private FanAdLoader loader;
	
	private TalbenixAdListener listener ;

	 AdRequestCallback(FanAdLoader loader, TalbenixAdListener listener) {
		this.loader = loader;
		this.listener = listener;
	}
	@Override
    public final void onError(TalbenixError error) {
        // Reads loader.adRequest when the callback fires, not when this object is built, so
        // adRequest must already be assigned by then.
        listener.onError(error, loader.adRequest.getPid());
    }

	@Override
    public final void onLoaded(List<AD> ads) {
        listener.onLoaded(ads, loader.adRequest.getPid());
    }
	
	
}
