package com.pridefen.ads.core;

import com.pridefen.ads.config.DebugConfig;
import com.pridefen.ads.config.ServerConfig;
import com.pridefen.ads.response.AdServerResponseListener;
import com.pridefen.ads.util.HttpLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the ad server for the ad of a controller.
 */
public final class AdRequester {

    public static final String TAG = "AdRequester";

    /**
     * Debug switch: "fb", "ad_c", "ad_d" or "ct" asks the server for ads of that source only; null
     * lets it choose.
     */
    public static String priority;

    static void request(AdController controller) {
        StringBuilder url = new StringBuilder(ServerConfig.AD_URL)
                .append("?placement_id=").append(encode(controller.getPlacementId()))
                .append("&format=").append(controller.getFormat().name().toLowerCase())
                .append("&ratio=").append(controller.getRatio() == null ? "" : controller.getRatio().value);
        if (priority != null) {
            url.append("&priority=").append(encode(priority));
        }
        if (DebugConfig.testEnabled) {
            url.append("&test=1");
        }
        HttpLoader.load(url.toString(), new AdServerResponseListener(controller));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
