/*
 * Runs each GET on a new thread of its own, so callbacks arrive off the calling thread and nothing
 * limits how many run at once. The whole body is kept in memory before onData gets it.
 */
package com.pridefen.ads.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests on a background thread. A 200 answer goes to onData; any other status, or no
 * answer, to onText with the reason.
 */
public final class HttpLoader {

    /**
     * This limit applies both to connecting and to each read, so a stalled server leads to onText
     * after about ten seconds with no data.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    public interface LoadCallback {
        void onData(byte[] data);

        void onText(String error);
    }

    public static void load(final String url, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is reported as text
                    // such as "HTTP 404".
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onText("HTTP " + code);
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // try-with-resources closes the stream even when a read fails. The data is
                    // copied into out in chunks of up to 4096 bytes.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    callback.onData(out.toByteArray());
                } catch (Exception e) {
                    // Bad URLs, timeouts and read errors arrive here as the exception's toString.
                    // An exception thrown by onData also lands here.
                    callback.onText(String.valueOf(e));
                } finally {
                    // Runs on every path, including the early return for a non-200 status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
