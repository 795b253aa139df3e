/*
 * Helpers for the SDK's blocking HTTP. formatUrl adds the package name to a URL; send builds the
 * query from a NetRecord, runs the request, hands a NetResponse or the exception to the callback
 * and then closes the connection. send blocks, so it belongs on a background thread. Also thread
 * checks, and reading a key-to-id JSON object into a map.
 */
package com.talbenix.sdk.internal.util;

import android.os.Looper;

import com.talbenix.sdk.internal.net.NetCallback;
import com.talbenix.sdk.internal.net.NetRecord;
import com.talbenix.sdk.internal.net.NetResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SdkUtil {

    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * True on any thread but the main one, even a thread with its own Looper.
     */
    public static boolean isBackgroundThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * A thread without a Looper needs one before an SDK object that posts to it is made there.
     */
    public static boolean needsLooper() {
        return Looper.myLooper() == null;
    }

    /**
     * Reads a JSON object of key to placement id.
     */
    public static Map<String, String> parsePids(JSONObject json) {
        Map<String, String> pids = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            // optString gives a non-string value in its text form; the map keeps no key order.
            String key = keys.next();
            pids.put(key, json.optString(key));
        }
        return pids;
    }

    /**
     * Adds the app's package name to an SDK server URL.
     */
    public static String formatUrl(String url) {
        // For example, a URL without "?" gets "?pkg=" plus the encoded name, and a null package
        // name gives an empty pkg value.
        return url + (url.contains("?") ? "&" : "?") + "pkg=" + encode(SdkState.packageName);
    }

    /**
     * Sends the request on the calling thread: a GET carries the params in the URL, a POST as a
     * form body. Any answer goes to onResponse, a request that got none to onFailure.
     */
    public static void send(NetRecord record, NetCallback callback) {
        HttpURLConnection connection = null;
        try {
            String query = query(record.params);
            // Any method other than "POST", null included, is sent as GET.
            boolean post = "POST".equals(record.method);
            // A GET's params follow "&" when formatUrl's "?" is already there; a POST keeps only
            // pkg in the URL and sends its params as the body.
            String url = post || query.isEmpty() ? record.url
                    : record.url + (record.url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading; a timeout throws and ends in
            // onFailure.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (record.headers != null) {
                for (Map.Entry<String, String> header : record.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            NetResponse response = new NetResponse();
            // Waits for the status line; an error status still counts as an answer and goes to
            // onResponse.
            response.code = connection.getResponseCode();
            response.url = record.url;
            response.method = record.method;
            response.params = record.params;
            response.headers = record.headers;
            // A status of 400 or above reads the error stream, which may be null and then gives an
            // empty body.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.body = in == null ? "" : read(in);
            callback.onResponse(response);
        } catch (Exception e) {
            callback.onFailure(record, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Both key and value are encoded; a null value becomes an empty value, and the
                // order follows the map's iteration.
                sb.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
