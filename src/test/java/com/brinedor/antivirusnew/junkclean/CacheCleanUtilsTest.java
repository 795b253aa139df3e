package com.brinedor.antivirusnew.junkclean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.brinedor.antivirusnew.junkclean.JunkCleanActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanUtilsTest {

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        Collections.sort(names);
        return names;
    }

    /** Installs an app whose own cache holds the given bytes. */
    public static void installWithCache(String packageName, long cacheSize) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(app, stats);
    }

    @Test
    public void scanClassifiesByNameAndKindFirstMatchWinningAndStopsAtDepthFive() throws Exception {
        file("logs/a.bin", 10);               // a folder named exactly "logs": a log, whole
        file("blog/catalogs.db", 10);         // the folder is not; the file matches "logs"
        file("cache.log", 10);                // log before cache
        file("x.temp", 10);                   // cache
        file(".thumbnails/t.jpg", 10);        // thumbnail folder
        file("pics/.thumbnails", 10);         // a file of that name is not
        new File(file("e/x", 1).getParentFile(), "empty").mkdir();
        file("1/2/3/4/5/near.log", 10);       // listed at depth 5
        file("1/2/3/4/5/6/deep.log", 10);     // below it: not reached
        String own = RuntimeEnvironment.getApplication().getPackageName();
        file("Android/data/" + own + "/f", 10);        // installed: kept
        file("Android/data/com.removed.app/cache/f", 10); // removed app: residual, its cache not counted again
        file("Android/data/.com.hidden/f", 10);
        file("Android/data/org.removed/f", 10);
        installWithCache("com.example.small", 5L << 20);

        CacheCleanUtils utils = new CacheCleanUtils(RuntimeEnvironment.getApplication());
        CountDownLatch done = new CountDownLatch(1);
        utils.setProgressListener(new CacheCleanUtils.CleanProgressListener() {
            public void onSizeChanged() { }
            public void onSizeUnchanged() { }
            public void onScanCompleted() { done.countDown(); }
        });
        utils.startScan();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle(); // the app cache sizes

        assertEquals(Arrays.asList("cache.log", "catalogs.db", "logs", "near.log"), names(utils.getLogFiles()));
        assertEquals(Collections.singletonList("x.temp"), names(utils.getCacheFiles()));
        assertEquals(Collections.singletonList(".thumbnails"), names(utils.getThumbnailFiles()));
        assertEquals(Collections.singletonList("empty"), names(utils.getEmptyFiles()));
        assertEquals(Collections.singletonList("com.removed.app"), names(utils.getAndroidDataDirs()));
        assertEquals(5L << 20, utils.getTotalCacheSize());
        // App caches of 20 MB or less are left out of the total on API 23 and up.
        assertEquals(utils.getCacheSize() + utils.getLogSize() + utils.getThumbnailSize() + utils.getAndroidDataSize(),
                utils.getTotalJunkSize());
        assertEquals(70, utils.getTotalJunkSize()); // 40 of logs, 10 each of cache, thumbnails and residue
    }
}
