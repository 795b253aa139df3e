/*
 * Handles the HTTP result of an ad server request and turns the body into controller state. When
 * encryption is on, the body is decrypted first. The NOSENSE format is parsed into nested lists
 * for PreloadManager. Other formats are parsed into a flat list, where the first model either
 * becomes the single ad or starts appwall handling, in which every valid model builds a child
 * controller. Server errors and empty data send data-fail, while transport errors and exceptions
 * here send a network error.
 */
package com.pridefen.ads.response;

import com.pridefen.ads.config.AppConfig;
import com.pridefen.ads.config.ServerConfig;
import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.core.AdController;
import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.core.AdFormat;
import com.pridefen.ads.core.AdItemFactory;
import com.pridefen.ads.core.AdListHolder;
import com.pridefen.ads.core.AdRequester;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.util.HttpLoader;
import com.pridefen.ads.util.Logger;
import com.pridefen.ads.util.crypto.StringCipher;
import com.pridefen.ads.model.AdModel;
import com.pridefen.ads.model.AdRequest;
import com.pridefen.ads.manager.PreloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdServerResponseListener implements HttpLoader.LoadCallback {
    AdController controller;
    /**
     * Read only here: it is handed to the controller when the controller reports a pending
     * request.
     */
    AdRequest pendingRequest;

    public AdServerResponseListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onData(byte[] data) {
        try {
            if (ServerConfig.isEncryptEnabled()) {
                // Decrypts with AppConfig.key when server encryption is enabled. A decryption
                // failure is caught below and reported as a network error.
                data = StringCipher.decrypt(new String(data), AppConfig.key).getBytes();
            }

            if (controller.getFormat() == AdFormat.NOSENSE) {
                AdResponse nosenseResponse = AdResponse.parse(data, controller.isNativeMode());
                if (nosenseResponse.hasError()) {
                    // Example: errorCode "3" with message "bad" produces "CT ADServer
                    // Error:ErrCode= 3::ErrMsg=bad".
                    String error = "ErrCode= " + nosenseResponse.errorCode + "::ErrMsg=" + nosenseResponse.errorMessage;
                    controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "CT ADServer Error:" + error);
                } else {
                    PreloadManager.handleNewResults(nosenseResponse.adLists, controller);
                }
            } else {
                AdListResponse adResponse = AdListResponse.parse(data, controller.isNativeMode());
                if (adResponse.hasError()) {
                    String error = "ErrCode= " + adResponse.errorCode + "::ErrMsg=" + adResponse.errorMessage;
                    controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "CT ADServer Error:" + error);
                } else {
                    AdModel model = null;
                    if (adResponse.adList.size() > 0) {
                        model = adResponse.adList.get(0);
                    }
                    // Only the first model is checked for validity. If it is missing or invalid,
                    // the whole response fails, even in appwall mode where later models might be
                    // valid.
                    if (model != null && model.isValid()) {
                        if (!controller.isAppwall()) {
                            Logger.logInfo(AdRequester.TAG, "AdResponse::offerid::" + model.offerId);
                            controller.setAdModel(model);
                            // With a pending request, the stored request is passed to the
                            // controller instead of tracking success at this point.
                            if (controller.hasPendingRequest()) {
                                controller.setRequest(this.pendingRequest);
                            } else {
                                controller.getTracker().track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL, AdConfig.AdKind.ct);
                            }
                        } else {
                            this.handleAppwallResponse(adResponse.adList);
                        }
                    } else {
                        controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "empty data or invalid data");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including parse or cast errors, is reported as a network error rather
            // than a data failure.
            this.onText("Error when handle response from Ad Server");
        }

    }

    @Override
    public final void onText(String error) {
        // The error text is dropped; only the event id is sent.
        controller.notifyEvent(AdEvent.MSG_ID_AD_NETWORK_ERR);
    }

    // Builds one child controller per valid model and hands the native ads to the appwall holder.
    private void handleAppwallResponse(List<AdModel> models) {
        // Null or invalid models are logged and skipped. For example, three models with the second
        // invalid produce two child controllers.
        if (models != null && models.size() != 0) {
            List<AdController> adControllers = new ArrayList();

            for (int i = 0; i < models.size(); ++i) {
                AdModel model = models.get(i);
                if (model != null && model.isValid()) {
                    AdController adController = AdItemFactory.create(model, controller);
                    adControllers.add(adController);
                } else {
                    Logger.logDebugMessage("AdServerRequestListener-->handleAppwallRequestAfterSuccessfulResponse-->one child failed:" + model);
                }
            }

            // If every model is rejected, the same data-fail message as for empty data is sent.
            if (adControllers.size() == 0) {
                controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "empty data or invalid data");
            } else {
                List<CTAdvanceNative> nativeAds = new ArrayList();
                Iterator<?> adControllerIterator = adControllers.iterator();

                while (adControllerIterator.hasNext()) {
                    AdController adController = (AdController) adControllerIterator.next();
                    nativeAds.add((CTAdvanceNative) adController.getAdObject());
                    // Success is tracked on each child's own tracker as a ct ad, not on the
                    // parent's tracker.
                    adController.getTracker().track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL, AdConfig.AdKind.ct);
                }

                // Child controllers are set before the list holder receives the ads. The holder
                // must be an AdListHolder, or the cast throws.
                controller.setAdControllers(adControllers);
                ((AdListHolder) controller.getAdListHolder()).setNativeAds(nativeAds);
            }
        } else {
            controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL, "empty data or invalid data");
        }

    }
}
