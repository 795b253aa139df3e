/*
 * A native ad backed by a JSON promotion from the app's own server instead of an outside SDK.
 * loadAd runs fetch on a new thread and hands the result to the main looper, where it is stored
 * and the listener is told. fetch rejects answers without a title or link. The getters read fields
 * from the stored object and return null until a load succeeds. A click on the registered view
 * opens the link in a new task.
 */
package com.brinedor.adcommon.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.config.PlatformBean;
import com.facebook.ads.NativeAd;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The app's own promotion, fetched from Constants.HTTP_URL_GET_PROMOTION for the ad id. The answer
 * is a JSON object with title, desc, icon, image, button and link; a click opens the link.
 * Channel type is 31.
 */
class PromotionNativeAd extends AbsNativeAd {

    private static final int TIMEOUT_MS = 10 * 1000;

    private final Context mContext;
    private final String position;
    /**
     * Bound to the main looper, so listener callbacks and the write to promotion happen on the UI
     * thread that click handlers also use.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until a load succeeds; a later success replaces it, and a failed load leaves the
     * previous value in place.
     */
    private JSONObject promotion;

    PromotionNativeAd(Context context, String adId, String position, List<PlatformBean> platformBeans) {
        super(context, adId);
        this.mContext = context;
        this.position = position;
        this.platformBean = platformBeans;
    }

    /**
     * Fetches on a background thread and reports on the main looper.
     */
    @Override
    public void loadAd() {
        // Each call starts its own thread; when loads overlap, each one posts its result and the
        // last to arrive wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = fetch();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            promotion = result;
                            // Checked on the main thread because destroy may have cleared the
                            // listener while the fetch was running.
                            if (listener != null) {
                                listener.onAdLoaded(PromotionNativeAd.this);
                            }
                        } else if (listener != null) {
                            listener.onError(PromotionNativeAd.this, "no promotion");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the promotion, or null when the request fails or it has no title or link.
     */
    private JSONObject fetch() {
        HttpURLConnection connection = null;
        try {
            // String.valueOf turns a null position into the text null; both values are
            // URL-encoded, so an id "a b" is sent as "a+b".
            String url = Constants.HTTP_URL_GET_PROMOTION + "?adid=" + URLEncoder.encode(getId(), "UTF-8")
                    + "&position=" + URLEncoder.encode(String.valueOf(position), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject json;
            try (InputStream in = connection.getInputStream()) {
                json = new JSONObject(Utils.readAll(in));
            }
            // optString gives an empty string for a missing key, so an absent or empty title or
            // link rejects the whole answer.
            return json.optString("title").length() > 0 && json.optString("link").length() > 0 ? json : null;
        } catch (Exception e) {
            LogUtils.e("PromotionNativeAd", "promotion not fetched: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void registerViewForInteraction(View view, ViewGroup parentContainer, String adPosName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any load has succeeded does nothing and reports no click.
                if (promotion == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.optString("link")));
                // Needed because mContext may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reported even when no activity could open the link.
                if (listener != null) {
                    listener.onClickAd(PromotionNativeAd.this);
                }
            }
        });
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getAdChoicesViewForFb() {
        return null;
    }

    private String field(String name) {
        // The null fallback makes a missing key return null instead of optString's empty string.
        return promotion == null ? null : promotion.optString(name, null);
    }

    @Override
    public String getAdCoverImageUrl() {
        return field("image");
    }

    @Override
    public String getAdIconUrl() {
        return field("icon");
    }

    @Override
    public NativeAd.Image getFacebookNativeAdImageAdCover() {
        return null;
    }

    @Override
    public NativeAd.Image getFacebookNativeAdImageAdIcon() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return field("button");
    }

    @Override
    public String getAdBody() {
        return field("desc");
    }

    @Override
    public String getAdTitle() {
        return field("title");
    }

    @Override
    public float getAdStarRating() {
        return 0;
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return NativeAdInterf.CHANNEL_TYPE_PROMOTION;
    }

    @Override
    public Object getOrgAdData() {
        return promotion;
    }

    @Override
    public boolean isAdLoaded() {
        return promotion != null;
    }

    @Override
    public int priority() {
        // Zero sorts this ad ahead of any ad with a positive priority in compareTo's ascending
        // order.
        return 0;
    }
}
