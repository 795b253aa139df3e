package com.pridefen.ads.config;

/**
 * Debug switches, set by DebugSwitch's broadcast: logging, detailed logging, and test ads.
 */
public final class DebugConfig {
    public static boolean logEnabled = false;
    public static boolean logDetail = false;
    public static boolean testEnabled = false;
}
