/*
 * Receives the ad server callbacks for a FanAdLoader. Load results are written into the loader's
 * adServerAds and adServerStatus and then turned into AdLoadHandler messages, so the choice of
 * what the caller sees is made on the handler's looper. Click and show events go straight to the
 * caller's listener while it is still set.
 */
package com.talbenix.sdk.internal.adload;

import android.os.Message;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.SdkLog;

import java.util.List;

final class AdServerListener implements TalbenixAdListener {

  private FanAdLoader loader;

  AdServerListener(FanAdLoader loader) {
    this.loader = loader;
  }

  @Override
  public final void onClick(AD ad, String placementId) {
    // Reads loader.listener on each call, so once destroy() has cleared it, events are only
    // logged.
    TalbenixAdListener listener = loader.listener;
    SdkLog.debug("----ad------onAdClick--------" + (ad != null ? ad.getTitle() : "") + ":::::"
        + listener);
    if (listener != null) {
      listener.onClick(ad, placementId);
    }
  }

  @Override
  public final void onShowed(AD ad, String placementId) {
    TalbenixAdListener listener = loader.listener;
    SdkLog.debug("----ad------onAdShowed--------" + (ad != null ? ad.getTitle() : "") + ":::::"
        + listener);
    if (listener != null) {
      listener.onShowed(ad, placementId);
    }

  }

  @Override
  public final void onError(TalbenixError error, String placementId) {
    SdkLog
        .info("----ad------onAdLoadFail--------" + placementId + "::::" + (error == null ? "" :
            error.errorCode));

    // The status is set before the message is sent, so the handler sees 0 when the
    // ADSERVER_LOADFAIL case runs.
    loader.adServerStatus = 0;

    // The error travels as msg.obj and is cast back to TalbenixError in the handler.
    Message msg = android.os.Message
        .obtain(loader.handler, AdLoadHandler.ADSERVER_LOADFAIL, error);
    loader.handler.sendMessage(msg);

  }



  @Override
  public final void onLoaded(List<AD> ads, String placementId) {
    SdkLog.debug("----ad------onAdLoaded--------" + (ads != null ? ads.size() : ""));

    // A null or empty list changes nothing and sends no message, so adServerStatus stays -1 and
    // the timeout settles the load.
    if (ads != null && !ads.isEmpty()) {

      loader.adServerAds = ads;
      loader.adServerStatus = 1;
      loader.handler.sendEmptyMessage(AdLoadHandler.ADSERVER_LOADSUCCESS);
    }
  }
}
