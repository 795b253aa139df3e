/*
 * Feeds push intents to FotoGcmListenerService and reads back the notification with id 0. It
 * checks the title falling back to the app name, the tap opening the main screen or the store
 * page, that a dismissal starts nothing, and the version and lock rules that decide whether
 * anything is posted. The last test serves HTTPS on the local host with a key from a test
 * resource. It runs a token refresh and checks that RegistrationIntentService posts the device id
 * and token once and then sets sentTokenToServer.
 */
package com.brinedor.antivirusnew.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Before each test, a package with the store's name is installed. The type 2 tap is
        // checked to start a store details link.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
    }

    @Test
    public void eachMessageTypePostsItsNotificationAndItsTapOpensTheAppOrTheStore() throws Exception {
        // A null title falls back to the app name string.
        assertEquals(context.getString(R.string.my_app_name), receive(null, "1", null).extras.getString(Notification.EXTRA_TITLE));
        Notification notice = receive("Title", "1", null);
        assertEquals("Title", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notice.extras.getString(Notification.EXTRA_TEXT));
        notice.contentIntent.send();
        // The pending intent's start is queued, so the main looper must run before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AntivirusMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Clearing the queue first means the null below shows that the dismiss intent started no
        // activity.
        app.clearNextStartedActivities();
        notice.deleteIntent.send(); // dismissed
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());

        app.clearNextStartedActivities();
        receive("Title", "2", "{\"vernum\":2}").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A type 2 message with vernum 2 posts, and its tap opens this package's store details
        // page rather than the app.
        assertEquals("market://details?id=" + context.getPackageName(), app.getNextStartedActivity().getDataString());

        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, false);
        // With lockerOpenKey set to false, a type 3 message posts its text.
        assertEquals("Text", receive("Title", "3", null).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noTextNoNewerVersionOrTheLockOnPostNothing() {
        // The rows cover: empty text, type 0, type 2 with vernum 1, with no vernum, and with data
        // that is not JSON, and type 3 without lockerOpenKey turned off as in the test above.
        String[][] messages = {{"", "1", null}, {"Text", "0", null}, {"Text", "2", "{\"vernum\":1}"},
                {"Text", "2", "{}"}, {"Text", "2", "not json"}, {"Text", "3", null}};
        for (String[] message : messages) {
            Intent push = new Intent().putExtra("message", message[0]).putExtra("fototype", message[1])
                    .putExtra("fotodata", message[2]);
            Robolectric.buildService(FotoGcmListenerService.class, push).create().startCommand(0, 1);
            // This checks id 0, the id under which the other test finds posted notifications.
            assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        }
    }

    @Test
    public void tokenRefreshPostsTheTokenToTheRegistrationServerAndRegistersAgain() throws Exception {
        final List<String> posts = new ArrayList<>();
        // Loads the server key from the test resource into a PKCS12 store and builds a TLS context
        // from it, so the server below can answer HTTPS.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/regist.p12"), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Each request body is kept as UTF-8 text, and the reply is 200 with no body (length -1).
        server.createContext("/pushregist/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Clearing started services makes the next one read the service the token refresh started.
        app.clearStartedServices();
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = app.getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // The Android id is set before registration runs, because the posted body is expected to
        // carry it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // Registration finishes after startCommand returns, so this polls up to 1000 times at 20
        // ms, about 20 seconds, for the sent flag.
        for (int i = 0; i < 1000 && !prefs.getBoolean("sentTokenToServer", false); i++) {
            Thread.sleep(20);
        }
        // The server is stopped before the asserts, so a failing assert still frees the port.
        server.stop(0);
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        assertEquals(1, posts.size());
        // The single post must hold the fotouuid field with the set id and a deviceToken field;
        // the body is the failure message.
        assertTrue(posts.get(0), posts.get(0).contains("fotouuid=a1b2c3") && posts.get(0).contains("deviceToken="));
        assertEquals("a1b2c3", PrefUtils.getString("deviceUniqueID", "")); // no advertising id without Play services
    }

    private Notification receive(String title, String type, String data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes getNotification(0) return only what this message posts, or null
        // when it posts nothing.
        manager.cancelAll();
        Intent push = new Intent().putExtra("from", "/topics/global").putExtra("title", title)
                .putExtra("message", "Text").putExtra("fototype", type).putExtra("fotodata", data);
        Robolectric.buildService(FotoGcmListenerService.class, push).create().startCommand(0, 1);
        return shadowOf(manager).getNotification(0);
    }
}
