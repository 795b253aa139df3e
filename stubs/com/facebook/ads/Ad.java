package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (not available): any ad object handed to the listeners.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
