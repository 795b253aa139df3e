/*
 * Covers the lock settings screen: the preferences its switches and lock-mode rows write, and how
 * the lock service acts on those preferences. The first test reaches settings from the app-lock
 * screen's settings icon and reads each preference back. The others build settings directly or
 * only write preferences, then start the service through LockInput and bring a package to the
 * front to see whether an overlay appears. The service is destroyed after each test.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brinedor.antivirusnew.applock.LockInput.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock settings, opened from the app-lock screen, and what the lock service makes of them. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetUpActivityTest {

    @Before
    public void lockWhatsApp() {
        install("com.whatsapp", "WhatsApp");
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, stored("1234"));
        PrefUtils.putString(PrefKeys.selectedToLocked, ";com.whatsapp;");
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        AntivirusApplication.isLockVerified = true;
    }

    @After
    public void stop() {
        stopService();
    }

    @Test
    public void switchesLockModeAndDelayAreSaved() {
        Activity screen = Robolectric.buildActivity(AppLockNewActivity.class).setup().get();
        screen.findViewById(R.id.iv_setting).performClick();
        Activity settings = Robolectric.buildActivity(AppLockSetUpActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Each switch is clicked exactly once, so each stored value is flipped from its default.
        for (int id : new int[] {R.id.switch_view, R.id.vibration_switch_view, R.id.installed_notify_view,
                R.id.install_uninstall_view, R.id.switch_show_line}) {
            settings.findViewById(id).performClick();
        }
        // Each read passes the opposite of the expected value as the default, so a key that was
        // never written fails its check.
        assertFalse(PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true));
        assertFalse(PrefUtils.getBoolean("ClickPasswordVibrate", true));
        assertTrue(PrefUtils.getBoolean("OPEN_INSTALLED_NOTIFY", false));
        assertTrue(PrefUtils.getBoolean("PREVENT_INSTALL_UNINSTALL", false));
        assertFalse(PrefUtils.getBoolean(PrefKeys.showPatternLine, true));

        settings.findViewById(R.id.app_lock_mode_layout).performClick();
        Activity mode = Robolectric.buildActivity(AppLockSettingLockActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The screen-off row stores mode 1.
        mode.findViewById(R.id.rel_lock_screen_off).performClick();
        assertEquals(1, PrefUtils.getInt(PrefKeys.appLockMode, 0));
        // The delay row followed by the 5-minute choice stores mode 2 and a delay of 300 * 1000 =
        // 300000 ms.
        mode.findViewById(R.id.rel_lock_delay).performClick();
        mode.findViewById(R.id.rel_lock_5m).performClick();
        assertEquals(2, PrefUtils.getInt(PrefKeys.appLockMode, 0));
        assertEquals(300 * 1000L, PrefUtils.getLong(PrefKeys.appLockDelay, 0));
        // Only the chosen delay shows its check mark.
        assertEquals(View.VISIBLE, mode.findViewById(R.id.img_lock_5m).getVisibility());
        assertEquals(View.GONE, mode.findViewById(R.id.img_lock_30s).getVisibility());
    }

    @Test
    public void lockOffLocksNothingAndPreventInstallCoversTheInstaller() throws Exception {
        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, false);
        startService();
        // WhatsApp is in the locked list, yet with the lock off no overlay appears.
        assertNull(front("com.whatsapp"));
        // Stopped and started again so the next check runs on a service created after the new
        // preferences were written.
        stopService();

        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, true);
        PrefUtils.putBoolean("PREVENT_INSTALL_UNINSTALL", true);
        startService();
        // The package installer is not in the locked list, so its overlay comes only from the
        // prevent-install setting.
        assertNotNull(front("com.android.packageinstaller"));
    }

    @Test
    public void switchingTheLockOffAndOnAgainStartsTheServiceAndLocks() throws Exception {
        Activity settings = Robolectric.buildActivity(AppLockSetUpActivity.class).setup().get();
        settings.findViewById(R.id.switch_view).performClick();
        assertFalse(PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true));
        // Clears the services started so far, so the next started service read below can only come
        // from switching the lock back on.
        shadowOf(settings).clearStartedServices();

        settings.findViewById(R.id.switch_view).performClick();
        assertTrue(PrefUtils.getBoolean(PrefKeys.lockerOpenKey, false));
        Intent started = shadowOf(settings).getNextStartedService();
        assertNotNull("turning the lock on starts no lock service", started);
        assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start request but does not run the service, so it is created
        // here before the foreground check.
        startService();
        assertNotNull(front("com.whatsapp"));
    }
}
