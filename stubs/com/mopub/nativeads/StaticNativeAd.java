package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not available): the assets of a static native ad.
 */
public abstract class StaticNativeAd {
    public abstract String getTitle();

    public abstract String getText();

    public abstract String getMainImageUrl();

    public abstract String getIconImageUrl();

    public abstract String getCallToAction();
}
