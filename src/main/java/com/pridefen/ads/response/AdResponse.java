/*
 * Parses an ad server reply in the nested form used for preloading: an error code, an error
 * message and an array of ad lists. parse never throws. Any failure is logged, and the response
 * built so far is returned.
 */
package com.pridefen.ads.response;

import com.pridefen.ads.util.Logger;
import com.pridefen.ads.util.StringUtils;
import com.pridefen.ads.model.AdModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdResponse {
    String errorCode;
    String errorMessage;
    List<List<AdModel>> adLists = new ArrayList();

    public final boolean hasError() {
        // Only the exact string "0" means success, so a missing or null err_no counts as an error.
        return !"0".equals(this.errorCode);
    }

    public static AdResponse parse(byte[] data, boolean isNative) {
        AdResponse response = new AdResponse();

        try {
            // Decodes the bytes with the platform default charset.
            String responseString = new String(data);
            Logger.logDebugMessage("AdResponse:::responseDate==" + responseString);
            JSONObject root = new JSONObject(responseString);
            response.errorCode = StringUtils.optString(root, "err_no");
            response.errorMessage = StringUtils.optString(root, "err_msg");
            if (response.hasError()) {
                // On a server error adLists stays empty.
                return response;
            }

            // "ad_lists" is an array of arrays of ad objects
            JSONArray lists = root.optJSONArray("ad_lists");
            int count;
            JSONArray items;
            List list;
            if (lists != null) {
                count = lists.length();

                for(int i = 0; i < count; ++i) {
                    // Entries that are not arrays are skipped. For example, [[a,b],"x",[c]] yields
                    // the two lists [a,b] and [c].
                    items = lists.optJSONArray(i);
                    if (items != null) {
                        list = new ArrayList();

                        for(int j = 0; j < items.length(); ++j) {
                            // A non-object element throws here. Lists already added are kept, and
                            // the list being built is lost.
                            JSONObject json = (JSONObject)items.get(j);
                            AdModel model = AdListResponse.parseModel(json, isNative);
                            list.add(model);
                        }

                        response.adLists.add(list);
                    }
                }
            }
        } catch (Exception e) {
            // If the JSON itself fails to parse, errorCode stays null and hasError reports true. A
            // failure later on leaves errorCode "0" with only part of adLists filled.
            Logger.logErrorStack(e.getMessage());
        }

        return response;
    }
}
