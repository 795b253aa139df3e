/*
 * Takes NetAdLoader results for an AdServerLoader and passes them to that loader's listener. When
 * called on a background thread, it posts a Runnable to TalbenixAdSDK.mHandler; otherwise it calls
 * the listener directly. The owner's listener is read at call time, so nothing is delivered after
 * destroy() clears it. The owner's loaded flag lets only the first onLoaded of each loadAd
 * through.
 */
package com.talbenix.sdk.internal.adload;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.adserver.AdLoadListener;
import com.talbenix.sdk.internal.util.SdkLog;
import com.talbenix.sdk.internal.util.SdkUtil;

import java.util.List;

final class AdServerLoadCallback implements AdLoadListener {

  private AdServerLoader owner;

  AdServerLoadCallback(AdServerLoader owner) {
    this.owner = owner;
  }

  @Override
  public final void onError(TalbenixError error) {
    // error must not be null: getMessage and printStackTrace are called on it before any check.
    SdkLog.info("load ad error:" + error.getMessage());
    error.printStackTrace();
    if (owner.listener != null) {

      // deliver the result on the main thread
      if (SdkUtil.isBackgroundThread()) {
        // On a background thread with mHandler null, the error is dropped without reaching the
        // listener.
        TalbenixAdSDK.getInstance();
        if (TalbenixAdSDK.mHandler != null) {
          TalbenixAdSDK.getInstance();
          TalbenixAdSDK.mHandler.post(new LoadErrorTask(owner, error));
        }
      } else {
        owner.listener.onError(error, owner.placementId);
      }
    }
  }

  @Override
  public final void onLoaded(List<AD> ads) {

    // ads must not be null here, because size() is called before any check.
    SdkLog.debug("-------onLoadSuccess-------" + ads.size());
    SdkLog.debug("loadNet ad onNext,ad size=" + ads.size());

    if (owner.listener != null) {
      // AdServerLoader.loadAd resets loaded to false. This flag is set even when the list turns
      // out empty, so the first onLoaded per load consumes the slot.
      if (!owner.loaded) {
        owner.loaded = true;

        TalbenixAdListener listener = owner.listener;
        if (listener != null) {
          // An empty list calls no listener method, so AdServerListener keeps adServerStatus at
          // -1.
          if (!ads.isEmpty()) {
            SdkLog.info("load ad success:size=" + ads.size());
            if (SdkUtil.isBackgroundThread()) {
              TalbenixAdSDK.getInstance();
              if (TalbenixAdSDK.mHandler != null) {
                TalbenixAdSDK.getInstance();
                // LoadSuccessTask keeps the listener captured here, so it delivers even if
                // destroy() clears owner.listener before the task runs. LoadErrorTask, by
                // contrast, reads owner.listener again when it runs.
                TalbenixAdSDK.mHandler.post(new LoadSuccessTask(owner, listener, ads));
              }
            } else {
              listener.onLoaded(ads, owner.placementId);
            }

          }

        }
      } else {
        SdkLog.info("load ad has success,no need call listener anymore");
      }

    } else {
      if (owner.contextRef.get() == null) {
        SdkLog.info("Context  has release");
      }
      SdkLog.info("ad listener has release");
    }
  }
}
