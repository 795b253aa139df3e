/*
 * Checks the battery saver screen and the battery rank. running sets the activity manager's
 * running services, each with a pid that is either this JVM's own, so real CPU ticks can be read
 * for it, or NO_PROCESS. battery sends a sticky battery broadcast with a level out of 100. waitFor
 * lets real time pass while advancing the main looper, so background work and delayed messages
 * complete. The saver tests cover the app count, stopping apps, the remaining time by level band
 * and the title colour; the rank tests cover order, shares, bar widths, leaving this app out and
 * the top-ten limit.
 */
package com.brinedor.antivirusnew.batterysaver.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The battery saver (from the main screen's drawer) and the battery rank. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /**
     * Pid given to apps meant to show no CPU use; the rank tests expect each such app at 0.10%.
     */
    private static final long NO_PROCESS = 999999;

    /** Running services of the given packages, the i-th with process id pids[i]. */
    private static void running(String[] packages, long[] pids) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            // Each service's process is named package:remote, so the package name comes before the
            // colon.
            service.process = packages[i] + ":remote";
            // Narrowed to int, the type of RunningServiceInfo.pid.
            service.pid = (int) pids[i];
            services.add(service);
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    private static void waitFor(long millis) throws InterruptedException {
        // Advances real time and looper time together in 100 ms steps, so waitFor(1000) takes ten
        // steps.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void battery(int level) {
        // Sticky, so a receiver registered later still gets the last level; a scale of 100 makes
        // the level a percent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Idling delivers the broadcast to registered receivers before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int titleColor(Activity activity) {
        // The title bar's background is a plain colour drawable, and its colour tells the low band
        // from the high one.
        return ((ColorDrawable) activity.findViewById(R.id.rlTitle).getBackground()).getColor();
    }

    @Test
    public void savePowerStopsTheRunningAppsAndShowsTheTimeGained() throws Exception {
        // system processes are not counted
        running(new String[]{"com.example.music", "com.android.systemui", "com.example.launcher", "system", "com.example.chat"},
                new long[]{NO_PROCESS, NO_PROCESS, NO_PROCESS, NO_PROCESS, NO_PROCESS});
        AntivirusMainActivity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.findViewById(R.id.rl_menu_battery).performClick();
        Activity saver = AppNavigationTest.open(AppNavigationTest.nextStarted());
        // Level 35 lies in the low band and gives 7 h 0 m: 20 gives 4 h and 40 gives 8 h, which is
        // 12 minutes per percent.
        battery(35);
        waitFor(1000);
        assertEquals("35", text(saver, R.id.tv_batteryNumber));
        assertEquals(saver.getResources().getColor(R.color.low_power_bg), titleColor(saver));
        assertEquals("7", text(saver, R.id.tv_useTime_hour));
        assertEquals("0", text(saver, R.id.tv_useTime_minute));
        // Only two of the five services are counted as apps to stop.
        assertEquals("2", text(saver, R.id.tv_appsCount));

        saver.findViewById(R.id.btn_savePower).performClick();
        waitFor(3000);
        ActivityManager activityManager = (ActivityManager) saver.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow remembers the last package passed to killBackgroundProcesses, so chat, listed
        // last, shows the stop went through the list to its end.
        assertEquals("com.example.chat", shadowOf(activityManager).getBackgroundPackage());
        // The save time is kept as a millisecond timestamp, and being less than ten seconds old
        // shows this click wrote it.
        assertTrue(System.currentTimeMillis() - PrefUtils.getLong(PrefKeys.lastSavePower, 0L) < 10000);
        assertEquals(View.VISIBLE, saver.findViewById(R.id.llAfterClean).getVisibility());
        assertEquals(View.VISIBLE, saver.findViewById(R.id.tvSavedSuccess).getVisibility());
        // After saving, the time fields show 0 h 1 m in place of the remaining time.
        assertEquals("0", text(saver, R.id.tv_useTime_hour));
        assertEquals("1", text(saver, R.id.tv_useTime_minute));

        // Back within 30 s: the finished view at once.
        Activity again = Robolectric.buildActivity(BatteryUsageActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.llAfterClean).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rlButton).getVisibility());
    }

    @Test
    public void remainingTimeFollowsTheLevelBands() throws Exception {
        Activity saver = Robolectric.buildActivity(BatteryUsageActivity.class).setup().get();
        int low = saver.getResources().getColor(R.color.low_power_bg);
        int high = saver.getResources().getColor(R.color.high_power_bg);
        // level, then the hours and minutes shown, then the title colour
        Object[][] bands = {{19, "3", "2", low}, {20, "4", "0", low}, {40, "8", "0", low}, {41, "8", "12", high},
                {49, "9", "48", high}, {50, "12", "0", high}, {84, "20", "9", high}, {85, "23", "48", high},
                {100, "28", "0", high}};
        // Up to 40 the colour is low and the time grows 12 minutes per percent (20 gives 4:00, 40
        // gives 8:00, and 19 gives 3:02, just under); from 41 the colour is high, still adding 12
        // minutes per percent up to 49 (41 gives 8:12, 49 gives 9:48); 50 jumps to 12:00, 85 to
        // 23:48, and 100 reaches 28:00.
        for (Object[] band : bands) {
            battery((Integer) band[0]);
            String at = "level " + band[0];
            assertEquals(at, band[1], text(saver, R.id.tv_useTime_hour));
            assertEquals(at, band[2], text(saver, R.id.tv_useTime_minute));
            assertEquals(at, band[3], titleColor(saver));
        }
    }

    private static Activity openRank() throws Exception {
        Activity rank = Robolectric.buildActivity(BatteryRankActivity.class).setup().get();
        // 1.5 s lets the rank's background reading finish before the rows are read.
        waitFor(1500);
        return rank;
    }

    /** The rows' "name percent" texts in list order. */
    private static List<String> rows(Activity rank) {
        ListView list = rank.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        // Counts only the rows that come before the footer views.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.appName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtProgress)).getText());
        }
        return rows;
    }

    @Test
    public void rankOrdersAppsByCpuTicksWithBarsAsWideAsTheirShares() throws Exception {
        // busy shares this process's ticks with the app itself, which counts in the total unlisted
        long busy = ProcessHandle.current().pid();
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // self and busy both get this JVM's pid, so they split its ticks about evenly, while idle
        // gets none.
        running(new String[]{"com.example.idle", self, "com.example.busy"}, new long[]{NO_PROCESS, busy, busy});
        Activity rank = openRank();
        List<String> rows = rows(rank);
        assertEquals(2, rows.size());
        // busy's half of the ticks shows as 49 or 50 percent with two decimals, depending on
        // timing; self counts in the total but has no row.
        assertTrue(rows.get(0), rows.get(0).matches("com\\.example\\.busy (49|50)\\.\\d\\d%"));
        // An app with no ticks still shows 0.10%.
        assertEquals("com.example.idle 0.10%", rows.get(1));

        // On screen each fill takes its share of the track (whole percents, at least one).
        ListView list = rank.findViewById(R.id.listview);
        for (int i = 0; i < rows.size(); i++) {
            View track = list.getChildAt(i).findViewById(R.id.layout_background);
            // The fill is compared with the track's inner width, padding removed, so a 50% row has
            // a fill about half that wide.
            double inner = track.getWidth() - track.getPaddingLeft() - track.getPaddingRight();
            // Strips the name and the percent sign, leaving just the number, such as 0.10.
            double share = Double.parseDouble(rows.get(i).replaceAll(".* |%", ""));
            // For example, 0.10% drawn as 1% is 0.9 points off, which is inside the 1.5 tolerance.
            assertEquals(rows.get(i), share, 100 * track.findViewById(R.id.layout_progress).getWidth() / inner, 1.5);
        }
    }

    @Test
    public void rankWithOneRunningAppGivesItTheWholeShareAndLeavesThisAppOut() throws Exception {
        long busy = ProcessHandle.current().pid();
        running(new String[]{"com.example.busy"}, new long[]{busy});
        List<String> rows = rows(openRank());
        // On its own, busy takes 99 or 100 percent.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).matches("com\\.example\\.busy (99|100)\\.\\d\\d%"));
        // This app on its own gives no rows at all, since its own package is left out.
        running(new String[]{RuntimeEnvironment.getApplication().getPackageName()}, new long[]{busy});
        assertEquals(0, rows(openRank()).size());
    }

    @Test
    public void rankShowsTheTopTenOtherApps() throws Exception {
        String[] packages = new String[12];
        long[] pids = new long[12];
        // Eleven other apps with no ticks, plus this app at index 11 with the JVM's pid.
        for (int i = 0; i < 11; i++) {
            packages[i] = "com.example.app" + i;
            pids[i] = NO_PROCESS;
        }
        packages[11] = RuntimeEnvironment.getApplication().getPackageName();
        pids[11] = ProcessHandle.current().pid();
        running(packages, pids);
        Activity rank = openRank();
        // The heading names the limit of ten apps.
        assertEquals("Top 10 apps by power use", text(rank, R.id.tvMost));
        List<String> rows = rows(rank);
        assertEquals(10, rows.size());
        // All eleven apps tie at 0.10%, and app0, listed first, heads the list.
        assertEquals("com.example.app0 0.10%", rows.get(0));
    }
}
