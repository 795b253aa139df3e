/*
 * Sends one GET with the key to the config URL; a 200 answer whose body parses as a JSON object is
 * stored word for word in the SDK settings. A failed request, another status or a body that is not
 * an object is only logged or ignored, and the stored value stays as it was.
 */
package com.talbenix.sdk.internal.task;

import android.content.Context;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.talbenix.sdk.internal.net.NetCallback;
import com.talbenix.sdk.internal.net.NetRecord;
import com.talbenix.sdk.internal.net.NetResponse;
import com.talbenix.sdk.internal.util.SdkLog;
import com.talbenix.sdk.internal.util.SdkUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches the Facebook placement ids of the app's keys, a JSON object of key to id, and keeps it
 * as "fan_pid". A failed fetch leaves the ids kept before.
 */
public final class PidConfigTask extends AdTask {

    static final String URL = "http://sdk.api.adnet.example/v4/config/pid.php";

    private final String key;

    public PidConfigTask(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        // Taken before sending; if the SDK has no context, the store below does nothing.
        final Context context = TalbenixAdSDK.getInstance().getContext();
        NetRecord record = new NetRecord();
        record.url = SdkUtil.formatUrl(URL);
        record.method = "GET";
        record.params = new HashMap<>();
        record.params.put("key", key);
        SdkUtil.send(record, new NetCallback() {
            @Override
            public void onFailure(NetRecord record, Exception e) {
                SdkLog.info("pid config not fetched: " + e);
            }

            @Override
            public void onResponse(NetResponse response) {
                try {
                    if (response.code == 200) {
                        // Parsed only to check the body; a JSON array or plain text throws here
                        // and is not stored.
                        new JSONObject(response.body);
                        PrefsUtil.putString(context, "fan_pid", response.body);
                    }
                } catch (Exception e) {
                    SdkLog.info("pid config not JSON: " + e);
                }
            }
        });
    }
}
