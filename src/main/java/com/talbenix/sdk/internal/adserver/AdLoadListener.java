package com.talbenix.sdk.internal.adserver;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixError;

import java.util.List;

/**
 * The result of an ad server load.
 */
public interface AdLoadListener {

    void onError(TalbenixError error);

    void onLoaded(List<AD> ads);
}
