/*
 * Shared helpers for the app-lock theme and intruder tests. reset runs before each test: it clears
 * the singletons and leaves a verified number password in place, so screens open without asking.
 * serve and zip build what the theme code downloads, and waitFor pumps the main looper while
 * background requests finish. openFromAppLock, tab and list reach the theme tabs through the
 * app-lock screen.
 */
package com.brinedor.antivirusnew.applock.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.cache.ThemeCache;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** For the app-lock theme and intruder tests: fresh singletons, the theme host here, waiting. */
public final class ThemeTestSupport {

    /**
     * Base for the zip URLs in served theme lists, as in HOST + "/n7.zip".
     */
    public static final String HOST = "http://cdn.dl.themes-intl.example";

    /** Forgets the app-lock singletons of earlier tests and sets a number password (theme 0). */
    public static void reset() {
        // Each listed class keeps its singleton in a static field named instance, and nulling it
        // keeps state built by an earlier test from being reused.
        for (Class<?> type : new Class<?>[] {AppLockHelper.class, AppLockThemeManager.class,
                ThemeCache.class, IntruderManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        // Type 0 with id 0 makes number theme 0 the one in use, which the theme list marks.
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, "x");
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, 0);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, 0);
        // Verified, so the app-lock screen opens without asking for the password.
        AntivirusApplication.isLockVerified = true;
    }

    /** Serves each path with its body on 127.0.0.1:80, where the theme host points. */
    public static HttpServer serve(Object... pathsAndBodies) throws Exception {
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Arguments come in path/body pairs: even slots hold paths and odd slots hold bodies.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            Object body = pathsAndBodies[i + 1];
            // A byte[] body, such as a zip, is sent as it is; anything else is sent as its
            // toString in UTF-8, so JSON strings can be passed directly.
            final byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
            server.createContext((String) pathsAndBodies[i], exchange -> {
                // The content length is sent before the body, so the client knows where the
                // response ends.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
        }
        server.start();
        return server;
    }

    /**
     * Builds a zip in memory from name/text pairs, with each text stored as UTF-8; a name with a
     * slash, such as img/bg.png, makes a nested entry.
     */
    public static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's central directory, so the try block must end before
        // toByteArray.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds with a 25 ms sleep each, about ten seconds, before giving up.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            // Idling delivers results that background threads posted back, and the sleep gives
            // those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The app-lock screen (reached from the main screen's tile), then the screen a row opens. */
    public static Activity openFromAppLock(int row) throws Exception {
        // reset left the lock verified, so the click goes straight to the row's target screen.
        Activity appLock = Robolectric.buildActivity(AppLockNewActivity.class).setup().get();
        appLock.findViewById(row).performClick();
        return AppNavigationTest.open(AppNavigationTest.nextStarted());
    }

    /** The view of the theme tab of the given type. */
    public static View tab(FragmentActivity themes, Class<? extends Fragment> type) {
        // The first fragment of the requested type wins; if none is shown, the failure names the
        // type.
        for (Fragment fragment : themes.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    public static ListView list(FragmentActivity themes, Class<? extends Fragment> type) {
        // Each theme tab holds its themes in this list view, together with a header and a footer.
        return (ListView) tab(themes, type).findViewById(R.id.theme_simple_list_view);
    }

    /**
     * The next intent any activity in the app started, ready for AppNavigationTest.open.
     */
    public static Intent started() throws Exception {
        return AppNavigationTest.nextStarted();
    }
}
