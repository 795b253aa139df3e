/*
 * Public entry point that loads ads for a placement from two sources at once and gives the caller
 * a single result. loadAd resets the shared state and starts the FAN path (an AdRequest2 with
 * ConfigLoadListener and AdRequestCallback feeding an adload FanAdListener). It also starts the ad
 * server path (an AdServerLoader feeding AdServerListener) and schedules a timeout. The listeners
 * write the status fields here and post messages to AdLoadHandler, which chooses the result.
 * registerView and registerViews send each AD to the object for its AdSource name, and destroy
 * releases the ad server loader, the listener and the context.
 */
package com.talbenix.sdk.internal.adload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.ads.AdRequest2;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.talbenix.sdk.internal.model.AdSource;
import com.talbenix.sdk.internal.util.SdkLog;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class FanAdLoader {

  final String placementId;

  final int adCount;

  final SoftReference<Context> contextRef;

  /**
   * The caller's listener. destroy() sets it to null, and AdLoadHandler and both source listeners
   * check it to drop late events.
   */
  TalbenixAdListener listener;

  List<AD> fanAds;

  List<AD> adServerAds;

  /**
   * loadSuccess marks that a result was delivered, and loadTimeOut marks that the timeout fired.
   * loadAd resets both.
   */
  boolean loadSuccess;

  boolean loadTimeOut;

  /**
   * Built on the main looper, so every status decision runs on the main thread.
   */
  Handler handler;

  private AdServerLoader adServerLoader;

  // -1: pending, 0: failed, 1: enough ads, 2: fewer ads than requested
  int fanStatus = -1;

  // -1: pending, 0: failed, 1: loaded
  int adServerStatus = -1;

  AdRequest2 adRequest;

  /**
   * Set by ConfigLoadListener after the config succeeds and null until then. getNativeAd,
   * registerView and registerViews check it before use.
   */
  com.talbenix.sdk.internal.ads.FanAdListener adLoader;

  public FanAdLoader(Context context, String placementId, int adCount) {
    this.contextRef = new SoftReference<>(context);
    this.placementId = placementId;
    if (adCount > 0) {
      this.adCount = adCount;
    } else {
      this.adCount = 1;
    }
    this.handler = new AdLoadHandler(this, Looper.getMainLooper());
  }

  public final AdChoicesView getAdChoicesView(AD item, boolean jump) {
    AdChoicesView choicesView = null;
    // Calls adLoader without a null check, so this expects the config to have succeeded first.
    if (item.getAdSource() != null) {
      SdkLog.debug("getAdChoicesView------------------" + item.getAdSource().getName());
      if (item.getAdSource().getName().equals(AdSource.FACEBOOK.getName())) {
        choicesView = adLoader.getAdChoicesView(contextRef.get(), item.getTid(), item.getTitle(),
            jump);
      }
    }

    return choicesView;
  }

  public final NativeAd getNativeAd(AD item) {
    NativeAd nativeAd = null;
    // item.getAdSource() must not be null here; registerView checks it, but this method does not.
    if (AdSource.FACEBOOK.getName().equals(item.getAdSource().getName())) {
      if (adLoader != null) {
        nativeAd = adLoader.findNativeAd(item);
      }
    }
    return nativeAd;
  }


  public final void destroy() {

    try {
      SdkLog.info("FanAd destory,cancel task and release listener");

      // A timeout message still in the queue is ignored after this, because AdLoadHandler drops
      // messages once listener is null.
      if (adServerLoader != null) {
        adServerLoader.destroy();
      }


      if (listener != null) {
        listener = null;
      }

      contextRef.clear();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void registerView(AD item, View view) {

    if (item != null && item.getAdSource() != null && view != null) {
      SdkLog.debug("registerViewForInteraction----------------" + item.getTitle() + ":::::"
          + item.getAdSource().getName());
      if (AdSource.FACEBOOK.getName().equals(item.getAdSource().getName())) {
        if (adLoader != null) {
          adLoader.registerView(item, view);
        }
      } else if (AdSource.ADSERVER.getName().equals(item.getAdSource().getName())) {
        if (adServerLoader != null) {
          adServerLoader.registerView(item, view);
        }
      }
    }
  }

  public final void registerViews(AD item, List<View> viewList) {
    if (item != null && item.getAdSource() != null && viewList != null && !viewList.isEmpty()) {
      SdkLog.debug("registerViewForInteraction----------------" + item.getTitle() + ":::::"
          + item.getAdSource().getName());
      if (AdSource.FACEBOOK.getName().equals(item.getAdSource().getName())) {
        if (adLoader != null) {
          adLoader.registerViews(item, viewList);
        }
      } else if (AdSource.ADSERVER.getName().equals(item.getAdSource().getName())) {
        if (adServerLoader != null) {
          adServerLoader.registerViews(item, viewList);
        }

      }
    }
  }

  public final void loadAd(TalbenixAdListener dspointListener) {
    // Unlike AdServerLoader.loadAd, a null listener is rejected here.
    if (contextRef.get() == null
        || TextUtils.isEmpty(placementId)
        || adCount <= 0
        || dspointListener == null) {
      SdkLog.info("load ad with invalid params");
      return;
    }

    this.listener = dspointListener;

    // Empties the lists and resets the flags and statuses below, so results and flags from an
    // earlier load do not steer this one.
    if (fanAds == null) {
      fanAds = new ArrayList<>();
    } else {
      fanAds.clear();
    }

    if (adServerAds == null) {
      adServerAds = new ArrayList<>();
    } else {
      adServerAds.clear();
    }

    loadSuccess = false;
    loadTimeOut = false;
    fanStatus = -1;
    adServerStatus = -1;

    SdkLog.debug(" -------------loadAd------------ " + loadTimeOut);

    FanAdListener fanListener = new FanAdListener(this);

    // adRequest is assigned before loadAdsAsync, because ConfigLoadListener, AdRequestCallback and
    // FanAdListener all read loader.adRequest.
    adRequest = new AdRequest2(placementId, this.adCount,
        new com.talbenix.sdk.internal.adload.AdRequestCallback(this, fanListener));

    adRequest.loadAdsAsync(new com.talbenix.sdk.internal.adload.ConfigLoadListener(this,
        fanListener));


    // The ad server load starts right away alongside the FAN path, so either source may answer
    // first.
    AdServerListener adserverListener = new AdServerListener(this);

    adServerLoader = new AdServerLoader(contextRef.get(), placementId, adCount);

    adServerLoader.loadAd(adserverListener);


    if (this.handler != null) {
      // The timeout is read in seconds from the "fan_timeout" preference, defaulting to 15, and
      // zero or negative values also become 15. For example, 20 gives a delay of 20000 ms.
      int timeout = PrefsUtil.getInt(contextRef.get(), "fan_timeout", 15);
      if (timeout <= 0) {
        timeout = 15;
      }

      this.handler.sendEmptyMessageDelayed(AdLoadHandler.ADSERVER_LOADTIMEOUT, timeout * 1000);
    }
  }




}
