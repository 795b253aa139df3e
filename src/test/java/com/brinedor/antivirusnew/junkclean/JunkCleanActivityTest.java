/*
 * Drives JunkCleanActivity under Robolectric against files written to external storage. One test
 * writes a cache folder, a log, an empty file, an apk, a removed app's data folder and a music
 * file. It then waits for the scan to end, checks the total and the four rows, unticks the log and
 * cleans. Finally it checks which files are gone, that the last clean time was saved and that the
 * done views show. The other test stops a scan straight after setup. The file helper is shared
 * with CacheCleanUtilsTest.
 */
package com.brinedor.antivirusnew.junkclean;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brinedor.antivirusnew.process.ProcessManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    /** Writes a file of the given length under external storage, making its folders. */
    static File file(String path, int length) throws IOException {
        // The path is resolved under external storage and its folders are made first. The file is
        // filled with zero bytes, so a length of 0 gives an empty file.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    /** The names listed under each clean row, row by row. */
    private static List<List<String>> rows(LinearLayout items) {
        // Walks the rows in order and, for each one, collects the name text of every child in its
        // details group, keeping row and item order for the comparison.
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup details = items.getChildAt(i).findViewById(R.id.ll_clean_item_details);
            List<String> names = new ArrayList<>();
            for (int j = 0; j < details.getChildCount(); j++) {
                names.add(((TextView) details.getChildAt(j).findViewById(R.id.tv_clean_detail_name)).getText().toString());
            }
            rows.add(names);
        }
        return rows;
    }

    @Test
    public void scanListsEachKindOfJunkAndCleanDeletesTheTickedOnesOnly() throws Exception {
        // The listed cache item is the folder, not the file inside it, so the test keeps the
        // parent to check its deletion.
        File cache = file("Tencent/cache/img.dat", 3072).getParentFile();
        File log = file("app.log", 2048);
        File empty = file("empty.txt", 0);
        File apk = file("old.apk", 1024);
        // Two levels up from the file is the removed app's package folder, which is the residual
        // item.
        File residual = file("Android/data/com.removed.app/files/data.bin", 4096).getParentFile().getParentFile();
        // The music file fits no junk kind, so it must survive the clean.
        File kept = file("Music/song.mp3", 5000);

        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        View clean = activity.findViewById(R.id.btn_junk_clean);
        // The clean button only becomes visible when the scan ends, which is what this waits on.
        waitFor(() -> clean.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.junk_scan_comp), ((TextView) activity.findViewById(R.id.tv_scan_dir)).getText());
        // The total is 3072 + 2048 + 0 + 1024 + 4096 = 10240 bytes, shown as 10.00 KB; the
        // 5000-byte music file is not counted.
        assertEquals("10.00", ((TextView) activity.findViewById(R.id.tv_clean_size)).getText().toString().trim());
        assertEquals("KB", ((TextView) activity.findViewById(R.id.tv_clean_size_type)).getText().toString());
        LinearLayout items = activity.findViewById(R.id.llyt_clean_item);
        // There are four rows, in this order: the cache folder, the removed app's folder, the apk,
        // then the log and the empty file together in one row.
        assertEquals(Arrays.asList(Arrays.asList("cache"), Arrays.asList("com.removed.app"), Arrays.asList("old.apk"),
                Arrays.asList("app.log", "empty.txt")), rows(items));

        ViewGroup other = items.getChildAt(3).findViewById(R.id.ll_clean_item_details);
        // The first item in the fourth row is the log, so clicking its checkbox unticks it.
        other.getChildAt(0).findViewById(R.id.cb_clean_detail).performClick(); // keeps the log
        clean.performClick();
        // Deleting runs after the click returns, so this polls until each ticked item is gone.
        waitFor(() -> !cache.exists() && !empty.exists() && !apk.exists() && !residual.exists());
        assertTrue(log.exists() && kept.exists());
        // A clean saves a positive last-clean time under lastJunkClean.
        assertTrue(PrefUtils.getLong(PrefKeys.lastJunkClean, 0) > 0);
        View done = activity.findViewById(R.id.ll_rem_content);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_junk_comp).getVisibility());
    }

    @Test
    public void stopEndsTheScanAtOnce() {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        activity.findViewById(R.id.btn_junk_scan_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        // Stopping hides the stop button and shows the scan-complete text, as a finished scan
        // does.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_junk_scan_stop).getVisibility());
        assertEquals(activity.getString(R.string.junk_scan_comp), ((TextView) activity.findViewById(R.id.tv_scan_dir)).getText());
    }
}
