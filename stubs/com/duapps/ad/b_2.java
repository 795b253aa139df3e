package com.duapps.ad;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: the callback
 * of one ad.
 */
public interface b_2 {
    void onAdError(a_2 error);

    void onAdClick();
}
