/*
 * Receives the FAN-side load, click and show callbacks for a FanAdLoader. Load results set fanAds
 * and fanStatus and then post FAN_LOADSUCCESS or FAN_LOADFAIL to the loader's handler, which
 * decides what the caller gets. A failed or non-empty load, a forwarded click and a forwarded show
 * each record an AdEvent through PrefsUtil with the request pid and placement id.
 */
package com.talbenix.sdk.internal.adload;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.adserver.PrefsUtil;
import com.talbenix.sdk.internal.model.AdEvent;
import com.talbenix.sdk.internal.util.SdkLog;

import java.util.List;

final class FanAdListener implements TalbenixAdListener {
	
	private FanAdLoader loader;
	
	FanAdListener(FanAdLoader loader) {
		this.loader = loader;
	}

	@Override
    public final void onClick(AD ad, String pid) {
       if(loader.listener != null) {
    	 TalbenixAdListener listener =   loader.listener;
          if (loader.listener != null) {
            // Clicks go to the caller with loader.placementId, not the pid received; onShowed
            // passes the pid through unchanged.
            listener.onClick(ad, loader.placementId);
            AdEvent adEvent = new AdEvent();
            adEvent.pid = loader.adRequest.getPid();
            adEvent.placementId = loader.placementId;
            PrefsUtil.reportClick(loader.contextRef.get(), adEvent);
          }
        }
    }

	@Override
    public final void onError(TalbenixError error, String pid) {
       SdkLog.info("----fan------onAdLoadFail--------" + pid+ "::::"+ (error == null ? "" : error.errorCode ) );

        // The status is written before the message is posted, so the handler reads 0 when it runs.
        loader.fanStatus = 0;
        loader.handler.sendEmptyMessage(AdLoadHandler.FAN_LOADFAIL);

        AdEvent adEvent = new AdEvent();
        adEvent.pid = loader.adRequest.getPid();
        adEvent.placementId = loader.placementId;
        adEvent.status = "fail";
        // error must not be null here, even though the log line above guards against null.
        adEvent.errorCode = error.errorCode + "";
        PrefsUtil.reportLoad(loader.contextRef.get(), adEvent);

      

    }

	@Override
    public final void onLoaded(List<AD> ads, String pid) {
      SdkLog.debug("----fan------onAdLoaded--------" +(ads != null ? ads.size() : ""));


        // A null or empty list changes no status, posts no message and reports nothing, so the
        // timeout decides the load.
        if (ads != null && !ads.isEmpty()) {
          	loader.fanAds = ads;
          
            if (!loader.fanAds.isEmpty()) {
				// Status 1 means at least adCount ads arrived, and 2 means fewer. For example,
				// adCount 3 with 2 ads gives 2. The handler delivers these ads on FAN_LOADSUCCESS
				// either way, but on timeout it delivers them only for status 1.
				if(loader.fanAds.size() >= loader.adCount){
					loader.fanStatus = 1;
				}else {
                    loader.fanStatus = 2;
                }

                loader.handler.sendEmptyMessage(AdLoadHandler.FAN_LOADSUCCESS);
                AdEvent adEvent = new AdEvent();
                adEvent.pid = loader.adRequest.getPid();
                adEvent.placementId = loader.placementId;
                adEvent.status = "success";
                PrefsUtil.reportLoad(loader.contextRef.get(), adEvent);
            }
        }
    }

	@Override
    public final void onShowed(AD ad, String pid) {
       if(ad != null && loader.listener != null) {
    	   TalbenixAdListener listener =   loader.listener;
            if (listener != null) {

                listener.onShowed(ad, pid);
                AdEvent adEvent = new AdEvent();
                adEvent.pid = loader.adRequest.getPid();
                adEvent.placementId = loader.placementId;
                PrefsUtil.reportShow(loader.contextRef.get(), adEvent);
            }
        }
    }
}
