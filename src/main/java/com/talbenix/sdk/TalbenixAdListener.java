package com.talbenix.sdk;

import java.util.List;

/**
 * Receives the results and events of a native ad request, each with the placement it belongs to.
 */
public interface TalbenixAdListener {

    void onError(TalbenixError error, String placementId);

    void onLoaded(List<AD> ads, String placementId);

    void onClick(AD ad, String placementId);

    void onShowed(AD ad, String placementId);
}
