package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not available): the failure reasons.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
