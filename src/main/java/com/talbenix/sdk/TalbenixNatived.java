package com.talbenix.sdk;

import android.content.Context;
import android.view.View;

import com.talbenix.sdk.internal.adload.FanAdLoader;

/**
 * Native ads of one placement, from Facebook and the Talbenix ad server together (FanAdLoader).
 */
public class TalbenixNatived {

    private final FanAdLoader loader;

    public TalbenixNatived(Context context, String placementId, int adCount) {
        loader = new FanAdLoader(context, placementId, adCount);
    }

    public void loadAd(TalbenixAdListener listener) {
        loader.loadAd(listener);
    }

    public void registerViewForInteraction(AD ad, View view) {
        loader.registerView(ad, view);
    }

    public void destroy() {
        loader.destroy();
    }
}
