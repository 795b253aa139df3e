/*
 * Loads never reach the network, unlike Facebook's NativeAd. A load posts to the main looper the
 * values held by fillNextLoads when loadAd was called, so a later fill leaves it unchanged. The
 * subtitle, social context, AdChoices and rating getters always give null.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network (not available): a load reports no fill on the main
 * looper, unless a test has called {@link #fillNextLoads} first; then it reports a loaded ad with
 * the texts and image URLs given there.
 */
public class NativeAd implements Ad {

    public enum MediaCacheFlag {ALL}

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    private static String[] fill;

    /**
     * Makes later loads succeed with these values; null values make loads report no fill again.
     */
    public static void fillNextLoads(String title, String body, String callToAction, String iconUrl, String coverUrl) {
        fill = title == null ? null : new String[]{title, body, callToAction, iconUrl, coverUrl};
    }

    private final String placementId;
    private AdListener listener;
    private String[] loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(MediaCacheFlag flag) {
        final String[] values = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = values;
                if (listener == null) {
                    return;
                }
                if (values != null) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded != null;
    }

    public String getId() {
        return placementId;
    }

    public String getAdTitle() {
        return loaded == null ? null : loaded[0];
    }

    public String getAdBody() {
        return loaded == null ? null : loaded[1];
    }

    public String getAdCallToAction() {
        return loaded == null ? null : loaded[2];
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return loaded == null ? null : new Image(loaded[3]);
    }

    public Image getAdCoverImage() {
        return loaded == null ? null : new Image(loaded[4]);
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public String getAdChoicesLinkUrl() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /**
     * Touch listeners, view registration and image display do nothing here, whereas Facebook's
     * class tracks clicks and impressions and loads the image.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
