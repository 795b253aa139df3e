/*
 * Runs as an AdTask, so start() puts it on the SDK thread pool, and the request and every listener
 * call happen on that background thread. Each run sends one GET with the placement and count, then
 * calls the listener once with either the ads or one error.
 */
package com.talbenix.sdk.internal.adserver;

import android.content.Context;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.model.AdSource;
import com.talbenix.sdk.internal.net.NetCallback;
import com.talbenix.sdk.internal.net.NetRecord;
import com.talbenix.sdk.internal.net.NetResponse;
import com.talbenix.sdk.internal.task.AdTask;
import com.talbenix.sdk.internal.util.SdkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads ads of a placement from the ad server on a background thread. The answer is
 * {"ads": [{id, title, desc, icon, cover, package, click_url}]}; no answer is NETWORK_ERROR,
 * another status SERVER_ERROR and no ads NO_FILL.
 */
public final class NetAdLoader extends AdTask {

    static final String URL = "http://sdk.api.adnet.example/v4/ad/list.php";

    private final String placementId;
    private final int count;
    private final AdLoadListener listener;

    public NetAdLoader(Context context, String placementId, int count, AdLoadListener listener) {
        this.placementId = placementId;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void run() {
        NetRecord record = new NetRecord();
        // formatUrl adds the pkg query, so send joins these params after it with an ampersand.
        record.url = SdkUtil.formatUrl(URL);
        record.method = "GET";
        record.params = new HashMap<>();
        record.params.put("placement_id", placementId);
        record.params.put("count", String.valueOf(count));
        SdkUtil.send(record, new NetCallback() {
            @Override
            public void onFailure(NetRecord record, Exception e) {
                listener.onError(TalbenixError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(NetResponse response) {
                // Any status but 200, redirects and 204 included, is SERVER_ERROR, and the body is
                // not read.
                if (response.code != 200) {
                    listener.onError(TalbenixError.SERVER_ERROR);
                    return;
                }
                List<AD> ads = new ArrayList<>();
                try {
                    JSONArray items = new JSONObject(response.body).optJSONArray("ads");
                    // Stops at count ads even if the server sends more: count 3 and five items
                    // give three ads, while count 0 or a missing "ads" array parses nothing and
                    // ends in NO_FILL.
                    for (int i = 0; items != null && i < items.length() && ads.size() < count; i++) {
                        JSONObject item = items.getJSONObject(i);
                        // optString yields an empty string for a missing field, so an item with no
                        // click_url still becomes an ad.
                        ads.add(new AD(AdSource.ADSERVER, item.optString("id"), item.optString("title"),
                                item.optString("desc"), item.optString("icon"), item.optString("cover"),
                                item.optString("package"), item.optString("click_url")));
                    }
                } catch (Exception e) {
                    // A body that isn't JSON, or an item that isn't an object, drops every ad
                    // parsed so far.
                    listener.onError(TalbenixError.SERVER_ERROR);
                    return;
                }
                if (ads.isEmpty()) {
                    listener.onError(TalbenixError.NO_FILL);
                } else {
                    listener.onLoaded(ads);
                }
            }
        });
    }
}
