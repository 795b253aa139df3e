/*
 * Continues a FanAdLoader load once the config fetch reports back. On success it calls loadAds on
 * the request and creates the ads-package FanAdListener, which FanAdLoader later uses for native
 * ad lookup, AdChoices views and view registration. On failure it reports CONFIG_ERROR.
 */
package com.talbenix.sdk.internal.adload;

import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.ads.AdCallback;

final class ConfigLoadListener implements AdCallback{
	
	private FanAdLoader loader;
	
	private TalbenixAdListener listener;
	
	ConfigLoadListener(FanAdLoader loader,TalbenixAdListener listener){
		this.loader = loader;
		this.listener = listener;
	}

	@Override
    public final void onConfigResult(boolean suc) {
        if (suc) {
            loader.adRequest.loadAds();
            loader.adLoader = new com.talbenix.sdk.internal.ads.FanAdListener(
            		loader.contextRef, loader.adRequest.getPid());

            loader.adLoader.setListener(listener);

          
        }else {
            // The listener is the adload FanAdListener, so this error sets fanStatus to 0 and
            // posts FAN_LOADFAIL, letting ad server ads still be delivered.
            listener.onError(TalbenixError.CONFIG_ERROR, loader.placementId);
        }
    }

}
