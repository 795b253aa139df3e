/*
 * Handles Audience Network native-ad callbacks for one controller. A load is accepted only for the
 * ad stored in nativeAd. In native mode the ad's fields are copied into the controller's
 * CTAdvanceNative. Otherwise the HTML template at the controller's index is filled and given to
 * the controller as HTML. Both paths track the outcome, then send the placement id to the
 * placement log URL if one is set. Errors become data-fail events, and clicks go to the
 * controller's callback. registerView binds a host view to the ad, and wrapView returns the view
 * unchanged.
 */
package com.pridefen.ads.loader;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.core.AdController;
import com.pridefen.ads.core.AdEvent;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CoreConstants;
import com.pridefen.ads.util.Logger;
import com.pridefen.ads.util.StringUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FacebookNativeLoader implements ExternalAdLoader, AdListener {

	protected static final String TAG = FacebookNativeLoader.class
			.getSimpleName();

	/**
	 * All three must be set before callbacks arrive. nativeAd decides which loaded ad is accepted,
	 * and config supplies the templates used outside native mode.
	 */
	public AdController controller;
	public NativeAd nativeAd;
	public AdConfig config;

	@Override
	public void onError(Ad arg0, AdError error) {

		// A null error still reports a data failure, with a fixed message.
		if (error == null) {

			Logger.logDebugMessage("FB SDK ERROR:::ERR=NULL");
			controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL,
					"FB SDK ERROR:::ERR=NULL");

		} else {
			Logger.logDebugMessage("FbNativeAdLoader:::onError"
					+ error.getErrorMessage());
			// The error code goes to FacebookErrorHandler before the failure event is sent.
			FacebookErrorHandler.handleErrorCode(error.getErrorCode());
			controller.notifyEvent(AdEvent.MSG_ID_AD_DATA_FAIL,
					"FB SDK ERROR:::ERR=" + error.getErrorCode() + ":::MSG="
							+ error.getErrorMessage());
		}

	}

	@Override
	public void onAdClicked(Ad ad) {
		if (ad == null) {
			Logger.logDebugMessage("FB SDK onAdClicked:::ad=NULL");

		} else {
			Logger.logDebugMessage("FbNativeAdLoader:::onAdClicked");

			// Only non-null ads reach the callback, which receives the controller's ad object
			// rather than the SDK ad.
			controller.getCallback().onAdviewClicked(controller.getAdObject());

		}
	}

	@Override
	public void onLoggingImpression(Ad arg0) {
		Logger.logDebugMessage("FbNativeAdLoader:::onLoggingImpression");

	}

	@Override
	public void onAdLoaded(Ad ad) {

		Logger.logDebugMessage("FbNativeAdLoader:::onAdLoaded");

		if (ad == null) {
			Logger.logDebugMessage("FB SDK onAdLoaded:::ad=NULL");
		} else {
			// A load for any ad other than the stored one is ignored, and no event is sent.
			if (nativeAd == null || nativeAd != ad) {

				Logger.logDebugMessage("FbNativeAdLoader:::onAdLoaded:::nativeAd == null");

				return;
			}

			// Clears any earlier view registration before the new data is used.
			nativeAd.unregisterView();

			nativeAd.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					ev.getAction();
					// Returning false leaves touches unconsumed, so they still reach the views'
					// normal handling.
					return false;
				}
			});

			Logger.logDebugMessage(nativeAd.getAdIcon().getUrl());
			Logger.logDebugMessage(nativeAd.getAdCoverImage().getUrl());
			Logger.logDebugMessage(nativeAd.getAdBody());
			Logger.logDebugMessage(nativeAd.getAdTitle());

			if (controller.isNativeMode()) {

				// This local variable shadows the field; this.nativeAd below is the Audience
				// Network ad.
				CTAdvanceNative nativeAd = (CTAdvanceNative) controller
						.getAdObject();
				nativeAd.setNativeAdSourceType(AdConfig.AdKind.fb);
				nativeAd.setExternalAdLoader(this);
				nativeAd.setIconUrl(this.nativeAd.getAdIcon().getUrl());
				nativeAd.setImageUrl(this.nativeAd.getAdCoverImage().getUrl());
				nativeAd.setButtonStr(this.nativeAd.getAdCallToAction());
				nativeAd.setAdChoiceLinkUrl(this.nativeAd
						.getAdChoicesLinkUrl());
				nativeAd.setDesc(this.nativeAd.getAdBody());
				nativeAd.setTitle(this.nativeAd.getAdTitle());

				// The star rating is optional; without one the rate is left unset.
				if (this.nativeAd.getAdStarRating() != null) {
					nativeAd.setRate(String.valueOf(this.nativeAd.getAdStarRating().getValue()));
				}

				nativeAd.setAdChoiceLinkUrl(this.nativeAd.getAdChoicesLinkUrl());
				// Sets the AdChoices icon, which comes alongside the AdChoices link.
				nativeAd.setAdChoiceIconUrl(this.nativeAd.getAdChoicesIcon()
						.getUrl());

				controller.getTracker().track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL,
						AdConfig.AdKind.fb);

			} else {

				// An empty template marks the controller as TEMPLATE_EMPTY and tracks a failure
				// instead of building HTML.
				if (StringUtils.isEmpty(getTemplate())) {

					controller.setTemplateEmpty(CoreConstants.TEMPLATE_EMPTY);
					controller.getTracker().track(AdEvent.MSG_ID_AD_DATA_FAIL,
							"广告模版为空");

				} else {

					String h5Str = getAdHtmlContent(getTemplate(),
							nativeAd);
					if (TextUtils.isEmpty(h5Str)) {

						controller.getTracker().track(
								AdEvent.MSG_ID_AD_DATA_FAIL,
								"Empty H5 String");

					} else {

						controller.setHtml(h5Str);

						controller.getTracker()
								.track(AdEvent.MSG_ID_AD_DATA_SUCCESSFUL,
										AdConfig.AdKind.fb);

					}

				}

			}

			// Uses placementLogUrl, unlike the AdMob loaders' externalLogUrl. It runs after either
			// branch above, whether that branch succeeded or failed.
			String externalUrl = controller.getConfig().placementLogUrl;
			if (StringUtils.isNotEmpty(externalUrl)) {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("placement_id", controller.getPlacementId());
				AdLoaderUtil.sendExternalLog(externalUrl, params, controller);

			}

		}

	}

	private String getTemplate() {
		// Selects the template by the controller's current index.
		return config.templates.get(controller.getIndex()).html;
	}


	// Fills the HTML template placeholders with the ad's fields
	private String getAdHtmlContent(String template, NativeAd nad) {
		// Replaces each placeholder once, in a fixed order. {$rank} is filled only when a star
		// rating exists and otherwise stays in the output as written. For an empty template it
		// returns "" and registers nothing.
		String result = "";
		if (!TextUtils.isEmpty(template)) {
			result = replaceToken(template, "{$icon}",
					nad.getAdIcon().getUrl());
			result = replaceToken(result, "{$title}",
					nad.getAdTitle());
			result = replaceToken(result, "{$img}",
					nad.getAdCoverImage().getUrl());
			result = replaceToken(result, "{$desc}",
					nad.getAdBody());
			result = replaceToken(result, "{$btntext}",
					nad.getAdCallToAction());
			result = replaceToken(result, "{$subtitle}",
					nad.getAdSubtitle());
			result = replaceToken(result, "{$aclink}",
					nad.getAdChoicesLinkUrl());
			if (nad.getAdStarRating() != null) {
				result = replaceToken(result, "{$rank}",
						String.valueOf(nad.getAdStarRating()
								.getValue()));
			}
			// Binds the ad to the ad object's interaction view, so clicks on the rendered HTML
			// container count as ad clicks.
			nad.registerViewForInteraction(controller.getAdObject()
					.getInteractionView());

		}

		return result;
	}

	


    

	// Replaces the first literal occurrence of token with the HTML-encoded replacement; empty replacements become ""
	private static String replaceToken(String target, String token,
			String replacement) {
		// Example: replaceToken("{$img}{$img}", "{$img}", "x") returns "x{$img}". A title "A&B" is
		// inserted as "A&amp;B". Quoting is needed because "$", "{" and "}" are regex syntax and
		// "$" or "\" in a replacement would be read as group references.
		if (StringUtils.isEmpty(replacement))
			replacement = "";
		return target.replaceFirst(Pattern.quote(token),
				Matcher.quoteReplacement(TextUtils.htmlEncode(replacement)));
	}
	

    @Override
    public final void registerView(View view) {
        // Registers the host view for Audience Network click and impression handling on the loaded
        // ad.
        nativeAd.registerViewForInteraction(view);
    }

    
    @Override
    public final View wrapView(View view) {
        return view;
    }
}
