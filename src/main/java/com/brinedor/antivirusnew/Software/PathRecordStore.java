package com.brinedor.antivirusnew.Software;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.antivirusnew.model.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The APK files on external storage, as found by the junk scan's walk of the storage tree.
 */
public class PathRecordStore {

    /**
     * Runs the walk and blocks until it ends, so it must be called off the main thread.
     */
    public List<String> getRecordedPaths() {
        List<String> paths = new ArrayList<>();
        final CountDownLatch scanDone = new CountDownLatch(1);
        CacheCleanUtils scanner = new CacheCleanUtils(AntivirusApplication.getInstance());
        scanner.setProgressListener(new CacheCleanUtils.CleanProgressListener() {
            @Override
            public void onSizeChanged() {
            }

            @Override
            public void onSizeUnchanged() {
            }

            @Override
            public void onScanCompleted() {
                scanDone.countDown();
            }
        });
        scanner.startScan();
        try {
            scanDone.await();
        } catch (InterruptedException e) {
            scanner.stopScan();
            Thread.currentThread().interrupt();
            return paths;
        }
        for (ApkInfo apkInfo : scanner.getApkInfos()) {
            paths.add(apkInfo.apkPath);
        }
        return paths;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
