/*
 * Loads ads for one placement from the ad server and registers views for them. loadAd checks its
 * inputs, stores the listener, and starts a NetAdLoader whose AdServerLoadCallback reports through
 * this object's package-private listener, loaded and placementId fields. AdServerDispatcher gets
 * the same listener and handles view registration. destroy() releases the dispatcher, context and
 * listener, after which callbacks that read the listener deliver nothing.
 */
package com.talbenix.sdk.internal.adload;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.adserver.AdServerDispatcher;
import com.talbenix.sdk.internal.adserver.NetAdLoader;
import com.talbenix.sdk.internal.task.AdTask;
import com.talbenix.sdk.internal.util.SdkLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class AdServerLoader {

  String placementId;

  private int adCount;

  /**
   * Holds the Context softly. Once it has been cleared by destroy() or by garbage collection,
   * loadAd returns without loading.
   */
  final SoftReference<Context> contextRef;

  TalbenixAdListener listener;

  boolean loaded;

  private AdTask netLoader;

  private final AdServerDispatcher adServerHelper;

  public AdServerLoader(Context context, String placementId, int adCount) {
    this.contextRef = new SoftReference<>(context);
    this.placementId = placementId;
    // A count of zero or less becomes 1; for example, adCount -3 stores 1.
    if (adCount > 0) {
      this.adCount = adCount;
    } else {
      this.adCount = 1;
    }

    adServerHelper = new AdServerDispatcher(contextRef, this.placementId);
  }


  public final void destroy() {
    try {
      adServerHelper.destroy();
      contextRef.clear();

      if (listener != null) {
        listener = null;
      }

      SdkLog.info("AdserverAd destory,cancel task and release listener");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void registerView(AD adItem, View view) {
    // Wraps the single view in a one-element list, built as an anonymous ArrayList subclass with
    // an instance initializer.
    adServerHelper.registerViews(adItem, new ArrayList<View>() {{
      this.add(view);
    }});
  }

  public final void registerViews(AD adItem, List<View> views) {
    adServerHelper.registerViews(adItem, views);
  }

  public final void loadAd(TalbenixAdListener listener) {
    if (contextRef.get() == null
        || TextUtils.isEmpty(placementId)
        || adCount <= 0) {
      SdkLog.info("load ad with invalid params");
      return;
    }

    this.listener = listener;

    netLoader =
        new NetAdLoader(contextRef.get(), placementId, adCount, new AdServerLoadCallback(this));
    // Reset before start() so that the first result of this load reaches the listener.
    this.loaded = false;

    this.adServerHelper.setListener(this.listener);

    // Started last, so the listener, the loaded flag and the dispatcher listener are all in place
    // before any callback arrives.
    this.netLoader.start();
  }
}
