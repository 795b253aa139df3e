/*
 * Robolectric test that follows apps onto and off the white list through three screens: the boost
 * screen's row dialog, the white-list screen, and the installed-apps picker it opens. It reuses
 * the static reset, runService, openLoaded and waitFor helpers of ProcessManagerActivityTest, so
 * the white-list singleton and the seeded services start empty. After each step it checks the
 * package names held by the shared WhiteProcessManager and the row counts of the lists.
 */
package com.brinedor.antivirusnew.process;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.applock.LockInput;
import com.brinedor.security.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.brinedor.antivirusnew.process.ProcessManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

    @Before
    public void reset() {
        // Uses the same reset as the boost tests, so both classes start from the same device
        // state.
        ProcessManagerActivityTest.reset();
    }

    /** Ticks the row showing the given app name. */
    private static void tick(ListView list, String name) {
        // Builds each row through the adapter for every position, so a row need not be laid out on
        // screen; every row whose name matches is ticked.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_process_white_name)).getText().toString())) {
                row.findViewById(R.id.cb_process_white).performClick();
            }
        }
    }

    @Test
    public void appsAreWhiteListedFromTheBoostRowAndTheInstalledListAndRemovedAgain() throws Exception {
        LockInput.install("com.example.big", "Big");
        LockInput.install("com.example.other", "Other");
        ProcessManagerActivityTest.runService("com.example.big", 12, 8192);
        ProcessManagerActivityTest.runService("com.example.other", 13, 4096);
        ProcessManagerActivity boost = ProcessManagerActivityTest.openLoaded();
        ListView boostList = boost.findViewById(R.id.lv_process);
        // Position 1 is the first app after the header. With 8192 kB against 4096 kB, that app is
        // Big.
        boostList.performItemClick(null, 1, 0);
        // Adding Big to the white list also removes its row from the boost list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add_process_list).performClick();
        assertEquals(2, boostList.getCount()); // the header and "Other"
        WhiteProcessManager whiteList = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
        assertEquals(Collections.singletonList("com.example.big"), whiteList.getPackageNames());
        boostList.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_process_clean).performClick(); // only off the list
        // Cleaning removes "Other" from the list only, leaving just the header and an unchanged
        // white list.
        assertEquals(1, boostList.getCount());
        assertEquals(Collections.singletonList("com.example.big"), whiteList.getPackageNames());

        boost.findViewById(R.id.iv_process_white_list).performClick();
        // AppNavigationTest.open builds the activity from the intent that the tap started.
        ProcessWhiteActivity white = (ProcessWhiteActivity) AppNavigationTest.open(AppNavigationTest.nextStarted());
        ListView whiteRows = white.findViewById(R.id.lv_process_all);
        // The adapter is set only after loading, so the test waits for it and for the one
        // white-listed row, Big.
        waitFor(() -> whiteRows.getAdapter() != null && whiteRows.getCount() == 1);

        white.findViewById(R.id.iv_process_white_add_title).performClick();
        ProcessListActivity installed = (ProcessListActivity) AppNavigationTest.open(AppNavigationTest.nextStarted());
        ListView installedRows = installed.findViewById(R.id.lv_process_list);
        waitFor(() -> installedRows.getAdapter() != null);
        tick(installedRows, "Other");
        installed.findViewById(R.id.bt_white_add).performClick();
        // New packages are appended, so getPackageNames keeps the order in which they were added.
        assertEquals(Arrays.asList("com.example.big", "com.example.other"), whiteList.getPackageNames());
        waitFor(() -> whiteRows.getCount() == 2); // told by the WHITEPROCESSCHANGE broadcast

        tick(whiteRows, "Big");
        white.findViewById(R.id.bt_white_remove).performClick();
        assertEquals(Collections.singletonList("com.example.other"), whiteList.getPackageNames());
        // The white-list screen drops the removed row at once, with no wait needed.
        assertEquals(1, whiteRows.getCount());
    }
}
