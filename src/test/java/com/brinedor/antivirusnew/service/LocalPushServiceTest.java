/*
 * Checks the reminder service that posts one notification, id 11, when a screen-on, battery or
 * boot broadcast arrives and a check's time window has passed. Setup fakes memory at 80% used,
 * creates the service once so the broadcasts below reach it, and stamps every window pref with the
 * current time so nothing is due. Each test then ages one window and sends a broadcast.
 * `assertTapOpens` fires the notification's content intent and drains the activities it started,
 * so the order of calls in the loops matters.
 */
package com.brinedor.antivirusnew.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.antivirus.AntivirusScanActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {
    /**
     * One hour in milliseconds; ages like 25 * HOUR put a window's last-push time 25 hours in the
     * past.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 200 of 1000 available means 800 used, 80%, which is what the RAM reminder in the second
        // test reacts to.
        memory.totalMem = 1000;
        memory.availMem = 200;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Robolectric.buildService(LocalPushService.class).create();
        // Stamping all six windows with "now" makes every check think it just pushed, so only the
        // window a test ages can fire.
        String[] windows = {PrefKeys.LAST_SCREEN_ON_TIME, PrefKeys.ANTIVIRUS_PUSH_TIME, PrefKeys.lastLongTimePush,
                PrefKeys.lastNeedCleanPush, PrefKeys.lastRamUsedHighPush, PrefKeys.lastBatteryLowPush};
        for (String window : windows) {
            PrefUtils.putLong(window, System.currentTimeMillis());
        }
    }

    @Test
    public void screenOnWithAFullJunkFolderPostsTheJunkReminderWhoseTapOpensJunkClean() throws Exception {
        try (RandomAccessFile junk = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "a.log"), "rw")) {
            // A 150 MiB file in external storage gives the junk check something large enough to
            // report, and `setLength` makes that size without writing data.
            junk.setLength(150L * 1024 * 1024);
        }
        PrefUtils.putLong(PrefKeys.lastNeedCleanPush, System.currentTimeMillis() - 25 * HOUR);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The reminder does not come after a single idle, so this polls up to 1000 times 20 ms,
        // about 20 s, and idles the main looper each time.
        for (int i = 0; i < 1000 && reminder() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.layout.view_junk_push, reminder().contentView.getLayoutId());
        assertTapOpens(JunkCleanActivity.class);
    }

    @Test
    public void eachCheckPushesOncePastItsWindowAndItsTapOpensItsScreen() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Only screen-on is sent while all windows are fresh, so no notification may exist yet.
        assertNull(reminder()); // no window has passed
        String[] windows = {PrefKeys.lastRamUsedHighPush, PrefKeys.ANTIVIRUS_PUSH_TIME, PrefKeys.lastLongTimePush};
        // Each age is set past its own window: 25 hours for RAM and long-time, 49 hours for the
        // antivirus reminder.
        long[] ages = {25 * HOUR, 49 * HOUR, 25 * HOUR};
        int[] layouts = {R.layout.view_ram_high_push, R.layout.view_antivirus_push, R.layout.view_long_time_noclean_push};
        // The long-time reminder has no screen of its own, so its tap must open only the main
        // screen.
        Class<?>[] screens = {ProcessManagerActivity.class, AntivirusScanActivity.class, null};
        for (int i = 0; i < windows.length; i++) {
            PrefUtils.putLong(windows[i], System.currentTimeMillis() - ages[i]);
            context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(layouts[i], reminder().contentView.getLayoutId());
            // After posting, the service must rewrite that window's stamp, so it is now less than
            // an hour old and the same check will not fire twice.
            assertTrue(System.currentTimeMillis() - PrefUtils.getLong(windows[i], 0) < HOUR);
            assertTapOpens(screens[i]);
        }

        PrefUtils.putLong(PrefKeys.lastBatteryLowPush, System.currentTimeMillis() - 25 * HOUR);
        // Level 15 of scale 100 while discharging is 15% battery, which with the aged window
        // triggers the battery reminder.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.layout.view_battery_low_push, reminder().contentView.getLayoutId());
        // Dismissing through the delete intent must start no activity, unlike the tap.
        reminder().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void bootStartsTheRemindersAndTheLockOnlyWhenSetAndOn() {
        String reminders = LocalPushService.class.getName();
        // With no lock prefs set, boot starts only the reminder service.
        assertEquals("[" + reminders + "]", bootStarts().toString());
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        // Once the lock has been set up, boot also starts the lock service. Turning the lock
        // switch off removes it again, so an unset switch counts as on.
        assertEquals("[" + reminders + ", " + AppLockService.class.getName() + "]", bootStarts().toString());
        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, false);
        assertEquals("[" + reminders + "]", bootStarts().toString());
    }

    private Notification reminder() {
        // Every reminder shares notification id 11, so a newer one replaces the older one and this
        // returns whichever is current.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
    }

    /** The tap cancels the reminder, opens the main screen and then the reminder's screen if any. */
    private void assertTapOpens(Class<?> screen) throws Exception {
        reminder().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must also cancel the notification.
        assertNull(reminder());
        if (screen != null) { // the latest started comes first
            assertEquals(screen.getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(AntivirusMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Exactly one or two activities may start per tap, never a third.
        assertNull(app.getNextStartedActivity());
    }

    private List<String> bootStarts() {
        // Clears earlier starts, such as the service created in setup, so the list holds only what
        // this boot broadcast started.
        app.clearStartedServices();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Drains the shadow's queue of started services until it returns null, keeping the class
        // names in the order this loop reads them.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }
}
