package com.pridefen.ads.core;

/**
 * Kinds of request: one native ad, a list of native ads (appwall), or lists of ads to preload
 * (NOSENSE).
 */
public enum AdFormat {
    NATIVE, APPWALL, NOSENSE
}
