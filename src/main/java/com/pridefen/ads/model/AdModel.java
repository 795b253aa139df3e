package com.pridefen.ads.model;

import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.util.StringUtils;

/**
 * One ad of the ad server's answer: an own (ct) ad with its texts, images and click URL, or the
 * order to load an ad of another network (fb, ad_c, ad_d) under its unit id.
 */
public final class AdModel {
    public String offerId;
    public AdConfig.AdKind kind;
    public String unitId;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public String buttonStr;
    public String clickUrl;

    /**
     * An own ad needs a title and a click URL; another network's ad needs its unit id.
     */
    public boolean isValid() {
        if (kind == null) {
            return false;
        }
        if (kind == AdConfig.AdKind.ct) {
            return StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(clickUrl);
        }
        return StringUtils.isNotEmpty(unitId);
    }

    @Override
    public String toString() {
        return "AdModel{" + offerId + ", " + kind + "}";
    }
}
