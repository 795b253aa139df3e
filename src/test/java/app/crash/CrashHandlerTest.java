/*
 * Runs CrashHandler under Robolectric against a local HTTP server that records each request body
 * and answers with the status the test sets. Each test starts with one saved trace in the store.
 * The tests check that an accepted upload empties the store, that a refused one keeps the trace,
 * and that a crash not from the library is passed to the earlier default handler.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The saved-crash upload; report.da.example is this machine (src/test/resources/hosts). */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private static final String TRACE = "java.lang.IllegalStateException\n\tat lib.da.android.com.a.run(a.java:1)";

    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private volatile int status;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Listens on port 80 of the loopback address, where the test's host mapping sends the
        // report requests.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/report", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Seeds the store before every test, so each one starts with exactly this trace saved.
        ObjectStore.write("da_crash", new HashSet<>(Collections.singleton(TRACE)));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void savedCrashIsUploadedAndForgotten() throws Exception {
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "da_crash").exists());
        status = 200;
        CrashHandler.getInstance().reportSavedCrashes();
        // Expects one form-encoded body: kind=crash plus the URL-encoded trace.
        assertEquals(Collections.singletonList("kind=crash&data=" + URLEncoder.encode(TRACE, "UTF-8")), bodies);
        assertEquals(Collections.emptySet(), ObjectStore.read("da_crash"));
    }

    @Test
    public void aCrashOutsideTheLibraryGoesOnToTheHandlerThatWasThere() {
        status = 500;
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // Clears the singleton so that getInstance builds a new handler after the recording one is
        // installed as the default.
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        try {
            RuntimeException crash = new RuntimeException("app");
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), passedOn);
        } finally {
            // Restores the earlier default so that later tests do not inherit the recording
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void crashRefusedByServerIsKept() {
        status = 500;
        CrashHandler.getInstance().reportSavedCrashes();
        // A 500 still makes one request, and the trace stays for a later try.
        assertEquals(1, bodies.size());
        assertEquals(Collections.singleton(TRACE), ObjectStore.read("da_crash"));
    }
}
