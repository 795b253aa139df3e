package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not available): renders static ads with a ViewBinder.
 */
public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
