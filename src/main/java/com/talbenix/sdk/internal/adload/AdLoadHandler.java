/*
 * Decides which ad result reaches the caller of a FanAdLoader load by handling, one at a time on
 * the looper it was built with, the messages that the source listeners post and the delayed
 * timeout message. Each case reads and updates the status fields and lists on the shared
 * FanAdLoader. FanAdLoader builds this handler on the main looper, so the loadSuccess and
 * loadTimeOut flags are touched from one thread without locking. Most branches that deliver a
 * result set loadSuccess, and the timeout sets loadTimeOut, so later messages from the same load
 * are ignored.
 */
package com.talbenix.sdk.internal.adload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.util.SdkLog;

final class AdLoadHandler extends Handler {

  /**
   * Shared with the source listeners: they write fanStatus, adServerStatus and the ad lists there,
   * and this handler reads them when each message runs.
   */
  private FanAdLoader loader;

  /**
   * Codes 1 and 2 are posted by the adload FanAdListener, 3 and 4 by AdServerListener, and 5 is
   * sent delayed by FanAdLoader.loadAd.
   */
  static final int FAN_LOADSUCCESS = 1;

  static final int FAN_LOADFAIL = 2;

  static final int ADSERVER_LOADSUCCESS = 3;

  static final int ADSERVER_LOADFAIL = 4;

  static final int ADSERVER_LOADTIMEOUT = 5;

  AdLoadHandler(FanAdLoader loader, Looper looper) {
    super(looper);
    this.loader = loader;
  }

  @Override
  public final void handleMessage(Message msg) {
    // FanAdLoader.destroy() sets listener to null, so every message that arrives after destroy is
    // dropped here.
    if (loader.listener != null) {
      TalbenixAdListener listener = loader.listener;
      if (listener == null) {
        SdkLog.debug("-------ad listener has release--------:" + msg.what);
      } else {

        switch (msg.what) {

          case FAN_LOADSUCCESS:
            SdkLog.debug("-------FAN_LOADSUCCESS--------" + loader.loadTimeOut);
            // An empty FAN list counts as a failure: fanStatus becomes 0 and FAN_LOADFAIL is
            // queued, so the ad server result can still be used.
            if (loader.fanAds != null && !loader.fanAds.isEmpty()) {
              if (!loader.loadSuccess && !loader.loadTimeOut) {
                SdkLog.debug("-------FAN_LOADSUCCESS---11-----" + loader.loadTimeOut);
                loader.loadSuccess = true;
                listener.onLoaded(loader.fanAds,
                    loader.adRequest != null ? loader.adRequest.getPid() : "");
              }
            } else {
              loader.fanStatus = 0;
              loader.handler.sendEmptyMessage(AdLoadHandler.FAN_LOADFAIL);
            }

            break;
          case FAN_LOADFAIL:
            SdkLog.debug(
                "-------FAN_LOADFAIL--------" + loader.loadSuccess + "::adServerLoadStatus::"
                    + loader.adServerStatus);
            // Falls back to ad server ads only if they have already arrived. If the ad server is
            // still pending (-1), the ADSERVER_LOADSUCCESS case delivers them later, because
            // fanStatus is now 0.
            if (!loader.loadTimeOut && !loader.loadSuccess) {
              if (loader.adServerStatus == 1) {
                loader.loadSuccess = true;
                listener.onLoaded(loader.adServerAds, loader.placementId);
              }

            }
            break;
          case ADSERVER_LOADSUCCESS:
            SdkLog.debug(
                "-------ADSERVER_LOADSUCCESS--------" + loader.loadSuccess + " :::: "
                    + loader.loadTimeOut);
            if (!loader.loadTimeOut && !loader.loadSuccess) {
              // Ad server ads are delivered here only after FAN has failed. With fanStatus -1
              // (pending) they wait in adServerAds for FAN_LOADFAIL or the timeout, and with
              // fanStatus 1 or 2 they are not delivered.
              if (loader.fanStatus == 0 && loader.adServerStatus == 1) {
                loader.loadSuccess = true;
                listener.onLoaded(loader.adServerAds, loader.placementId);
              }
            }
            break;
          case ADSERVER_LOADFAIL:
            SdkLog.debug("-------ADSERVER_LOADFAIL--------" + loader.loadSuccess);

            // msg.obj is the TalbenixError that AdServerListener.onError attached. The error goes
            // out only when FAN has not returned a full set (fanStatus -1, 0 or 2).
            if (!loader.loadTimeOut && !loader.loadSuccess && loader.fanStatus != 1
                && loader.adServerStatus == 0) {

              listener.onError((TalbenixError) msg.obj,
                  loader.adRequest != null ? loader.adRequest.getPid() : "");
            }
            break;
          case ADSERVER_LOADTIMEOUT:
            SdkLog.debug(
                "-------ADSERVER_LOADTIMEOUT--------::" + loader.fanStatus + ":::"
                    + loader.adServerStatus + ":::" + loader.loadSuccess);
            // Once loadTimeOut is set, the other cases ignore late messages. Order of preference:
            // a full FAN set (status 1), then ad server ads, otherwise NO_AD_ERROR. For example,
            // fanStatus 2 with adServerStatus -1 ends in NO_AD_ERROR.
            if (!loader.loadSuccess) {
              loader.loadTimeOut = true;
              SdkLog.debug(
                  "-------ADSERVER_LOADTIMEOUT-----isLoadTimeOut---::" + loader.loadTimeOut);
              if (loader.fanStatus == 1) {
                listener.onLoaded(loader.fanAds,
                    loader.adRequest != null ? loader.adRequest.getPid() : "");
              } else if (loader.adServerStatus == 1) {
                loader.loadSuccess = true;
                listener.onLoaded(loader.adServerAds, loader.placementId);
              } else {
                listener.onError(TalbenixError.NO_AD_ERROR,
                    loader.adRequest != null ? loader.adRequest.getPid() : "");
              }

            }
            break;

          default:

            break;
        }

      }
    }
  }
}
