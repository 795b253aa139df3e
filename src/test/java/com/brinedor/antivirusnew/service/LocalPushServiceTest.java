package com.brinedor.antivirusnew.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.antivirus.AntivirusScanActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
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
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private Context context;
    private ShadowApplication app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = shadowOf(RuntimeEnvironment.getApplication());
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 200;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Robolectric.buildService(LocalPushService.class).create();
        String[] windows = {PrefKeys.LAST_SCREEN_ON_TIME, PrefKeys.ANTIVIRUS_PUSH_TIME, PrefKeys.lastLongTimePush,
                PrefKeys.lastNeedCleanPush, PrefKeys.lastRamUsedHighPush, PrefKeys.lastBatteryLowPush};
        for (String window : windows) {
            PrefUtils.putLong(window, System.currentTimeMillis());
        }
    }

    @Test
    public void screenOnWithAFullJunkFolderPostsTheJunkReminderWhoseTapOpensJunkClean() throws Exception {
        try (RandomAccessFile junk = new RandomAccessFile(
                new File(Environment.getExternalStorageDirectory(), "old_log.txt"), "rw")) {
            junk.setLength(150L * 1024 * 1024);
        }
        PrefUtils.putLong(PrefKeys.lastNeedCleanPush, System.currentTimeMillis() - 25 * HOUR);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        for (int i = 0; i < 200 && notifications.getNotification(11) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification reminder = notifications.getNotification(11);
        assertEquals(R.layout.view_junk_push, reminder.contentView.getLayoutId());
        TextView size = (TextView) reminder.contentView.apply(context, new FrameLayout(context))
                .findViewById(R.id.tv_local_push_junk_size);
        assertEquals(FileSizeFormatter.formatSize(150L * 1024 * 1024), size.getText().toString());
        assertTapOpens(reminder, JunkCleanActivity.class);
    }

    @Test
    public void eachCheckPushesOncePastItsWindowAndItsTapOpensItsScreen() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(11));

        String[] windows = {PrefKeys.lastRamUsedHighPush, PrefKeys.ANTIVIRUS_PUSH_TIME, PrefKeys.lastLongTimePush};
        long[] ages = {25 * HOUR, 49 * HOUR, 25 * HOUR};
        int[] layouts = {R.layout.view_ram_high_push, R.layout.view_antivirus_push, R.layout.view_long_time_noclean_push};
        Class<?>[] screens = {ProcessManagerActivity.class, AntivirusScanActivity.class, null};
        for (int i = 0; i < windows.length; i++) {
            PrefUtils.putLong(windows[i], System.currentTimeMillis() - ages[i]);
            context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            Notification reminder = notifications.getNotification(11);
            assertEquals(layouts[i], reminder.contentView.getLayoutId());
            assertTrue(System.currentTimeMillis() - PrefUtils.getLong(windows[i], 0) < HOUR);
            assertTapOpens(reminder, screens[i]);
        }

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
        context.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(11));
        PrefUtils.putLong(PrefKeys.lastBatteryLowPush, System.currentTimeMillis() - 25 * HOUR);
        context.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = notifications.getNotification(11);
        assertEquals(R.layout.view_battery_low_push, reminder.contentView.getLayoutId());
        reminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
    }

    /** The tap cancels the reminder and opens the main screen, then the reminder's own screen if it has one. */
    private void assertTapOpens(Notification reminder, Class<?> screen) throws Exception {
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(11));
        if (screen != null) { // the latest started comes first
            assertEquals(screen.getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(AntivirusMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }
}
