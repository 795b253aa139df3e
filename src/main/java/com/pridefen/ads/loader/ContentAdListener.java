/*
 * Handles AdMob content-ad loads in the same way as the app-install listener. It stores the ad on
 * the loader, fills the controller's CTAdvanceNative from the ad's logo, first image, call to
 * action, body and headline, then tracks success and optionally posts the unit id to the external
 * log URL.
 */
package com.pridefen.ads.loader;

import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.util.StringUtils;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.List;

final class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    final AdmobNativeLoader loader;
    final String unitId;

    ContentAdListener(AdmobNativeLoader loader, String unitId) {
        this.loader = loader;
        this.unitId = unitId;
    }

    public final void onContentAdLoaded(NativeContentAd ad) {
        loader.contentAd = ad;

        // Assumes the controller's ad object is a CTAdvanceNative; any other type throws
        // ClassCastException.
        CTAdvanceNative nativeObject = (CTAdvanceNative)loader.controller.getAdObject();
        nativeObject.setNativeAdSourceType(loader.sourceType);
        nativeObject.setExternalAdLoader(loader);
        // Content ads provide a logo rather than an icon. It fills the icon URL only when both the
        // logo and its URI exist.
        if(loader.contentAd.getLogo()!=null && loader.contentAd.getLogo().getUri()!=null) {
            nativeObject.setIconUrl(loader.contentAd.getLogo().getUri().toString());
        }

        List<NativeAd.Image> imageList = this.loader.contentAd.getImages();
        // Only the first image is used. An empty list leaves the image URL unset.
        if(imageList.size() > 0) {
            nativeObject.setImageUrl(imageList.get(0).getUri().toString());
        }

        // Call to action, body and headline have no null checks; a missing one throws before
        // tracking.
        nativeObject.setButtonStr(loader.contentAd.getCallToAction().toString());
        nativeObject.setDesc(loader.contentAd.getBody().toString());
        nativeObject.setTitle(loader.contentAd.getHeadline().toString());
        loader.controller.getTracker().track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL, loader.sourceType);
        String externalUrl = loader.controller.getConfig().externalLogUrl;
        if(StringUtils.isNotEmpty(externalUrl)) {
            HashMap params = new HashMap();
            params.put("admob_unit_id", unitId);
            AdLoaderUtil.sendExternalLog(externalUrl, params, loader.controller);
        }

    }
}
