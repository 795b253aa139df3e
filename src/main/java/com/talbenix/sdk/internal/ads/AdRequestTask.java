/*
 * Background task that refreshes placement ids for a request's key. doInBackground runs
 * PidConfigTask, merges the fan_pid JSON from preferences into SdkState.pidMap and sets the
 * request's pid. onPostExecute then reports on the main thread whether the key was found.
 */
package com.talbenix.sdk.internal.ads;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.internal.common.PrefsUtil;
import com.talbenix.sdk.internal.util.SdkState;
import com.talbenix.sdk.internal.util.SdkUtil;

import org.json.JSONObject;

final class AdRequestTask extends AsyncTask<Void, Void, Boolean> {
    private AdCallback callback;
    private AdRequest2 request;

    AdRequestTask(AdRequest2 request, AdCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return fetchPids();
    }

    private Boolean fetchPids() {
        try {
            // Runs synchronously on the worker thread; a failure is printed, and the ids already
            // stored in preferences are still used.
            new com.talbenix.sdk.internal.task.PidConfigTask(request.key).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ids = PrefsUtil.getString(TalbenixAdSDK.getInstance().getContext(), "fan_pid", "");
        if (!TextUtils.isEmpty(ids)) {
            try {
                SdkState.pidMap.putAll(SdkUtil.parsePids(new JSONObject(ids)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        request.pid = SdkState.pidMap.get(request.key);
        // True when the key is in pidMap after the merge, which can also come from an entry added
        // by an earlier fetch.
        return SdkState.pidMap.containsKey(request.key);
    }

    @Override
    protected final void onPostExecute(Boolean containsKey) {
        super.onPostExecute(containsKey);
        this.callback.onConfigResult(containsKey);
    }
}
