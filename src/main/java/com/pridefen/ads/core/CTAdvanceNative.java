/*
 * A FrameLayout native ad that holds the texts and image URLs filled in from an answer, and hosts
 * the caller's ad layout. When an ExternalAdLoader is set, that loader wraps the layout and
 * handles clicks. Otherwise a click opens clickUrl in a viewing activity and reports
 * MSG_ID_AD_CLICKED to the controller. Call setExternalAdLoader before setAdLayout and
 * registerClickArea, because each of them checks for the loader when it is called. clickUrl is
 * read only when the click happens.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pridefen.ads.loader.ExternalAdLoader;
import com.pridefen.ads.util.StringUtils;

/**
 * A native ad: its texts and image URLs, and the view it is shown in. setAdLayout(view) puts the
 * caller's ad layout inside, registerClickArea(view) makes that layout take the ad's clicks. An
 * ad of another network goes through that network's loader; an own ad opens its click URL.
 */
public class CTAdvanceNative extends CTNative {

    private AdConfig.AdKind nativeAdSourceType;
    private ExternalAdLoader externalAdLoader;
    private AdController controller;
    private String iconUrl;
    private String imageUrl;
    private String buttonStr;
    private String desc;
    private String title;
    private String rate;
    private String adChoiceLinkUrl;
    private String adChoiceIconUrl;
    private String clickUrl;

    public CTAdvanceNative(Context context) {
        super(context);
    }

    void setController(AdController controller) {
        this.controller = controller;
    }

    /**
     * Removing the old views first means a second call replaces the layout instead of stacking a
     * new one on top.
     */
    public void setAdLayout(View adLayout) {
        removeAllViews();
        addView(externalAdLoader != null ? externalAdLoader.wrapView(adLayout) : adLayout);
    }

    public void registerClickArea(View clickArea) {
        // The other network handles clicks here, so no listener is set and this class sends no
        // click event.
        if (externalAdLoader != null) {
            externalAdLoader.registerView(clickArea);
            return;
        }
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty click URL skips opening a page, but the click is still reported
                // below.
                if (StringUtils.isNotEmpty(clickUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    // CTService passes an application context. Starting an activity from a
                    // non-activity context without NEW_TASK throws, so the flag is needed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The click goes unreported until setController has given this ad a controller.
                if (controller != null) {
                    controller.notifyEvent(AdEvent.MSG_ID_AD_CLICKED);
                }
            }
        });
    }

    public void setNativeAdSourceType(AdConfig.AdKind nativeAdSourceType) {
        this.nativeAdSourceType = nativeAdSourceType;
    }

    public void setExternalAdLoader(ExternalAdLoader externalAdLoader) {
        this.externalAdLoader = externalAdLoader;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAdChoiceLinkUrl(String adChoiceLinkUrl) {
        this.adChoiceLinkUrl = adChoiceLinkUrl;
    }

    public void setAdChoiceIconUrl(String adChoiceIconUrl) {
        this.adChoiceIconUrl = adChoiceIconUrl;
    }

    void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
