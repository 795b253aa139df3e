/*
 * Holds the numeric event ids used across the SDK, and a tracker that belongs to one controller
 * and passes each event to that controller's notifyEvent.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.util.Logger;

/**
 * Event ids of a request, and the tracker that logs them and hands them to the controller.
 */
public final class AdEvent {

    public static final int MSG_ID_AD_DATA_SUCCESSFUL = 1;
    public static final int MSG_ID_AD_DATA_FAIL = 2;
    public static final int MSG_ID_AD_NETWORK_ERR = 3;
    public static final int MSG_ID_RENDER_SUCCESSFUL = 4;
    public static final int MSG_ID_AD_CLICKED = 5;
    public static final int MSG_ID_AD_CLICK_CLOSED = 6;
    public static final int MSG_ID_INTERSTITIAL_AD_ON_OPEN = 7;

    private final AdController controller;

    AdEvent(AdController controller) {
        this.controller = controller;
    }

    /**
     * Logs the id and the ad source before passing the event on, so only this overload writes to
     * the info log.
     */
    public void track(int id, AdConfig.AdKind kind) {
        Logger.logInfo(AdRequester.TAG, "event " + id + " from " + kind);
        controller.notifyEvent(id);
    }

    /**
     * Passes the message through with the id, and logs nothing itself.
     */
    public void track(int id, String message) {
        controller.notifyEvent(id, message);
    }
}
