package com.brinedor.antivirusnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.service.AVLCheckService;
import com.brinedor.antivirusnew.service.LocalPushService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntivirusMainActivityTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private ShadowApplication app;

    @Before
    public void setUp() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        AntivirusApplication.antivirusInitialized = true;
    }

    @Test
    public void protectionStateShowsProblemsOrTheLastScanAndRefreshesOnEvents() {
        PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, 3);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_has_no_problem).getVisibility());
        assertTrue(text(main, R.id.tv_main_has_problem_num).contains("3"));
        assertEquals(R.drawable.main_orange, background(main));

        PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, 0);
        String[] events = {"RefreshMainDis", "antivirus_scan_over", "RefreshMainDis", "ANTIVIRUS_SCAN_OVER"};
        long[] scans = {0, System.currentTimeMillis() - 50 * HOUR, System.currentTimeMillis() - 90 * 60 * 1000,
                System.currentTimeMillis()};
        String lastTest = main.getString(R.string.main_last_test) + " ";
        String[] shown = {main.getString(R.string.main_advice_scan),
                lastTest + String.format(main.getString(R.string.main_days_ago), "2") + ","
                        + main.getString(R.string.main_advice_scan),
                lastTest + String.format(main.getString(R.string.main_hours_ago), "1"),
                lastTest + main.getString(R.string.main_just_now)};
        for (int i = 0; i < events.length; i++) {
            PrefUtils.putLong(PrefKeys.lastAntivirusScan, scans[i]);
            post(events[i]);
            assertEquals(shown[i], text(main, R.id.tv_main_last_scan_time));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_has_no_problem).getVisibility());
        assertEquals(R.drawable.main_blue, background(main));
    }

    @Test
    public void startsItsServicesAndRunsTheRing() throws InterruptedException {
        PrefUtils.putBoolean(PrefKeys.notificationSetOpen, true);
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(AVLCheckService.class.getName()));
        assertTrue(started.contains(LocalPushService.class.getName()));
        assertTrue(started.contains(NotificationService.class.getName()));

        View center = main.findViewById(R.id.iv_main_center_run);
        assertEquals(View.INVISIBLE, center.getVisibility());
        for (int i = 0; i < 100 && center.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, center.getVisibility());
        assertNotNull(center.getAnimation());
        assertTrue(PrefUtils.getBoolean(PrefKeys.mainOkListOver, false));
        assertFalse(AntivirusMainActivity.installedApps.isEmpty());
        assertEquals(AntivirusMainActivity.installedApps, AntivirusMainActivity.cachedApps);
    }

    @Test
    public void backTwiceExits() {
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void scansWaitForTheEngineTheLockOpensOnceSetAndTheVersionEntryOpensTheStore() {
        AntivirusApplication.antivirusInitialized = false;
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

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);
        assertEquals(ScreenUtils2.getVersionName(main), text(main, R.id.version_number));
        main.findViewById(R.id.version_number_layout).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), app.getNextStartedActivity().getDataString());
    }

    private static void post(String name) {
        MessageEventBus event = new MessageEventBus();
        event.receiveName = name;
        EventBus.getDefault().post(event);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(Activity activity) {
        return shadowOf(activity.findViewById(R.id.rl_main_rootview).getBackground()).getCreatedFromResId();
    }
}
