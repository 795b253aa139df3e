/*
 * Runs a local HttpServer on port 8765 under /avl/ and records each requested path in requests. It
 * answers 404 until newer is set. After that it serves a manifest naming database 20240701 and
 * engine 1, and a version line for any other file. The first test walks AVLUpdateActivity through
 * a failed, a successful and a no-change update. The second drives AVLCheckService with auto
 * update off, then on.
 */
package com.brinedor.antivirusnew;

import android.app.Activity;
import android.widget.TextView;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.event.ReleaseEvent;
import com.brinedor.antivirusnew.event.RxBus;
import com.brinedor.antivirusnew.service.AVLCheckService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.cyroza.engine.AVLEngine;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Serves the engine's update host (update.cyroza-engine.example:8765 in the test hosts file). */
@RunWith(RobolectricTestRunner.class)
public class AVLUpdateActivityTest {
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    /**
     * Written by the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile boolean newer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/avl/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = (exchange.getRequestURI().getPath().endsWith("manifest.txt") ? "database=20240701\nengine=1\n"
                    : "version 20240701\n").getBytes("UTF-8");
            // A length of -1 sends headers with no body, which matches the empty write for a 404.
            exchange.sendResponseHeaders(newer ? 200 : 404, newer ? body.length : -1);
            exchange.getResponseBody().write(newer ? body : new byte[0]);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void updateScreenFailsOfflineThenInstallsTheNewerDatabaseThenFindsItCurrent() throws Exception {
        // Setting up the screen starts the first update. It meets the 404s and is expected to
        // fail, leaving the bundled database version 20240601 in place.
        Activity screen = Robolectric.buildActivity(AVLUpdateActivity.class).setup().get();
        String[] results = {screen.getString(R.string.update_fail), screen.getString(R.string.update_over_ok),
                screen.getString(R.string.update_latest)};
        String[] versions = {"20240601", "20240701", "20240701"};
        for (int i = 0; i < results.length; i++) {
            if (i > 0) {
                newer = true;
                screen.findViewById(R.id.btn_update_start).performClick();
            }
            // The start button is enabled again once an attempt ends, so it marks when to read the
            // status.
            runMainUntil(() -> screen.findViewById(R.id.btn_update_start).isEnabled());
            assertEquals(results[i], text(screen, R.id.tv_update_status));
            assertEquals(versions[i], AVLEngine.GetVirusDatabaseVersion());
        }
        // The shown version joins the manifest's database and engine values as 20240701 & 1.
        assertEquals(String.format(screen.getString(R.string.virus_versions), "20240701 & 1"),
                text(screen, R.id.tv_update_version));
        assertEquals("20240701 & 1", PrefUtils.getString(PrefKeys.virusPresentVersions, ""));
    }

    @Test
    public void checkServiceDownloadsInTheBackgroundOnlyWhenAutoUpdateIsOn() throws Exception {
        newer = true;
        PrefUtils.putBoolean(PrefKeys.virusReservoirUpdate, false);
        startCheck();
        // virusVersionsOld is set once the check has seen the newer manifest. The 200 ms sleep
        // then gives a download time to be requested before the check that none was.
        runMainUntil(() -> PrefUtils.getBoolean(PrefKeys.virusVersionsOld, false));
        Thread.sleep(200);
        assertFalse(requests.contains("/avl/virus.db"));

        List<Integer> events = new ArrayList<>();
        // Subscribed before the check starts so an event of type 2 cannot be missed.
        Subscription subscription = RxBus.getInstance().toObservable(ReleaseEvent.class).subscribe(e -> events.add(e.type));
        PrefUtils.putBoolean(PrefKeys.virusReservoirUpdate, true);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        startCheck();
        runMainUntil(() -> events.contains(2));
        subscription.unsubscribe();
        assertEquals("20240701", AVLEngine.GetVirusDatabaseVersion());
        assertEquals("20240701 & 1", PrefUtils.getString(PrefKeys.virusPresentVersions, ""));
        runMainUntil(() -> main.getString(R.string.update_over_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void startCheck() {
        // startCommand gets flags 0 and start id 1 along with the ACTION_START_CHECK intent.
        Robolectric.buildService(AVLCheckService.class, new android.content.Intent("ACTION_START_CHECK")).create().startCommand(0, 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
