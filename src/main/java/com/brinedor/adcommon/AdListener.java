package com.brinedor.adcommon;

import com.brinedor.adcommon.entity.AbsNativeAd;

/**
 * Receives the events of native ads: a failed load, a loaded ad and a click.
 */
public interface AdListener {

    void onError(AbsNativeAd ad, Object error);

    void onAdLoaded(AbsNativeAd ad);

    void onClickAd(AbsNativeAd ad);
}
