package com.brinedor.adcommon.entity;

import android.content.Context;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.entity.config.PlatformBean;

import java.util.List;

/**
 * Base of the platform adapters: the ad id, the position's platforms and the listener that
 * AdManager binds. Ads sort by priority(), lowest first.
 */
public abstract class AbsNativeAd implements NativeAdInterf, Comparable<AbsNativeAd> {

    protected AdListener listener;

    protected List<PlatformBean> platformBean;

    protected String adId;

    public AbsNativeAd(Context context, String id) {
        this.adId = id;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getId() {
        return adId;
    }

    /**
     * Detaches the listener, so a destroyed ad reports nothing more.
     */
    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public int compareTo(AbsNativeAd other) {
        return Integer.compare(priority(), other.priority());
    }
}
