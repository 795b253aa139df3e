package com.pridefen.ads.response;

import com.pridefen.ads.core.AdConfig;
import com.pridefen.ads.model.AdModel;
import com.pridefen.ads.util.Logger;
import com.pridefen.ads.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: {"err_no": "0", "err_msg": "", "ad_list": [ad, ...]}, each ad
 * {offer_id, source (ct, fb, ad_c or ad_d), unit_id, title, desc, icon, image, button, click_url}.
 */
public final class AdListResponse {
    String errorCode;
    String errorMessage;
    List<AdModel> adList = new ArrayList<>();

    public final boolean hasError() {
        return !"0".equals(errorCode);
    }

    public static AdListResponse parse(byte[] data, boolean isNative) {
        AdListResponse response = new AdListResponse();
        try {
            JSONObject root = new JSONObject(new String(data, "UTF-8"));
            response.errorCode = StringUtils.optString(root, "err_no");
            response.errorMessage = StringUtils.optString(root, "err_msg");
            JSONArray items = root.optJSONArray("ad_list");
            for (int i = 0; items != null && i < items.length(); i++) {
                response.adList.add(parseModel(items.getJSONObject(i), isNative));
            }
        } catch (Exception e) {
            Logger.logErrorStack(e.getMessage());
        }
        return response;
    }

    /**
     * An unknown source leaves the model without a kind, so it is not valid. Only native ads
     * carry the image and button.
     */
    static AdModel parseModel(JSONObject json, boolean isNative) {
        AdModel model = new AdModel();
        model.offerId = StringUtils.optString(json, "offer_id");
        String source = StringUtils.optString(json, "source");
        for (AdConfig.AdKind kind : AdConfig.AdKind.values()) {
            if (kind.name().equals(source)) {
                model.kind = kind;
            }
        }
        model.unitId = StringUtils.optString(json, "unit_id");
        model.title = StringUtils.optString(json, "title");
        model.desc = StringUtils.optString(json, "desc");
        model.iconUrl = StringUtils.optString(json, "icon");
        model.clickUrl = StringUtils.optString(json, "click_url");
        if (isNative) {
            model.imageUrl = StringUtils.optString(json, "image");
            model.buttonStr = StringUtils.optString(json, "button");
        }
        return model;
    }
}
