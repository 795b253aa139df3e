/*
 * Sends an AdRequest to a Facebook or AdMob native loader chosen by its kind, or fails the
 * controller when no loader matches. Each loader gets the controller, so it can fill the ad object
 * or report the failure itself. Also sends log GET requests that carry the placement id and the
 * URL-encoded params.
 */
package com.pridefen.ads.loader;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.core.AdController;
import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.model.AdRequest;
import com.pridefen.ads.util.AppContext;
import com.pridefen.ads.util.HttpLoader;
import com.pridefen.ads.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Starts the loader of another network's ad, and logs such loads to a placement's log URL.
 */
public final class AdLoaderUtil {

    /**
     * fb loads a Facebook native ad, ad_c an AdMob content ad and ad_d an AdMob app-install ad;
     * the loader then fills the controller's ad object or reports the failure.
     */
    public static void load(AdController controller, AdRequest request) {
        // The ad is built on AppContext.getContext(), which only AppContext.init sets. The loader
        // is both the holder of the ad and its listener.
        if (request.kind == AdConfig.AdKind.fb) {
            FacebookNativeLoader loader = new FacebookNativeLoader();
            loader.controller = controller;
            loader.config = controller.getConfig();
            loader.nativeAd = new NativeAd(AppContext.getContext(), request.unitId);
            loader.nativeAd.setAdListener(loader);
            loader.nativeAd.loadAd();
        } else if (request.kind == AdConfig.AdKind.ad_c || request.kind == AdConfig.AdKind.ad_d) {
            // Both AdMob kinds share one loader type, and sourceType records which of the two was
            // asked for.
            AdmobNativeLoader loader = new AdmobNativeLoader();
            loader.controller = controller;
            loader.sourceType = request.kind;
            AdLoader.Builder builder = new AdLoader.Builder(AppContext.getContext(), request.unitId);
            // Only the matching ad type is registered, so ad_c asks for content ads only and ad_d
            // for app-install ads only. Each listener also gets the unit id.
            if (request.kind == AdConfig.AdKind.ad_c) {
                builder.forContentAd(new ContentAdListener(loader, request.unitId));
            } else {
                builder.forAppInstallAd(new AppInstallAdListener(loader, request.unitId));
            }
            // The same loader also serves as the general AdListener, and a default AdMob request
            // with no extra targeting is sent.
            builder.withAdListener(loader).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            // Any other kind, including ct or null, fails the request, and the message names that
            // kind.
            controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "no loader for " + request.kind);
        }
    }

    /**
     * Sends the params to the log URL; the answer is not used.
     */
    public static void sendExternalLog(String url, Map<String, String> params, AdController controller) {
        // Appends & when the URL already has a query and ? otherwise. For example, base "log" with
        // placement "p 1" and {e=show} becomes "log?placement=p+1&e=show".
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
                .append("placement=").append(encode(controller.getPlacementId()));
        // Params follow the map's iteration order, and null keys or values are encoded as empty
        // strings.
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        // The request is fire and forget: the body is ignored, and a failure only shows up in the
        // detailed debug log, on the loader thread.
        HttpLoader.load(sb.toString(), new HttpLoader.LoadCallback() {
            @Override
            public void onData(byte[] data) {
            }

            @Override
            public void onText(String error) {
                Logger.logDebugMessage("external log not sent: " + error);
            }
        });
    }

    /**
     * Null becomes "". UTF-8 is a standard charset in Java, so in practice the catch branch does
     * not run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
