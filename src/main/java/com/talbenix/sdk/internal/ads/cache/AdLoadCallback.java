package com.talbenix.sdk.internal.ads.cache;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixError;

import java.util.List;

/**
 * The result of a Facebook load.
 */
public interface AdLoadCallback {

    void onError(TalbenixError error);

    void onLoaded(List<AD> ads);
}
