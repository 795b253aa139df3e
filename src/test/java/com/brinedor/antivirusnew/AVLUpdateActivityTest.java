package com.brinedor.antivirusnew;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The update host (update.cyroza-engine.example:8765, see the test hosts file) is served here. */
@RunWith(RobolectricTestRunner.class)
public class AVLUpdateActivityTest {
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private volatile String database;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/avl/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String body = database == null ? null : path.endsWith("/manifest.txt")
                    ? "database=20240701\nengine=1\n" : "version 20240701\n";
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void updateScreenInstallsTheNewerDatabaseThenFindsItCurrent() throws Exception {
        database = "20240701";
        final Activity screen = Robolectric.buildActivity(AVLUpdateActivity.class).setup().get();
        assertEquals(screen.getString(R.string.update_now), status(screen));
        runMainUntil(() -> screen.findViewById(R.id.btn_update_start).isEnabled());
        assertEquals(screen.getString(R.string.update_over_ok), status(screen));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pb_update)).getProgress());
        assertEquals("20240701 & 1", PrefUtils.getString(PrefKeys.virusPresentVersions, ""));
        assertEquals(String.format(screen.getString(R.string.virus_versions), "20240701 & 1"),
                ((TextView) screen.findViewById(R.id.tv_update_version)).getText().toString());

        screen.findViewById(R.id.btn_update_start).performClick();
        runMainUntil(() -> screen.findViewById(R.id.btn_update_start).isEnabled());
        assertEquals(screen.getString(R.string.update_latest), status(screen));
    }

    @Test
    public void failedUpdateSaysSoAndKeepsTheDatabase() throws Exception {
        final Activity screen = Robolectric.buildActivity(AVLUpdateActivity.class).setup().get();
        runMainUntil(() -> screen.findViewById(R.id.btn_update_start).isEnabled());
        assertEquals(screen.getString(R.string.update_fail), status(screen));
        assertEquals("", PrefUtils.getString(PrefKeys.virusPresentVersions, ""));
        assertEquals("20240601", AVLEngine.GetVirusDatabaseVersion());
    }

    @Test
    public void checkServiceDownloadsInTheBackgroundOnlyWhenAutoUpdateIsOn() throws Exception {
        database = "20240701";
        PrefUtils.putBoolean(PrefKeys.virusReservoirUpdate, false);
        startCheck();
        runMainUntil(() -> PrefUtils.getBoolean(PrefKeys.virusVersionsOld, false));
        Thread.sleep(200);
        assertFalse(requests.contains("/avl/virus.db"));
        assertEquals("20240601", AVLEngine.GetVirusDatabaseVersion());

        final List<Integer> events = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().toObservable(ReleaseEvent.class)
                .subscribe((Action1<ReleaseEvent>) event -> events.add(event.type));
        PrefUtils.putBoolean(PrefKeys.virusReservoirUpdate, true);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        startCheck();
        runMainUntil(() -> events.contains(2));
        subscription.unsubscribe();
        runMainUntil(() -> main.getString(R.string.update_over_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20240701", AVLEngine.GetVirusDatabaseVersion());
        assertEquals("20240701 & 1", PrefUtils.getString(PrefKeys.virusPresentVersions, ""));
    }

    private static void startCheck() {
        Intent intent = new Intent().setAction("ACTION_START_CHECK");
        Robolectric.buildService(AVLCheckService.class, intent).create().startCommand(0, 1);
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_update_status)).getText().toString();
    }
}
