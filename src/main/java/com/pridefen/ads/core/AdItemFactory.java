/*
 * Builds the controller for one model of an appwall answer: it is a NATIVE controller with a new
 * CTAdvanceNative, and it reuses the parent's placement, ratio, callback and context.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.model.AdModel;

/**
 * Makes the controller of one ad of an appwall answer.
 */
public final class AdItemFactory {

    public static AdController create(AdModel model, AdController parent) {
        CTAdvanceNative nativeAd = new CTAdvanceNative(parent.getAdObject().getContext());
        AdController controller = new AdController(parent.getPlacementId(), AdFormat.NATIVE, parent.getRatio(),
                parent.getCallback(), nativeAd);
        controller.setAdModel(model);
        return controller;
    }
}
