package com.pridefen.ads.config;

import com.pridefen.ads.util.StringUtils;

/**
 * The ad server.
 */
public final class ServerConfig {

    public static final String AD_URL = "http://api.adserver.example/v1/ads";

    /**
     * Answers are encrypted only when the app has a key; with the blank key they come plain.
     */
    public static boolean isEncryptEnabled() {
        return StringUtils.isNotEmpty(AppConfig.key);
    }
}
