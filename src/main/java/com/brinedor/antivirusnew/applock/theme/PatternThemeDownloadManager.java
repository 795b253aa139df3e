/*
 * Fetches a pattern theme's zip over HTTP, one AsyncHttpClient per download, and passes the bytes
 * to PatternThemeParser. Start, progress and the result go to a PatternDownloadListener. Each
 * client stays in a shared list from its start until success or failure, so cancelAll can stop
 * every running download. One instance is shared through getInstance.
 */
package com.brinedor.antivirusnew.applock.theme;

import android.util.Log;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Downloads a pattern theme's zip and installs it through PatternThemeParser, as
 * ThemeDownloadManager does for number themes.
 */
public class PatternThemeDownloadManager {

    private static PatternThemeDownloadManager instance = null;

    /**
     * Created on the first download. Holds each client whose request has not yet succeeded or
     * failed.
     */
    private ArrayList<AsyncHttpClient> requests;

    private PatternThemeDownloadManager() {
    }

    public static synchronized PatternThemeDownloadManager getInstance() {
        if (instance == null) {
            instance = new PatternThemeDownloadManager();
        }
        return instance;
    }

    /**
     * Cancels the requests of every tracked client, interrupting a running download too, then
     * empties the list.
     */
    public void cancelAll() {
        if (requests != null) {
            for (int index = 0; index < requests.size(); index++) {
                requests.get(index).cancelAllRequests(true);
            }
            requests.clear();
        }
    }

    private void removeRequest(AsyncHttpClient request) {
        if (requests != null) {
            requests.remove(request);
        }
    }

    /**
     * Does nothing when the theme has no zip address. onSuccess gets the installed theme, or
     * onFailure(null) when the zip could not be unpacked or parsed; a failed or cancelled download
     * gets onFailure(themeInfo).
     */
    public void download(final AppLockPatternThemeInfo themeInfo, final PatternDownloadListener listener) {
        String url = themeInfo.zipUrl;
        if (null == url || url.length() == 0) {
            return;
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        // Starts with room for three clients and grows as needed.
        if (null == requests) {
            requests = new ArrayList<AsyncHttpClient>(3);
        }
        requests.add(client);

        client.get(AntivirusApplication.getInstance(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.v("PatternThemeDownload", "onSuccess");
                // The parser returns null when the zip could not be unpacked or parsed. The
                // listener then gets onFailure(null), which tells this case apart from a failed
                // download.
                AppLockPatternThemeInfo parsed = PatternThemeParser.parseThemeFromData(responseBody, themeInfo);
                if (parsed != null) {
                    // Marks the result as downloaded, not built into the app (fromType 1).
                    parsed.fromType = 0;
                    if (listener != null) {
                        listener.onSuccess(parsed);
                    }
                } else if (listener != null) {
                    listener.onFailure(null);
                }
                // The client leaves the list only after the listener has run.
                removeRequest(client);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.v("PatternThemeDownload", "onFailure");
                if (listener != null) {
                    listener.onFailure(themeInfo);
                }
                removeRequest(client);
            }

            // Does not remove the client. A cancel made through cancelAll has already cleared the
            // list.
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onFailure(themeInfo);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart(themeInfo);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Skips the report when the total size is unknown (zero or less), which also
                // avoids dividing by zero. For example, 512 of 2048 bytes reports 0.25.
                if (listener != null && totalSize > 0) {
                    listener.onProgress(themeInfo, (float) bytesWritten / totalSize);
                }
            }
        });
    }

    /**
     * Callbacks for one download, each given the theme it concerns. onFailure(null) means the
     * parse failed, not the download.
     */
    public interface PatternDownloadListener {
        void onStart(AppLockPatternThemeInfo info);

        void onSuccess(AppLockPatternThemeInfo info);

        void onProgress(AppLockPatternThemeInfo info, float progress);

        void onFailure(AppLockPatternThemeInfo info);
    }
}
