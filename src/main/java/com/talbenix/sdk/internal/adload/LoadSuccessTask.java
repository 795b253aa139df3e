/*
 * Runnable that AdServerLoadCallback posts to TalbenixAdSDK.mHandler to deliver loaded ads, using
 * the listener captured when the task was posted, not the owner's current one.
 */
package com.talbenix.sdk.internal.adload;

import com.talbenix.sdk.TalbenixAdListener;

import java.util.List;

final class LoadSuccessTask implements Runnable {

  private AdServerLoader owner;

  private TalbenixAdListener listener;

  /**
   * A raw List, passed to onLoaded exactly as received.
   */
  private List ads;

  LoadSuccessTask(AdServerLoader owner, TalbenixAdListener listerner, List ads) {
    this.owner = owner;
    this.listener = listerner;
    this.ads = ads;
  }

  @Override
  public final void run() {
    this.listener.onLoaded(this.ads, owner.placementId);
  }
}
