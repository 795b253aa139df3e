/*
 * Downloads number theme zips over HTTP and reports progress and outcome to a listener supplied by
 * the caller. getInstance lazily creates one shared manager. download creates one AsyncHttpClient
 * per theme and records it in requests. Its response handler passes the body to
 * NumberThemeParser.parseThemeFromData and then removes the client from the list. cancelAll
 * cancels every recorded client and empties the list.
 */
package com.brinedor.antivirusnew.applock.theme;

import android.util.Log;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ThemeDownloadManager {

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check under the lock stops two threads from each creating one.
     */
    public static ThemeDownloadManager getInstance() {

        if (null == instance) {
            synchronized (ThemeDownloadManager.class) {
                if (null == instance) {
                    instance = new ThemeDownloadManager();
                }
            }
        }

        return instance;
    }

    private ThemeDownloadManager() {
        super();
    }

    /**
     * Cancels the in-flight requests of every recorded client and then empties the list. Handlers
     * that finish later then find nothing to remove.
     */
    public void cancelAll() {
        if (requests != null) {
            for (int index = 0; index < requests.size(); index++) {
                AsyncHttpClient request = requests.get(index);
                request.cancelAllRequests(true);
            }
            requests.clear();
        }
    }

    // 移除任务
    private void removeRequest(AsyncHttpClient request) {
        if (request == null || requests == null || requests.size() <= 0) {
            return;
        }
        if (requests.contains(request)) {
            requests.remove(request);
        }
    }

    /**
     * Does nothing, not even onStart, when the theme has no zipUrl. If saving or parsing the body
     * fails, it reports onFailure(null). An HTTP failure or a cancellation reports onFailure with
     * the original theme.
     */
    public void download(final AppLockNumThemeInfo themeInfo, final ThemeDownloadListener listener) {
        String url = themeInfo.zipUrl;

        if (null == url || url.length() == 0)
            return;

        final AsyncHttpClient handler = new AsyncHttpClient();

        if (null == requests) {
            requests = new ArrayList<AsyncHttpClient>(3);
        }
        requests.add(handler);

        handler.get(AntivirusApplication.getInstance(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronSuccess");
                // Saving, extracting and parsing all run inside this callback, so the listener
                // sees the theme only after its files are on disk.
                AppLockNumThemeInfo parseTheme = NumberThemeParser.parseThemeFromData(responseBody, themeInfo);
                if (parseTheme != null) {
                    // Downloaded themes are marked fromType 0, whatever value conf.json carried.
                    parseTheme.fromType = 0;

                    if (listener != null) {
                        listener.onSuccess(parseTheme);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }
                removeRequest(handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronFailure");
                if (listener != null) {
                    listener.onFailure(themeInfo);
                }
                removeRequest(handler);
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onFailure(themeInfo);
                }
            }

            @Override
            public void onStart() {
                Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronStart");
                if (listener != null) {
                    listener.onStart(themeInfo);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Skipped when the total size is unknown (0 or less), which also avoids dividing
                // by zero. For example, 512 of 2048 bytes reports 0.25.
                if (listener != null && totalSize > 0) {
                    float progress = (float) bytesWritten / totalSize;
                    if (listener != null) {
                        Log.v("TOnlineThemeDownloadManager", "TOnlineThemeDownloadManageronProgress:" + progress);
                        listener.onProgress(themeInfo, progress);
                    }
                }
            }

        });
    }

    /**
     * Callbacks fired by download. onFailure receives null when the body arrived but could not be
     * turned into a theme.
     */
    public interface ThemeDownloadListener {
        public void onStart(AppLockNumThemeInfo info);

        public void onSuccess(AppLockNumThemeInfo info);

        public void onProgress(AppLockNumThemeInfo info, float progress);

        public void onFailure(AppLockNumThemeInfo info);
    }

    /**
     * Clients with requests in flight. download creates this list lazily, and cancelAll and
     * removeRequest shrink it.
     */
    private ArrayList<AsyncHttpClient> requests;

    /**
     * The single shared manager, created on the first getInstance call.
     */
    private static ThemeDownloadManager instance = null;
}
