package com.pridefen.ads.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ads of an appwall request.
 */
public final class AdListHolder {

    private List<CTAdvanceNative> nativeAds = new ArrayList<>();

    public void setNativeAds(List<CTAdvanceNative> nativeAds) {
        this.nativeAds = nativeAds;
    }
}
