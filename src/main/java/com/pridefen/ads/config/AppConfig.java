package com.pridefen.ads.config;

/**
 * The app's key for encrypted ad server answers. It is held blank here (a hidden value).
 */
public final class AppConfig {
    public static String key = "";
}
