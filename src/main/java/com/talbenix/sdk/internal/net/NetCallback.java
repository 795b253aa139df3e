package com.talbenix.sdk.internal.net;

/**
 * The outcome of a request sent with SdkUtil.send.
 */
public interface NetCallback {

    void onFailure(NetRecord record, Exception e);

    void onResponse(NetResponse response);
}
