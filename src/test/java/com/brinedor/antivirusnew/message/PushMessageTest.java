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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Context context;
    private ShadowApplication app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = shadowOf(RuntimeEnvironment.getApplication());
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
    }

    @Test
    public void eachMessageTypePostsItsNotificationAndItsTapOpensTheAppOrTheStore() throws Exception {
        Notification notice = receive("1", null);
        assertEquals("Title", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notice.extras.getString(Notification.EXTRA_TEXT));
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AntivirusMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        app.clearNextStartedActivities();
        Notification update = receive("2", "{\"vernum\":2,\"url\":\"\",\"des\":\"\"}");
        update.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + context.getPackageName(), app.getNextStartedActivity().getDataString());

        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, false);
        assertEquals("Text", receive("3", null).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void messagesWithoutTextNewVersionOrLockedOffPostNothing() {
        String[][] messages = {{"Title", "", "1", null}, {"Title", "Text", "0", null},
                {"Title", "Text", "2", "{\"vernum\":1}"}, {"Title", "Text", "2", "{}"},
                {"Title", "Text", "2", "not json"}, {"Title", "Text", "3", null}};
        for (String[] message : messages) {
            assertNull(receive(message[0], message[1], message[2], message[3]));
        }
        assertEquals(context.getString(R.string.my_app_name),
                receive(null, "Text", "1", null).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tokenRefreshRegistersAgainAndSubscribesThoughTheHttpsHostIsUnreachable() throws Exception {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = app.getNextStartedService();
        while (!registration.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
            registration = app.getNextStartedService(); // past the services the application started
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertFalse(prefs.getBoolean("sentTokenToServer", false));
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !prefs.getBoolean("sentTokenToServer", false); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        assertEquals("a1b2c3", PrefUtils.getString("deviceUniqueID", "")); // no advertising id without Play services
    }

    private Notification receive(String type, String data) {
        return receive("Title", "Text", type, data);
    }

    private Notification receive(String title, String text, String type, String data) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Intent message = new Intent().putExtra("from", "/topics/global").putExtra("title", title)
                .putExtra("message", text).putExtra("fototype", type).putExtra("fotodata", data);
        Robolectric.buildService(FotoGcmListenerService.class, message).create().startCommand(0, 1);
        return notifications.getNotification(0);
    }
}
