package com.duapps.ad.a;

import java.util.List;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: the listener
 * of an ads manager.
 */
public interface a_2 {
    void onAdLoaded(List list);

    void onAdError(com.duapps.ad.a_2 error);
}
