/*
 * Turns a load, click or show into a POST of type, pid, placement and an optional status and error
 * code, sent by a pool thread with an UploadCallback for the result. saveFailedRecord appends a
 * failed request as JSON to the list held in the settings and trims it so that only the newest
 * MAX_FAILED remain.
 */
package com.talbenix.sdk.internal.adserver;

import android.content.Context;

import com.talbenix.sdk.internal.model.AdEvent;
import com.talbenix.sdk.internal.net.NetRecord;
import com.talbenix.sdk.internal.upload.UploadCallback;
import com.talbenix.sdk.internal.util.SdkUtil;
import com.talbenix.sdk.internal.util.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reports load, click and show events to the ad server, and keeps the uploads that failed
 * (at most MAX_FAILED, the newest) in the SDK's settings under "talbenix_failed_records".
 */
public final class PrefsUtil {

    static final String EVENT_URL = "http://sdk.api.adnet.example/v4/event.php";
    private static final String FAILED = "talbenix_failed_records";
    private static final int MAX_FAILED = 50;

    public static void reportLoad(Context context, AdEvent event) {
        report(context, "load", event);
    }

    public static void reportClick(Context context, AdEvent event) {
        report(context, "click", event);
    }

    public static void reportShow(Context context, AdEvent event) {
        report(context, "show", event);
    }

    /**
     * Sends the event on a background thread; nothing is sent without a context.
     */
    private static void report(final Context context, String type, AdEvent event) {
        if (context == null) {
            return;
        }
        final NetRecord record = new NetRecord();
        record.url = SdkUtil.formatUrl(EVENT_URL);
        record.method = "POST";
        record.params = new HashMap<>();
        record.params.put("type", type);
        // String.valueOf turns a null pid or placement into the text "null" rather than failing.
        record.params.put("pid", String.valueOf(event.pid));
        record.params.put("placement_id", String.valueOf(event.placementId));
        // Null status and error code are left out, so click and show reports carry only type, pid
        // and placement.
        if (event.status != null) {
            record.params.put("status", event.status);
        }
        if (event.errorCode != null) {
            record.params.put("error_code", event.errorCode);
        }
        // Stamped when the event is made, not when it is sent, so a saved failure keeps this time.
        record.time = System.currentTimeMillis();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SdkUtil.send(record, new UploadCallback(context, record.url));
            }
        });
    }

    /**
     * Synchronized because it reads, changes and writes back one setting; two failures saved at
     * once would otherwise overwrite each other's record.
     */
    public static synchronized void saveFailedRecord(NetRecord record) {
        Context context = com.talbenix.sdk.TalbenixAdSDK.getInstance().getContext();
        try {
            JSONArray records = new JSONArray(
                    com.talbenix.sdk.internal.common.PrefsUtil.getString(context, FAILED, "[]"));
            JSONObject json = new JSONObject();
            json.put("url", record.url);
            json.put("method", record.method);
            // With null params org.json drops the key, so the saved record has no "params" field.
            json.put("params", record.params == null ? null : new JSONObject(record.params));
            json.put("time", record.time);
            json.put("code", record.code);
            records.put(json);
            JSONArray kept = new JSONArray();
            // Keeps the last MAX_FAILED entries: 50 stored plus one new makes 51, so the loop
            // starts at index 1 and the oldest is dropped.
            for (int i = Math.max(0, records.length() - MAX_FAILED); i < records.length(); i++) {
                kept.put(records.get(i));
            }
            com.talbenix.sdk.internal.common.PrefsUtil.putString(context, FAILED, kept.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
