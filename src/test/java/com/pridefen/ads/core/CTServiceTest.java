package com.pridefen.ads.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CTService.getAdvanceNative against the ad server; api.adserver.example is this machine (src/test/resources/hosts). */
@RunWith(RobolectricTestRunner.class)
public class CTServiceTest {
    private volatile String answer;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/v1/ads", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private List<String> request() throws Exception {
        final List<String> events = new ArrayList<>();
        CTService.getAdvanceNative("slot", RuntimeEnvironment.getApplication(), CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {
            public void onInterstitialLoadSucceed(CTNative n) { }
            public void onAdviewGotAdSucceed(CTNative n) { events.add("succeed"); }
            public void onAdviewGotAdFail(CTNative n) { events.add("fail"); }
            public void onAdviewIntoLandpage(CTNative n) { }
            public void onAdviewDismissedLandpage(CTNative n) { }
            public void onAdviewClicked(CTNative n) { }
            public void onAdviewClosed(CTNative n) { }
        });
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void serverErrorsAndNetworksWithoutAdsReportFailure() throws Exception {
        answer = "{\"err_no\":\"1\",\"err_msg\":\"no ads\"}";
        assertEquals(List.of("fail"), request());
        // the server hands the slot to Facebook, which has no ad
        answer = "{\"err_no\":\"0\",\"ad_list\":[{\"offer_id\":\"7\",\"source\":\"fb\",\"unit_id\":\"fb-unit\"}]}";
        assertEquals(List.of("fail"), request());
    }
}
