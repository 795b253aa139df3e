/*
 * Goes through the lists in order and stops at the first non-null valid model. When the controller
 * has a pending request, that request is cleared; otherwise success is tracked as ct. If no model
 * is valid, the controller gets MSG_ID_AD_DATA_FAIL.
 */
package com.pridefen.ads.manager;

import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.core.AdController;
import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.model.AdModel;

import java.util.List;

/**
 * Takes the answer of a NOSENSE request, lists of ads, and serves the first valid ad of them.
 */
public final class PreloadManager {

    public static void handleNewResults(List<List<AdModel>> adLists, AdController controller) {
        for (List<AdModel> list : adLists) {
            for (AdModel model : list) {
                if (model != null && model.isValid()) {
                    controller.setAdModel(model);
                    if (controller.hasPendingRequest()) {
                        controller.setRequest(null);
                    } else {
                        controller.getTracker().track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL, AdConfig.AdKind.ct);
                    }
                    // Returning here keeps later models from replacing the chosen one.
                    return;
                }
            }
        }
        controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "empty data or invalid data");
    }
}
