package com.talbenix.sdk.internal.ads;

/**
 * Cache settings of one placement: ads are kept cacheTime minutes, a shown ad is not handed out
 * again for showTimeMin minutes, and errorFreq minutes pause requests after no fill.
 */
public final class AdConfig {

    private String key;
    private int showTimeMin;
    private int cacheTime;
    private int errorFreq;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getShowTimeMin() {
        return showTimeMin;
    }

    public void setShowTimeMin(int showTimeMin) {
        this.showTimeMin = showTimeMin;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getErrorFreq() {
        return errorFreq;
    }

    public void setErrorFreq(int errorFreq) {
        this.errorFreq = errorFreq;
    }
}
