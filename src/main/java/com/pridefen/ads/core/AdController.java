/*
 * Holds one ad request's inputs and its filled ad object, and routes results to the listener.
 * setAdModel either copies an own-server ad straight into a CTAdvanceNative object or stores
 * another network's ad as the pending request; setRequest then hands a given request, or else that
 * pending one, to AdLoaderUtil. The pending request is the state these two share, so
 * setRequest(null) must follow setAdModel. Every outcome reaches the listener through notifyEvent,
 * which posts to the main looper.
 */
package com.pridefen.ads.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pridefen.ads.loader.AdLoaderUtil;
import com.pridefen.ads.model.AdModel;
import com.pridefen.ads.model.AdRequest;
import com.pridefen.ads.util.Logger;

import java.util.List;

/**
 * One ad request of the SDK: what was asked, the ad object being filled, and the listener, which
 * hears every event on the main looper.
 */
public final class AdController {

    private final String placementId;
    private final AdFormat format;
    private final CTImageRatioType ratio;
    private final CTAdEventListener callback;
    private final CTNative adObject;
    private final AdEvent tracker;
    private final AdConfig config = new AdConfig();
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread calls
     * notifyEvent.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdModel adModel;
    /**
     * Set by setAdModel for ads of other networks, and consumed, then cleared, by setRequest.
     */
    private AdRequest pendingRequest;
    private AdListHolder adListHolder;
    private List<AdController> adControllers;
    private String html;
    private int templateEmpty;
    private AdView adView;
    private NativeExpressAdView nativeExpressAdView;

    AdController(String placementId, AdFormat format, CTImageRatioType ratio, CTAdEventListener callback, CTNative adObject) {
        this.placementId = placementId;
        this.format = format;
        this.ratio = ratio;
        this.callback = callback;
        this.adObject = adObject;
        this.tracker = new AdEvent(this);
        // A CTAdvanceNative object gets a back-reference to this controller; other ad objects are
        // not linked.
        if (adObject instanceof CTAdvanceNative) {
            ((CTAdvanceNative) adObject).setController(this);
        }
        // Only appwall requests get a list holder; for any other format getAdListHolder returns
        // null.
        if (format == AdFormat.APPWALL) {
            adListHolder = new AdListHolder();
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdFormat getFormat() {
        return format;
    }

    CTImageRatioType getRatio() {
        return ratio;
    }

    public CTAdEventListener getCallback() {
        return callback;
    }

    public CTNative getAdObject() {
        return adObject;
    }

    public AdEvent getTracker() {
        return tracker;
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean isNativeMode() {
        return format == AdFormat.NATIVE;
    }

    public boolean isAppwall() {
        return format == AdFormat.APPWALL;
    }

    /**
     * The template of this ad among the placement's templates.
     */
    public int getIndex() {
        return 0;
    }

    /**
     * An own ad fills the ad object at once; an ad of another network becomes the pending
     * request, which setRequest then sends.
     */
    public void setAdModel(AdModel model) {
        this.adModel = model;
        // For an own-server ad only a CTAdvanceNative object is filled; any other ad object keeps
        // its fields, though the model is still stored and no request is made pending.
        if (model.kind == AdConfig.AdKind.ct) {
            if (adObject instanceof CTAdvanceNative) {
                CTAdvanceNative nativeAd = (CTAdvanceNative) adObject;
                nativeAd.setNativeAdSourceType(AdConfig.AdKind.ct);
                nativeAd.setTitle(model.title);
                nativeAd.setDesc(model.desc);
                nativeAd.setIconUrl(model.iconUrl);
                nativeAd.setImageUrl(model.imageUrl);
                nativeAd.setButtonStr(model.buttonStr);
                nativeAd.setClickUrl(model.clickUrl);
            }
        } else {
            // A later model of another network replaces any earlier pending request without
            // sending it.
            pendingRequest = new AdRequest(model.kind, model.unitId);
        }
    }

    public boolean hasPendingRequest() {
        return pendingRequest != null;
    }

    /**
     * Sends the request to its network's loader; null sends the pending one.
     */
    public void setRequest(AdRequest request) {
        // An explicit request wins, yet the pending one is discarded as well.
        AdRequest toSend = request != null ? request : pendingRequest;
        // Clearing before the send means the pending request goes out at most once: after
        // setAdModel with an fb model, the first setRequest(null) loads it and a second reports
        // MSG_ID_AD_DATA_FAIL.
        pendingRequest = null;
        if (toSend == null) {
            notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "no request to send");
            return;
        }
        AdLoaderUtil.load(this, toSend);
    }

    public Object getAdListHolder() {
        return adListHolder;
    }

    public void setAdControllers(List<AdController> adControllers) {
        this.adControllers = adControllers;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setTemplateEmpty(int templateEmpty) {
        this.templateEmpty = templateEmpty;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setNativeExpressAdView(NativeExpressAdView nativeExpressAdView) {
        this.nativeExpressAdView = nativeExpressAdView;
    }

    public void notifyEvent(int id) {
        notifyEvent(id, null);
    }

    /**
     * Tells the listener, on the main looper: data or render success as a loaded ad, data or
     * network failure as a failed one, and clicks, opens and closes as such.
     */
    public void notifyEvent(final int id, final String message) {
        // Only events that carry a message are logged; the listener is told either way.
        if (message != null) {
            Logger.logInfo(AdRequester.TAG, placementId + " event " + id + ": " + message);
        }
        // Always posted, never run inline, so even a call from the main thread reaches the
        // listener only after the current main-thread work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener the queued event is simply dropped.
                if (callback == null) {
                    return;
                }
                switch (id) {
                    case AdEvent.MSG_ID_AD_DATA_SUCCESSFUL:
                    case AdEvent.MSG_ID_RENDER_SUCCESSFUL:
                        callback.onAdviewGotAdSucceed(adObject);
                        break;
                    case AdEvent.MSG_ID_AD_DATA_FAIL:
                    case AdEvent.MSG_ID_AD_NETWORK_ERR:
                        callback.onAdviewGotAdFail(adObject);
                        break;
                    case AdEvent.MSG_ID_AD_CLICKED:
                        callback.onAdviewClicked(adObject);
                        break;
                    case AdEvent.MSG_ID_INTERSTITIAL_AD_ON_OPEN:
                        callback.onAdviewIntoLandpage(adObject);
                        break;
                    case AdEvent.MSG_ID_AD_CLICK_CLOSED:
                        callback.onAdviewClosed(adObject);
                        break;
                    // Any other id reaches no listener method.
                    default:
                        break;
                }
            }
        });
    }
}
