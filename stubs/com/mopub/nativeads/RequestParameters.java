package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not available): request targeting, unused.
 */
public class RequestParameters {
}
