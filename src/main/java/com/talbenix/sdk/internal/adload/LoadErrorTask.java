/*
 * Runnable that AdServerLoadCallback posts to TalbenixAdSDK.mHandler to deliver a load error on
 * that handler's thread, reading owner.listener only when it runs.
 */
package com.talbenix.sdk.internal.adload;

import com.talbenix.sdk.TalbenixError;

final class LoadErrorTask implements Runnable {

        private AdServerLoader owner;

        private TalbenixError error;

        LoadErrorTask(AdServerLoader owner, TalbenixError error) {
            this.owner = owner;
            this.error = error;
        }

    @Override
    public final void run() {
        // the loader may have been destroyed before this task ran
        if (this.owner.listener != null) {
            this.owner.listener.onError(error, owner.placementId);
        }
    }
}
