/*
 * Checks the guide's page dots and the main screen: its protection state, services, app lists,
 * ring animation and back-to-exit. It also covers the scan and lock entry buttons, the settings
 * screens and their switches, and a language change that recreates the main screen. State passes
 * through PrefUtils keys set before a screen is built and through EventBus posts. It is also read
 * from the shadow application's queues of started and stopped services and activities, which each
 * read empties one entry at a time.
 */
package com.brinedor.antivirusnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.antivirus.AntivirusLogActivity;
import com.brinedor.antivirusnew.antivirus.VirusIgnoreActivity;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.activity.AppLockSetUpActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.language.LanguageChangeActivity;
import com.brinedor.antivirusnew.model.LanguageInfo;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.service.AVLCheckService;
import com.brinedor.antivirusnew.service.LocalPushService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide, main screen, settings. Splash, guide start and each feature button: AppNavigationTest. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAndSettingsTest {
    /**
     * One hour in milliseconds, used to place past scan times.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Shared by every test to read the app's started and stopped services and activities.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void guidePagesThroughLightingItsDotAndTheSplashSkipsItOnceSeen() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.lin_dots);
        for (int page = 0; page < 3; page++) {
            ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(page, false);
            StringBuilder lit = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                // Each dot's drawable is matched by the resource it was created from; line_pressed
                // marks the lit one.
                int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                lit.append(dot == R.drawable.line_pressed ? 'o' : '-');
            }
            // Inserting o at the page index into two dashes gives o-- for page 0, -o- for 1 and
            // --o for 2. Exactly one dot is lit, matching the page.
            assertEquals(new StringBuilder("--").insert(page, 'o').toString(), lit.toString());
        }

        // Once firstTimeGuide is stored, the splash is expected to go straight to the main screen.
        PrefUtils.putBoolean(PrefKeys.firstTimeGuide, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AntivirusMainActivity.class.getName(), AppNavigationTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void protectionStateShowsProblemsOrTheLastScanAndRefreshesOnEvents() {
        // With 3 unhandled problems the main screen hides its all-clear row, shows the count and
        // uses the orange background.
        PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, 3);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_has_no_problem).getVisibility());
        assertTrue(text(main, R.id.tv_main_has_problem_num).contains("3"));
        assertEquals(R.drawable.main_orange, background(main));

        PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, 0);
        // Each round stores a scan time and then posts one of these names. Every name, including
        // both cases of the scan-over name, must refresh the last-scan line.
        String[] events = {"RefreshMainDis", "antivirus_scan_over", "RefreshMainDis", "ANTIVIRUS_SCAN_OVER"};
        long now = System.currentTimeMillis();
        // Worked cases: 0 means never scanned and shows the scan advice. 50 hours ago reads 2 days
        // ago followed by the advice. 90 minutes ago reads 1 hour ago, and now reads just now.
        long[] scans = {0, now - 50 * HOUR, now - 90 * 60 * 1000, now};
        String last = main.getString(R.string.main_last_test) + " ";
        String[] shown = {main.getString(R.string.main_advice_scan),
                last + String.format(main.getString(R.string.main_days_ago), "2") + "," + main.getString(R.string.main_advice_scan),
                last + String.format(main.getString(R.string.main_hours_ago), "1"), last + main.getString(R.string.main_just_now)};
        for (int i = 0; i < events.length; i++) {
            PrefUtils.putLong(PrefKeys.lastAntivirusScan, scans[i]);
            MessageEventBus event = new MessageEventBus();
            event.receiveName = events[i];
            EventBus.getDefault().post(event);
            assertEquals(shown[i], text(main, R.id.tv_main_last_scan_time));
        }
        // Once the problem count is 0 and an event refreshes the screen, the all-clear row is back
        // and the background turns blue.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_has_no_problem).getVisibility());
        assertEquals(R.drawable.main_blue, background(main));
    }

    @Test
    public void startsItsServicesLoadsTheAppListsRunsTheRingAndExitsOnBackTwice() throws Exception {
        // With the resident notification switched on, NotificationService is expected among the
        // services the main screen starts.
        PrefUtils.putBoolean(PrefKeys.notificationSetOpen, true);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        // Draining the queue collects every service start so far, in any order.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.containsAll(Arrays.asList(AVLCheckService.class.getName(),
                LocalPushService.class.getName(), NotificationService.class.getName())));

        View center = main.findViewById(R.id.iv_main_center_run);
        assertEquals(View.INVISIBLE, center.getVisibility());
        // The ring starts invisible. Up to 100 rounds of 50 ms real sleep and 100 ms looper time
        // give the app time to show it and to finish its list loading, both checked below.
        for (int i = 0; i < 100 && center.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(center.getAnimation());
        assertTrue(PrefUtils.getBoolean(PrefKeys.mainOkListOver, false));
        assertFalse(AntivirusMainActivity.installedApps.isEmpty());
        // The static installedApps and cachedApps lists are expected to hold equal contents once
        // loading ends.
        assertEquals(AntivirusMainActivity.installedApps, AntivirusMainActivity.cachedApps);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit_app toast; a second one finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void reloadingTheAppListLeavesThePackageListMarkedLoaded() throws Exception {
        // The screen's own loads must finish before they run again below, so the loop waits on
        // their two markers for up to 100 rounds.
        AntivirusMainActivity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        // both loads started by the screen have finished (the package load ends by storing the count)
        for (int i = 0; i < 100 && (!PrefUtils.getBoolean(PrefKeys.mainOkListOver, false)
                || PrefUtils.getInt(PrefKeys.softwareInstallationPackageNumber, -1) < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Both loaders run a second time, called directly on the test thread.
        main.loadVirusNames();
        main.loadAppList();
        // the APK tab of the software manager waits for this flag
        assertTrue(PrefUtils.getBoolean(PrefKeys.mainOkListOverPackage, false));
    }

    @Test
    public void scansWaitForTheEngineAndTheLockOpensOnceSet() {
        // With the engine marked not initialized, neither scan button starts a screen. The init
        // failure dialog appears instead, and its positive button closes it.
        AntivirusApplication.antivirusInitialized = false;
        // applockInitSet makes the lock button open AppLockNewActivity. Without it the same button
        // opens the password setup guide, as AppNavigationTest shows.
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.findViewById(R.id.iv_go_antivirus).performClick();
        main.findViewById(R.id.rlDeepScan).performClick();
        assertNull(app.getNextStartedActivity());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.antivirus_init_fail),
                ((TextView) failed.findViewById(R.id.message)).getText().toString());
        failed.findViewById(R.id.positiveButton).performClick();
        assertFalse(failed.isShowing());

        main.findViewById(R.id.iv_main_app_lock).performClick();
        assertEquals(AppLockNewActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSwitchStartsAndStopsTheResidentNotification() {
        Activity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        CompoundButton notification = (CompoundButton) settings.findViewById(R.id.SB_notification_set);
        assertFalse(notification.isChecked());
        // Clearing starts and draining stops first leaves only the switch's own service calls for
        // the asserts below.
        app.clearStartedServices();
        while (app.getNextStoppedService() != null) {
            // services the application itself stopped
        }

        // Each tap toggles notificationSetOpen and starts or stops NotificationService to match.
        notification.performClick();
        assertTrue(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false));
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        notification.performClick();
        assertFalse(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, true));
        assertEquals(NotificationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        Activity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        Activity virus = Robolectric.buildActivity(VirusSettingActivity.class).setup().get();
        // pages, entries and screens pair by index. A null screen means the entry opens a link
        // with ACTION_VIEW instead of a named screen.
        Activity[] pages = {settings, settings, settings, virus, virus, virus, settings};
        int[] entries = {R.id.virus_scan_setting, R.id.App_lock_set, R.id.language_set, R.id.update_password_layout,
                R.id.white_list_layout, R.id.rlScanlog, R.id.privacy_policy};
        Class<?>[] screens = {VirusSettingActivity.class, AppLockSetUpActivity.class, LanguageChangeActivity.class,
                AVLUpdateActivity.class, VirusIgnoreActivity.class, AntivirusLogActivity.class, null};
        for (int i = 0; i < entries.length; i++) {
            pages[i].findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the bound clicks ignore the next tap until then
            Intent opened = app.getNextStartedActivity();
            assertEquals(screens[i] == null ? Intent.ACTION_VIEW : screens[i].getName(),
                    screens[i] == null ? opened.getAction() : opened.getComponent().getClassName());
        }
        // The title row of the virus settings closes that screen.
        virus.findViewById(R.id.rl_scan_process_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(virus.isFinishing());
    }

    @Test
    public void virusSettingsShowTheVersionAndStoreEachSwitch() {
        // The stored version string is shown through the virus_versions format.
        PrefUtils.putString(PrefKeys.virusPresentVersions, "20240601 & 1");
        Activity virus = Robolectric.buildActivity(VirusSettingActivity.class).setup().get();
        CompoundButton guard = (CompoundButton) virus.findViewById(R.id.switch_view);
        CompoundButton autoUpdate = (CompoundButton) virus.findViewById(R.id.virus_reservoir_updata);
        // Both switches are expected to be on by default.
        assertTrue(guard.isChecked() && autoUpdate.isChecked());
        assertEquals(String.format(virus.getString(R.string.virus_versions), "20240601 & 1"), text(virus, R.id.tv_password_type));

        // Each row tap flips its switch, and the 300 ms of looper time lets the change settle
        // before the next tap. Both values end up stored as false.
        virus.findViewById(R.id.instal_app_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        virus.findViewById(R.id.virus_reservoir_updata_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(guard.isChecked() || autoUpdate.isChecked());
        assertFalse(PrefUtils.getBoolean(PrefKeys.realTimeGuard, true));
        assertFalse(PrefUtils.getBoolean(PrefKeys.virusReservoirUpdate, true));
    }

    @Test
    public void languageChangeRecreatesTheMainScreenInThatLanguage() throws Exception {
        // screens earlier tests left open stay registered on the default bus: start with a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Reflection clears the static defaultInstance, so the next getDefault call builds a new
        // bus with no subscribers.
        bus.setAccessible(true);
        bus.set(null, null);
        ActivityController<AntivirusMainActivity> main = Robolectric.buildActivity(AntivirusMainActivity.class).setup();
        AntivirusMainActivity before = main.get();
        assertEquals("Scan your phone now", text(before, R.id.tv_main_last_scan_time));
        Activity language = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        ListView list = (ListView) language.findViewById(R.id.lv_language_list);
        // The list is expected to hold 23 languages.
        assertEquals(23, list.getCount());
        assertTrue(((LanguageInfo) list.getItemAtPosition(0)).isCheck()); // the current one, English

        // Tapping row 2 moves the check from row 0 to it; row 2 carries the code es.
        shadowOf(list).performItemClick(2);
        assertFalse(((LanguageInfo) list.getItemAtPosition(0)).isCheck());
        assertEquals("es", ((LanguageInfo) list.getItemAtPosition(2)).getLanguageStr());
        // Saving finishes the language screen and recreates the main screen. The controller's get
        // then returns a new activity whose texts and resources are in Spanish.
        language.findViewById(R.id.rl_language_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(language.isFinishing() && before.isDestroyed());
        AntivirusMainActivity after = main.get();
        assertEquals("es", after.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Analiza tu teléfono ahora", text(after, R.id.tv_main_last_scan_time));
        assertEquals("Ajustes", ((TextView) ((ViewGroup) after.findViewById(R.id.rl_menu_setting)).getChildAt(0)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads which drawable resource the root view's background was created from, such as
     * main_orange or main_blue.
     */
    private static int background(Activity activity) {
        return shadowOf(activity.findViewById(R.id.rl_main_rootview).getBackground()).getCreatedFromResId();
    }
}
