package da.net;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the da SDK (not available): posts one report with HttpURLConnection, on the caller's
 * thread. The "url" setting names the address; its query is sent as the form body. The handler, if
 * any, gets the answer's status code; when no answer comes, the failure is logged and the handler is
 * not called.
 */
public class HttpRequest implements Runnable {
    private static final String TAG = "HttpRequest";
    private static final int TIMEOUT_MS = 15000;

    private final Map<String, String> settings;
    private final ResponseHandler handler;

    public HttpRequest(Map<String, String> settings, ResponseHandler handler) {
        this.settings = settings;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = settings.get("url");
        int query = url.indexOf('?');
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(query < 0 ? url : url.substring(0, query)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream body = connection.getOutputStream();
            body.write((query < 0 ? "" : url.substring(query + 1)).getBytes("UTF-8"));
            body.close();
            int status = connection.getResponseCode();
            if (handler != null) {
                handler.onResult(String.valueOf(status));
            }
        } catch (IOException e) {
            Log.w(TAG, "report not sent: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
