/*
 * Drives TalbenixNatived.loadAd against a local server on port 80 that records each request's path
 * and body. The server answers paths ending in pid.php with a slot id and every other path with an
 * empty ads array. The test pumps the main looper until one error has arrived and a recorded
 * request carries error_code=1001. It then checks the ad list request and the failure report, and
 * advances the clock 15 seconds, after which a second error must follow.
 */
package com.talbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Facebook and the ad server both without ads; sdk.api.adnet.example is this machine (src/test/resources/hosts). */
@RunWith(RobolectricTestRunner.class)
public class TalbenixNativedTest {
    /**
     * The handler thread adds entries while the test thread streams over them, so a copy-on-write
     * list is used to keep iteration from failing.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + body);
            // Any other path, /v4/ad/list.php included, gets an ads array with no entries.
            byte[] answer = (exchange.getRequestURI().getPath().endsWith("pid.php") ? "{\"slot\":\"fb-slot\"}"
                    : "{\"ads\":[]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void bothLoadsFailingEndInAnError() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        final List<AD> loaded = new ArrayList<>();
        new TalbenixNatived(RuntimeEnvironment.getApplication(), "slot", 1).loadAd(new TalbenixAdListener() {
            @Override
            public void onError(TalbenixError error, String placementId) {
                errors.add(error.errorCode);
            }

            @Override
            public void onLoaded(List<AD> ads, String placementId) {
                loaded.addAll(ads);
            }

            @Override
            public void onClick(AD ad, String placementId) {
            }

            @Override
            public void onShowed(AD ad, String placementId) {
            }
        });
        // the Facebook failure is reported to the ad server as a failed load with Facebook's no-fill code
        for (int i = 0; i < 500 && !(errors.size() == 1 && requests.stream().anyMatch(r -> r.contains("error_code=1001"))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one error has arrived at this point, and it is NO_FILL.
        assertEquals(List.of(TalbenixError.NO_FILL.errorCode), errors);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/v4/ad/list.php")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("status=fail") && r.contains("error_code=1001")));

        // idleFor advances Robolectric's clock, so tasks posted with delays of up to 15 seconds
        // run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Errors keep their order of arrival: NO_AD_ERROR arrives only after that delay, following
        // NO_FILL.
        assertEquals(List.of(TalbenixError.NO_FILL.errorCode, TalbenixError.NO_AD_ERROR.errorCode), errors);
        // onLoaded is never called, since neither the server nor Facebook supplies an ad.
        assertTrue(loaded.isEmpty());
    }
}
