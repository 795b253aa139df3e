/*
 * Drives the app-lock screen the way a user reaches it: from the main screen's app-lock tile, with
 * a number password stored, WhatsApp already locked and usage access denied. Setup installs two
 * launcher apps through LockInput and writes the preferences the screen reads. It then builds the
 * screen from the intent the tile starts and waits for its background app lists. The tests toggle
 * a row, search, follow the usage-access prompt and the security tab, and reload after a styled
 * label is installed.
 */
package com.brinedor.antivirusnew.applock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.activity.AppLockThemesActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brinedor.antivirusnew.applock.LockInput.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing the locked apps on the screen the app-lock tile opens once the lock is set up. */
@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {

    /**
     * The app-lock screen that setup builds from the tile's intent; each test reads and clicks its
     * views.
     */
    private Activity screen;

    @Before
    public void open() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("org.other", "Other");
        // The password goes in the encrypted form the pads store.
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, stored("1234"));
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        // The locked list is one string of package names separated by semicolons, with a semicolon
        // at each end.
        PrefUtils.putString(PrefKeys.selectedToLocked, ";com.whatsapp;");
        // Set to true so the screen opens straight to the app lists; with false, the app-lock
        // screen first starts the guard's password screen.
        AntivirusApplication.isLockVerified = true;
        Application app = RuntimeEnvironment.getApplication();
        // Denying usage access is what makes the screen show the usage-access dialog checked in
        // the search test.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.findViewById(R.id.iv_main_app_lock).performClick();
        screen = Robolectric.buildActivity(AppLockNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // App lists load in the background, so the main looper is run until they are in.
        settle();
    }

    @After
    public void stop() {
        // LockInput keeps the service in a static field, so one started by a test would otherwise
        // outlive it.
        stopService();
    }

    @Test
    public void toggledAppIsSavedAndReachesTheRunningService() throws Exception {
        // The service runs before the toggle, so the test shows that a running service picks up a
        // newly locked package without a restart.
        startService();
        ListView locked = screen.findViewById(R.id.lv_locked);
        assertEquals("WhatsApp", ((TextView) locked.getChildAt(0).findViewById(R.id.tv_appName)).getText().toString());
        // Row 1 is org.other, shown in the same list but not yet locked; clicking its row locks
        // it.
        locked.getChildAt(1).findViewById(R.id.rel_root).performClick();
        idle();

        // The new package is appended after the existing one, keeping the semicolon at each end.
        assertEquals(";com.whatsapp;org.other;", PrefUtils.getString(PrefKeys.selectedToLocked, ""));
        assertNotNull(front("org.other"));
    }

    @Test
    public void searchUsageAccessPromptAndSecurityTab() throws Exception {
        ((EditText) screen.findViewById(R.id.edt_search)).setText("OTH");
        // OTH matches only Other, so the filter ignores letter case.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lis_apps)).getAdapter().getCount());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Confirming the prompt opens the system usage-access settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        screen.findViewById(R.id.bt_lock_security).performClick();
        // Lets the security tab finish loading before its number-theme row is clicked.
        settle();
        screen.findViewById(R.id.rl_pd_number).performClick();
        assertEquals(AppLockThemesActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appWithAStyledLabelIsListed() throws Exception {
        install("org.styled", new SpannableString("Styled"));
        // Rebuilt with the same intent so the app list loads again and includes the app installed
        // after setup.
        Activity again = Robolectric.buildActivity(AppLockNewActivity.class, screen.getIntent()).setup().get();
        settle();

        ListView locked = again.findViewById(R.id.lv_locked);
        // Footer rows are subtracted so only app rows count: WhatsApp, Other and Styled give 3.
        assertEquals(3, locked.getCount() - locked.getFooterViewsCount());
        // A SpannableString label is listed as its plain text.
        assertEquals("Styled", ((TextView) locked.getChildAt(2).findViewById(R.id.tv_appName)).getText().toString());
    }
}
