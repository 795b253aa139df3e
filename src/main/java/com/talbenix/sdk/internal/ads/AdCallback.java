package com.talbenix.sdk.internal.ads;

/**
 * Told whether the placement id of a request was found.
 */
public interface AdCallback {

    void onConfigResult(boolean success);
}
