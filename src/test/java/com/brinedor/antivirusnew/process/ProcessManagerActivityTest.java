/*
 * Robolectric tests for the phone-boost screen and the running-process loader behind it. Every
 * test starts from reset(), which clears the white-list singleton, the pid-to-memory map of
 * ProcessMemoryShadow, the seeded service list and the killed-process record, and fixes device
 * memory at 3 of 4 GB used. runService then seeds running services whose pids map to private dirty
 * kilobytes, and the shadow reports those back as process memory. openLoaded builds the activity
 * and polls with waitFor until the free button is enabled; WhiteListTest reuses these static
 * helpers.
 */
package com.brinedor.antivirusnew.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AccessTipActivity;
import com.brinedor.antivirusnew.applock.LockInput;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerActivityTest {

    /**
     * Each runService call appends to this list and hands the whole list to the shadow. Because
     * the list is static, reset() must clear it, or services seeded by an earlier test would still
     * be present.
     */
    private static final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    @Before
    public void setUp() {
        reset();
    }

    /** No white list, running service or killed process, and a phone 75 % full; each test class of boost starts here. */
    public static void reset() {
        // Nulls the singleton field by reflection, so the next getInstance builds an empty white
        // list instead of keeping packages an earlier test added.
        ReflectionHelpers.setStaticField(WhiteProcessManager.class, "instance", null);
        ProcessMemoryShadow.privateDirtyKb.clear();
        services.clear();
        // This field is static on the activity, so its value would otherwise carry over from the
        // previous test.
        ProcessManagerActivity.killedProcesses = null;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4,000,000,000 total minus 1,000,000,000 available leaves 3,000,000,000 used. The first
        // test expects this to read "3.00 GB/4.00 GB", so the screen shows decimal gigabytes.
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_000_000_000L;
        shadowOf(activityManager()).setMemoryInfo(memory);
    }

    /** Seeds a running service of the given process holding the given private dirty kilobytes. */
    public static void runService(String process, int pid, int kb) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = process;
        info.pid = pid;
        services.add(info);
        // The shadow's getProcessMemoryInfo looks up this map by pid and reports the value as
        // dalvikPrivateDirty; a pid that is not in the map reports 0.
        ProcessMemoryShadow.privateDirtyKb.put(pid, kb);
        // Sets the full accumulated list each time, so services seeded earlier stay visible.
        shadowOf(activityManager()).setServices(services);
    }

    static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Runs the main looper, and lets background work and real-time timers go on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds. Each round advances the main looper's clock by 100 ms and
        // sleeps 50 ms of real time for other threads, giving about 10 s of looper time and 5 s of
        // wall time in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked again after the loop, so a condition that is still false after the last round
        // fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    static ProcessManagerActivity openLoaded() throws InterruptedException {
        // setup() runs the activity through create, start, resume and visible. The free button is
        // expected to become enabled only once the process list has loaded.
        ProcessManagerActivity activity = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_free_process).isEnabled());
        return activity;
    }

    @Test
    public void boostListsRunningAppsLargestFirstAndFreesTheTickedOnes() throws Exception {
        // 2048 kB plus 8192 kB gives 10240 kB, which is the 10 MB expected in releasedBytes below.
        runService("com.example.small:push", 11, 2048);
        runService("com.example.big", 12, 8192);
        ProcessManagerActivity activity = openLoaded();
        assertEquals("3.00 GB/4.00 GB", ((TextView) activity.findViewById(R.id.tv_process_stutas)).getText().toString());

        ListView list = activity.findViewById(R.id.lv_process);
        assertEquals(3, list.getCount()); // the accessibility header, then the apps
        // Position 0 is the header, so the 8 MB app in position 1 shows that rows are sorted by
        // memory, largest first, and that every row starts ticked.
        ProcessInfo first = (ProcessInfo) list.getItemAtPosition(1);
        assertEquals("com.example.big", first.getPackName());
        assertTrue(first.isChecked() && ((ProcessInfo) list.getItemAtPosition(2)).isChecked());

        activity.findViewById(R.id.tv_free_process).performClick();
        assertEquals(2, ProcessManagerActivity.killedProcesses.size());
        // The shadow keeps the last package passed to killBackgroundProcesses. Here that is the
        // smaller app, killed second, and its ":push" process suffix has been dropped.
        assertEquals("com.example.small", shadowOf(activityManager()).getBackgroundPackage());
        // 10240 kB × 1024 = 10,485,760 bytes = 10 << 20, so each kilobyte is counted as 1024
        // bytes.
        assertEquals(10L << 20, ProcessManagerActivity.releasedBytes);
        assertTrue(PrefUtils.getLong(PrefKeys.lastPhoneBoost, 0) > 0);
        LinearLayout done = activity.findViewById(R.id.ll_process_rem_content);
        waitFor(() -> done.getChildCount() == 2); // the reminder and the rating

        // Opening the screen again right after the boost just recorded shows the recent-boost
        // header and hides the item list.
        ProcessManagerActivity again = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_secondin_head).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.fl_item_content).getVisibility());
    }

    @Test
    public void theServiceButtonWhileTheServiceIsOffShowsTheTipWhichOpensSettingsOrBoostsPlainly() throws Exception {
        // With the accessibility service off, the clean button shows the tip to open the service
        // instead of boosting at once.
        runService("com.example.big", 12, 8192);
        ProcessManagerActivity activity = openLoaded();
        activity.findViewById(R.id.bt_sys_cache_clean).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_open_tip_content).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.bt_dialog_open).performClick();
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the latest first
        assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Opening settings hides the tip as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_open_tip_content).getVisibility());

        activity.findViewById(R.id.bt_sys_cache_clean).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_open_tip_content).getVisibility() == View.VISIBLE);
        // Choosing "later" boosts without the service, so the one seeded app becomes the killed
        // background package.
        activity.findViewById(R.id.tv_dialog_open_later).performClick();
        assertEquals("com.example.big", shadowOf(activityManager()).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    @Test
    public void loaderSkipsWhiteListedOwnSystemAndSmallProcessesAndMergesByPackageAndLabel() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteProcessManager.getInstance(context).addPackage("com.example.kept");
        // Two packages share one label, so the loader should merge them into a single row.
        LockInput.install("com.example.one", "Twin");
        LockInput.install("com.example.two", "Twin");
        runService("com.example.one", 1, 2048);
        runService("com.example.one:remote", 2, 4096); // same package: skipped
        runService("com.example.two", 3, 1024);        // same label: added to the first
        runService("com.example.tiny", 4, 1023);       // under 1 MB
        runService("com.example.kept", 5, 2048);       // white-listed
        // This service and the three after it are all expected to be dropped, as phone, GMS,
        // launcher and own-app processes.
        runService("com.android.phone", 6, 2048);
        runService("com.google.android.gms", 7, 2048);
        runService("com.example.launcher", 8, 2048);
        runService(context.getPackageName(), 9, 2048);
        runService("system", 10, 2048);
        runService("com.example.other", 11, 2048);

        List<ProcessInfo> infos = RunningProcessLoader.loadProcesses(context);
        // Only Twin (pids 1 and 3) and com.example.other remain out of the eleven services seeded.
        assertEquals(2, infos.size());
        assertEquals("Twin", infos.get(0).getAppName());
        // 2048 + 1024 = 3072 kB = 3 MB. The second Twin package's memory is added to the first
        // row, while the 4096 kB of the skipped ":remote" process is not counted.
        assertEquals(3L << 20, infos.get(0).getMemSize());
        // No label was installed for this package, so its package name serves as the app name.
        assertEquals("com.example.other", infos.get(1).getAppName());
    }

    @Test
    public void pausingTheScreenWhileARowsDialogShowsLeavesTheListTappableOnReturn() throws Exception {
        runService("com.example.big", 12, 8192);
        ActivityController<ProcessManagerActivity> controller = Robolectric.buildActivity(ProcessManagerActivity.class).setup();
        ProcessManagerActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.tv_free_process).isEnabled());
        ListView list = activity.findViewById(R.id.lv_process);
        // Taps the first app row, at position 1 after the header, which opens its dialog.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(activity.dialog.isShowing());
        assertFalse(list.isEnabled()); // no second dialog while this one shows

        // The pause must dismiss the dialog and re-enable the list; otherwise the rows would stay
        // untappable after the user returns.
        controller.pause().resume();
        assertFalse(activity.dialog.isShowing());
        assertTrue(list.isEnabled());
    }
}
