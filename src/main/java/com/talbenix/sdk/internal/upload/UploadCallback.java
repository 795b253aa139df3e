/*
 * Handles the outcome of an upload request. Network failures and responses other than 200 or 400
 * are saved through the adserver PrefsUtil so they can be sent again. A 400 is passed to
 * ErrorReporter. A 200 from one particular upload URL sets a boolean in the common PrefsUtil. The
 * two PrefsUtil classes come from different packages.
 */
package com.talbenix.sdk.internal.upload;

import android.content.Context;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.internal.adserver.PrefsUtil;
import com.talbenix.sdk.internal.net.NetCallback;
import com.talbenix.sdk.internal.net.NetRecord;
import com.talbenix.sdk.internal.net.NetResponse;
import com.talbenix.sdk.internal.util.ErrorReporter;
import com.talbenix.sdk.internal.util.SdkLog;
import com.talbenix.sdk.internal.util.SdkUtil;

public final class UploadCallback implements NetCallback {

    private final String url;
    private final Context context;

    public UploadCallback(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onFailure(NetRecord record, Exception e) {
        // e must not be null. The record is saved as given, without changes.
        e.printStackTrace();
        PrefsUtil.saveFailedRecord(record);
    }

    @Override
    public final void onResponse(NetResponse response) {
        try {
            // A null response is ignored and nothing is stored.
            if (response != null) {

                if (response.code == 200) {
                    SdkLog.debug("-----------上传成功---------" + url);
                    // Only this one upload URL sets the "talbenix_sp_app_list" preference after it
                    // succeeds.
                    if (url.equals(SdkUtil.formatUrl("http://sdk.api.adnet.example/v4/pkg/aps.php"))) {
                        com.talbenix.sdk.internal.common.PrefsUtil.putBoolean(this.context,
                                "talbenix_sp_app_list", true);
                    }
                } else if (response.code == 400) {
                    if (response != null) {

                        // A 400 is reported rather than saved, so it is never resent. The reporter
                        // uses the SDK's context, not this.context.
                        ErrorReporter
                                .getInstance(TalbenixAdSDK.getInstance()
                                        .getContext())
                                .report(new Exception(response.toString()));
                    }
                } else {
                    // keep the failed request so it can be sent again later
                    NetRecord netRecord = new NetRecord();
                    // Any other code, for example 500, is copied field by field into a new
                    // NetRecord stamped with the current time before being saved.
                    netRecord.url = response.url;
                    netRecord.method = response.method;
                    netRecord.params = response.params;
                    netRecord.headers = response.headers;
                    netRecord.time = System.currentTimeMillis();
                    netRecord.code = response.code;
                    netRecord.body = response.body;
                    PrefsUtil.saveFailedRecord(netRecord);

                }

            }

        } catch (Exception e) {
            // Exceptions from the preference write, the reporter or the save are swallowed, so
            // this callback never throws back into the network layer.
            e.printStackTrace();
        }

    }
}
