/*
 * Walks the app from SplashActivity through GuideViewActivity to AntivirusMainActivity. It then
 * taps each feature button and a drawer entry and checks the intent each one starts. nextStarted
 * and open are public so MainScreenAndSettingsTest can follow the app's starts the same way.
 */
package com.brinedor.antivirusnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.brinedor.antivirusnew.antivirus.AntivirusDepthScanActivity;
import com.brinedor.antivirusnew.antivirus.AntivirusScanActivity;
import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.antivirusnew.batterysaver.activity.BatteryUsageActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.antivirusnew.Software.SoftManagerActivity;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.wifi.WifiActivity;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppNavigationTest {

    /** Runs the main looper and the app's timers until the app starts an activity. */
    public static Intent nextStarted() throws InterruptedException {
        // Allows at most 100 rounds of 100 ms looper time plus a 50 ms real sleep, about 10 s of
        // app time, before giving up. The sleeps let the app's own threads post their work.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each start is seen once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Builds whichever class the intent's component names and takes it through setup with that
     * intent, so the screen sees the extras it was started with.
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void splashThroughGuideToMainScreenAndEveryFeature() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity guide = open(nextStarted());
        assertEquals(GuideViewActivity.class, guide.getClass());

        guide.findViewById(R.id.tv_start).performClick();
        assertTrue(PrefUtils.getBoolean(PrefKeys.firstTimeGuide, false));
        Intent mainIntent = nextStarted();
        ActivityController<AntivirusMainActivity> main =
                Robolectric.buildActivity(AntivirusMainActivity.class, mainIntent).setup();

        // buttons and screens pair by index, so both arrays must keep the same length and order.
        int[] buttons = {R.id.iv_go_antivirus, R.id.rlDeepScan, R.id.iv_main_phone_boost,
                R.id.iv_main_junk_clean, R.id.iv_main_app_lock, R.id.iv_main_wifi, R.id.rlAppManager,
                R.id.rl_menu_battery, R.id.rl_menu_setting, R.id.rl_menu_virusdb_update};
        Class<?>[] screens = {AntivirusScanActivity.class, AntivirusDepthScanActivity.class,
                ProcessManagerActivity.class, JunkCleanActivity.class, GuideSetupPasswordActivity.class,
                WifiActivity.class, SoftManagerActivity.class, BatteryUsageActivity.class,
                MainSettingActivity.class, AVLUpdateActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Every button is tapped on the same main screen, and the screens it opens are left
            // open.
            main.get().findViewById(buttons[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building the screen checks that it starts and inflates without throwing.
            assertNotNull(open(intent).getWindow().getDecorView());
        }

        ((DrawerLayout) main.get().findViewById(R.id.id_drawerlayout)).openDrawer(Gravity.START);
        // The drawer entry is expected to open the store page of the app's own package with
        // ACTION_VIEW.
        main.get().findViewById(R.id.best_reputation).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.get().getPackageName(), store.getDataString());
    }
}
