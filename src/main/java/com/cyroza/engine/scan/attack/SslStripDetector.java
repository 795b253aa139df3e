/*
 * Tests for SSL stripping with a plain-HTTP request to a fixed test host, with redirects disabled,
 * and judges the status and headers. detectSslStrip runs that request on its own thread through
 * SslStripTask, waits at most six seconds, interrupts the thread and reads the result.
 * pingTestCheck returns -1 without a Wi-Fi connection. It returns 2 for a 200 response without a
 * Content-MD5 header or for an IOException mentioning certification, and 0 otherwise.
 */
package com.cyroza.engine.scan.attack;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.http.client.DefaultHttpClient2;
import com.cyroza.engine.http.client.HttpClient;
import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.request.HttpGetRequest;
import com.cyroza.engine.http.response.HttpHeader;
import com.cyroza.engine.http.response.HttpResponse2;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.wifi.WifiInfoRecord;
import com.cyroza.engine.wifi.WifiTag;
import com.cyroza.engine.util.StreamUtils;

import java.io.IOException;
import java.util.List;

/**
 * SslStrip探测器
 *
 */
public final class SslStripDetector {

    public static int detectSslStrip(Context context, WifiTag config, WifiInfoRecord scanResult) {


        WifiInfoCollector wifiInfo = new WifiInfoCollector(context);

        // Returns -1 when Wi-Fi is disabled or not connected.
        if (!wifiInfo.wifiManager.isWifiEnabled() || !wifiInfo.isWifiNetworkConnected()) {

            return -1;
        }

        int intCheck = 0;

        SslStripTask runnable = new SslStripTask(wifiInfo, config);
        Thread runThread = new Thread(runnable);
        runThread.start();

        try {

            // Waits up to six seconds; the thread is interrupted afterwards whether or not it has
            // finished.
            runThread.join(6000);
        } catch (InterruptedException e) {

            new StringBuilder("SSLStripCheckRunnable:").append(e.getMessage());
        }

        runThread.interrupt();

        // Read through the synchronized getter, so a value set on the worker thread is visible
        // here.
        intCheck = runnable.getResult();

        // 任务未完成时视为未检测到
        if (intCheck == -10086) {

            intCheck = 0;
        }

        if (scanResult != null) {
            if (intCheck > 0) {
                // Info and the ARP table are refreshed before wifiInfo.mac is read, so the stored
                // value reflects the state after the check.
                wifiInfo.refreshWifiInfo();
                wifiInfo.readArpTable();
                scanResult.setSslStripInfo(wifiInfo.mac);
            }
        }

        return intCheck;
    }

	public static int pingTestCheck(WifiInfoCollector wifiInfo) {

        int flag = 0;

        if (!wifiInfo.wifiManager.isWifiEnabled() || !wifiInfo.isWifiNetworkConnected()) {

            return -1;
        }

        HttpGetRequest httpRequest = new HttpGetRequest("http://pingtest.avlsec.com");
        HttpClient httpClient = createHttpClient();

        try {

            // Connectivity is checked again just before the request, since the client setup runs
            // between the two checks.
            if (!wifiInfo.wifiManager.isWifiEnabled() || !wifiInfo.isWifiNetworkConnected()) {

                return -1;
            }

            HttpResponse2 httpResponse = httpClient.execute(httpRequest);

	        for (HttpHeader header : (List<HttpHeader>) httpResponse.getAllHeaders()) {
		        new StringBuilder().append(header.getName()).append(":").append(header.getValue());
	        }

            // The body is read to the end, but its content is not used.
            StreamUtils.readToString(httpResponse.getBody().getInputStream(), "utf-8");

            // getHeaderValue gives an empty string for a missing header, so the comparisons below
            // test whether the header is present.
            String contentMd5 = getHeaderValue(httpResponse, "Content-MD5");
            String contentLength = getHeaderValue(httpResponse, "Content-Length");
            String location = getHeaderValue(httpResponse, "Location");
            boolean isHttps = false;
            // isHttps marks a redirect whose Location points to the HTTPS form of the same test
            // host.
            if (!TextUtils.isEmpty(location) && location.startsWith("https://pingtest.avlsec.com")){
                isHttps = true;
            }

            int status = httpResponse.getStatusCode();

            // A 200 response without Content-MD5 gives 2. A 200 with both Content-MD5 and
            // Content-Length gives 0, and so does a non-200 without an HTTPS redirect. A 200 with
            // Content-MD5 but no length, or a redirect to HTTPS, falls through to the HTTPS
            // request.
            if ((status == 200) && ("".equals(contentMd5))) {

                flag = 2;

            } else if ((status == 200) && !("".equals(contentMd5)) && !TextUtils.isEmpty(contentLength)) {

                flag = 0;

            } else if ((status != 200) && !isHttps) {

                flag = 0;
            } else {

                // 证书异常会在请求时以IOException抛出
                createHttpClient().execute(new HttpGetRequest("https://pingtest.avlsec.com"));

                flag = 0;
            }
        } catch (IOException e) {

            new StringBuilder("Exception:").append(e.getMessage());

            // Only an exception message containing certification yields 2; every other IOException
            // leaves the flag at 0.
            if (e.getMessage().contains("certification")) {

                flag = 2;
            }
        }


        return flag;
    }


    /**
     * Redirect handling is off, so a redirect shows up as a status and a Location header instead
     * of being followed.
     */
    private static HttpClient createHttpClient() {

        HttpConfig config = new HttpConfig();
        config.setInt("CONNECT_TIMEOUT", CONNECTION_TIMEOUT);
        config.setInt("READ_TIMEOUT", SOCKET_TIMEOUT);
        config.setDnsTimeout();
        config.setBoolean("http.protocol.handle-redirects", false);

        return new DefaultHttpClient2(config);
    }

    /**
     * Returns the first value of the named header, or an empty string when the response is null,
     * the name is empty or no such header exists.
     */
    private static String getHeaderValue(HttpResponse2 response, String name) {

        String value = "";

        if (response != null && !TextUtils.isEmpty(name)) {

            List<HttpHeader> headers = response.getHeaders(name);

            if (!headers.isEmpty()) {

                value = headers.get(0).getValue();
            }
        }

	    return value;
    }


    private static final int CONNECTION_TIMEOUT = 6000;
    private static final int SOCKET_TIMEOUT = 3000;
}
