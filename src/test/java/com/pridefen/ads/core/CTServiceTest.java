/*
 * Runs CTService's native ad loads against a local HTTP server whose /v1/ads handler replies to
 * each request with the JSON held in answer, so each test sets answer before it starts a load.
 * Listeners record event names in a list. await then pumps the Robolectric main looper until the
 * first event appears, so callbacks posted to that looper can run on the test thread. One test
 * loads through AdNativeFactory's YeahMobi channel and reads the texts bound into a parent view.
 * The other checks that an error reply and an ad routed to Facebook both end in fail.
 */
package com.pridefen.ads.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.AdNativeFactory;
import com.brinedor.adcommon.entity.NativeAdInterf;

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
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; it must
     * be set before any load, since the handler calls getBytes on it.
     */
    private volatile String answer;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 80 is the default for http URLs, so a request to the host mapped onto this machine
        // reaches this server without naming a port; backlog 0 leaves the queue length to the
        // system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/v1/ads", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count, not the character count, so a non-ASCII
            // answer would still be framed correctly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Stopping with no delay frees port 80 at once, so the next test's serve can bind it
        // again.
        server.stop(0);
    }

    private List<String> request() throws Exception {
        final List<String> events = new ArrayList<>();
        // Only the succeed and fail callbacks are recorded, so the returned list shows which of
        // the two came first.
        CTService.getAdvanceNative("slot", RuntimeEnvironment.getApplication(), CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {
            public void onInterstitialLoadSucceed(CTNative n) { }
            public void onAdviewGotAdSucceed(CTNative n) { events.add("succeed"); }
            public void onAdviewGotAdFail(CTNative n) { events.add("fail"); }
            public void onAdviewIntoLandpage(CTNative n) { }
            public void onAdviewDismissedLandpage(CTNative n) { }
            public void onAdviewClicked(CTNative n) { }
            public void onAdviewClosed(CTNative n) { }
        });
        return await(events);
    }

    /** Runs the main looper until the list holds an event, or five seconds have passed. */
    private static List<String> await(List<String> events) throws InterruptedException {
        // At most 500 rounds of 10 ms gives the five seconds. The loop stops at the first event,
        // so an event posted after that is not in the returned list.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void aYeahMobiAdOfAPositionWithoutTemplateShowsItsTexts() throws Exception {
        answer = "{\"err_no\":\"0\",\"ad_list\":[{\"offer_id\":\"7\",\"source\":\"ct\",\"title\":\"Title\",\"desc\":\"Body\",\"button\":\"Install\",\"click_url\":\"http://ad.example/c\","
                + "\"image\":\"http://img.example/c.png\",\"icon\":\"http://img.example/i.png\"}]}";
        final List<String> events = new ArrayList<>();
        // The position string is passed again to registerViewForInteraction, and the empty list
        // and 0 complete the factory call for the YeahMobi channel.
        AbsNativeAd ad = AdNativeFactory.facotryNativeAd(RuntimeEnvironment.getApplication(), NativeAdInterf.CHANNEL_TYPE_YEAHMOBI,
                "slot", "no_such_position", new ArrayList<>(), 0);
        ad.setListener(new AdListener() {
            public void onError(AbsNativeAd a, Object error) { events.add("error"); }
            public void onAdLoaded(AbsNativeAd a) { events.add("loaded"); }
            public void onClickAd(AbsNativeAd a) { }
        });
        ad.loadAd();
        // The first event must be loaded, with no error before it; "ct" is the source of the one
        // ad in the answer.
        assertEquals(List.of("loaded"), await(events));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The ad is expected to put its layout into parent, since both texts are then found there
        // by R.id: "title" goes to ad_tv_title and "button" to ad_btn.
        ad.registerViewForInteraction(null, parent, "no_such_position");
        assertEquals("Title", ((TextView) parent.findViewById(R.id.ad_tv_title)).getText().toString());
        assertEquals("Install", ((TextView) parent.findViewById(R.id.ad_btn)).getText().toString());
    }

    @Test
    public void serverErrorsAndNetworksWithoutAdsReportFailure() throws Exception {
        answer = "{\"err_no\":\"1\",\"err_msg\":\"no ads\"}";
        // An err_no other than "0" must produce fail as the first event.
        assertEquals(List.of("fail"), request());
        // the server hands the slot to Facebook, which has no ad
        answer = "{\"err_no\":\"0\",\"ad_list\":[{\"offer_id\":\"7\",\"source\":\"fb\",\"unit_id\":\"fb-unit\"}]}";
        assertEquals(List.of("fail"), request());
    }
}
