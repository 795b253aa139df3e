package com.talbenix.sdk.internal.ads.cache;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.talbenix.sdk.internal.ads.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loaded Facebook ads per placement, shared by the whole SDK. An ad is dropped cacheTime minutes
 * after it loaded or once it was clicked; a shown ad is held back for showTimeMin minutes.
 */
public final class AdCache {

    private static final long MINUTE = 60 * 1000;

    private static AdCache instance;

    private final Map<String, List<Entry>> entries = new HashMap<>();

    private AdConfig config;

    private static final class Entry {
        final NativeAd ad;
        final long loadTime;
        long shownTime;

        Entry(NativeAd ad, long loadTime) {
            this.ad = ad;
            this.loadTime = loadTime;
        }
    }

    /**
     * The shared cache, using the settings of the latest caller.
     */
    public static synchronized AdCache getInstance(AdConfig config) {
        if (instance == null) {
            instance = new AdCache();
        }
        instance.config = config;
        return instance;
    }

    public synchronized void put(String placementId, List<NativeAd> ads) {
        List<Entry> list = entries.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(placementId, list);
        }
        long now = System.currentTimeMillis();
        for (NativeAd ad : ads) {
            if (ad != null) {
                list.add(new Entry(ad, now));
            }
        }
    }

    public synchronized void clear(String placementId) {
        entries.remove(placementId);
    }

    /**
     * Every ad of the placement that has not expired.
     */
    public synchronized List<NativeAd> get(String placementId) {
        List<NativeAd> ads = new ArrayList<>();
        for (Entry entry : fresh(placementId)) {
            ads.add(entry.ad);
        }
        return ads;
    }

    /**
     * At most count ads of the placement that have not expired and are not held back.
     */
    public synchronized List<NativeAd> get(String placementId, int count) {
        List<NativeAd> ads = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Entry entry : fresh(placementId)) {
            if (ads.size() >= count) {
                break;
            }
            if (entry.shownTime == 0 || now - entry.shownTime >= config.getShowTimeMin() * MINUTE) {
                ads.add(entry.ad);
            }
        }
        return ads;
    }

    public synchronized void recordImpression(String placementId, NativeAd ad) {
        for (Entry entry : fresh(placementId)) {
            if (entry.ad == ad) {
                entry.shownTime = System.currentTimeMillis();
            }
        }
    }

    public synchronized void recordClick(String placementId, Ad ad) {
        List<Entry> list = entries.get(placementId);
        if (list == null) {
            return;
        }
        for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
            if (it.next().ad == ad) {
                it.remove();
            }
        }
    }

    /**
     * Drops the expired ads of the placement and returns the rest.
     */
    private List<Entry> fresh(String placementId) {
        List<Entry> list = entries.get(placementId);
        if (list == null) {
            return new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
            if (now - it.next().loadTime > config.getCacheTime() * MINUTE) {
                it.remove();
            }
        }
        return list;
    }
}
