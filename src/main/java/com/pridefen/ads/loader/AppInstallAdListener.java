/*
 * When AdMob delivers an app-install native ad, stores it on the loader and copies its icon, first
 * image, call to action, body and headline into the controller's CTAdvanceNative. It then tracks a
 * data success and, if an external log URL is configured, posts the unit id. The loader becomes
 * the ad object's external loader, so later wrapView and registerView calls reach it.
 */
package com.pridefen.ads.loader;

import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.util.StringUtils;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.HashMap;
import java.util.List;

final class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AdmobNativeLoader loader;
    final String unitId;

    AppInstallAdListener(AdmobNativeLoader loader, String unitId) {
        this.loader = loader;
        this.unitId = unitId;
    }

    public final void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        loader.appInstallAd = ad;
        // Assumes the controller's ad object is a CTAdvanceNative; any other type throws
        // ClassCastException.
        CTAdvanceNative nativeObject = (CTAdvanceNative)loader.controller.getAdObject();
        nativeObject.setNativeAdSourceType(loader.sourceType);
        nativeObject.setExternalAdLoader(loader);
        // The icon is optional; without one the icon URL is not touched.
        if(loader.appInstallAd.getIcon()!=null && loader.appInstallAd.getIcon().getUri()!=null) {
            nativeObject.setIconUrl(loader.appInstallAd.getIcon().getUri().toString());
        }

        List<NativeAd.Image> imageList = this.loader.appInstallAd.getImages();
        // Only the first image is used. An empty list leaves the image URL unset.
        if(imageList.size() > 0) {
            nativeObject.setImageUrl(imageList.get(0).getUri().toString());
        }

        // These three fields are converted without null checks, so a missing one throws before
        // success is tracked.
        nativeObject.setButtonStr(loader.appInstallAd.getCallToAction().toString());
        nativeObject.setDesc(loader.appInstallAd.getBody().toString());
        nativeObject.setTitle(loader.appInstallAd.getHeadline().toString());
        // Success goes through the tracker with the loader's source kind, not through notifyEvent.
        this.loader.controller.getTracker().track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL, this.loader.sourceType);
        String externalUrl = this.loader.controller.getConfig().externalLogUrl;
        if(StringUtils.isNotEmpty(externalUrl)) {
            HashMap params = new HashMap();
            params.put("admob_unit_id", this.unitId);
            AdLoaderUtil.sendExternalLog(externalUrl, params, this.loader.controller);
        }

    }
}
