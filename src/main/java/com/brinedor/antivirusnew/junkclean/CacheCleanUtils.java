/*
 * Scans the device for cleanable junk and, on request, asks the system to free storage. startScan
 * resets every result list and size counter, then runs a background thread in three steps: it
 * reads each installed app's cache size through a reflected PackageManager method, lists leftover
 * Android/data folders of apps that are not installed, and walks external storage to a fixed
 * depth, sorting entries into cache, thumbnail, log, empty and APK groups. All steps add into
 * shared size counters and report through one CleanProgressListener. stopScan clears scanThread,
 * which the scanning loops check so the work ends early.
 */
package com.brinedor.antivirusnew.junkclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.model.ApkInfo;
import com.brinedor.antivirusnew.model.SystemCacheInfo;
import com.brinedor.security.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CacheCleanUtils {

    private static int DEFAULT_SIZE_LIMIT = 10 * 1024 * 1024;
    private ArrayList<File> cacheFiles;
    private ArrayList<File> logFiles;
    private ArrayList<ApkInfo> apkInfos;
    /**
     * Per-app cache entries filled from the package-stats callbacks; this list also serves as the
     * lock those callbacks share.
     */
    private ArrayList<JunkItem> cacheItems;
    private ArrayList<File> emptyFiles;
    private List<File> androidDataDirs;
    private ArrayList<File> thumbnailFiles;

    /**
     * Running junk total fed by every scan step; app cache sizes enter it only below API 23, and
     * progress changes are measured against it.
     */
    private long legacyCacheSize;
    /**
     * Sum of every app cache above the 100 KiB threshold, on any API level.
     */
    private long totalCacheSize;
    private long cacheSize;
    private long logSize;
    private long thumbnailSize;
    private long androidDataSize;
    /**
     * Hidden PackageManager methods found by reflection once and then reused.
     */
    private Method getPackageSizeMethod;
    private Method freeStorageMethod;

    private CleanProgressListener progressListener;
    /**
     * Non-null only while a scan runs: it is set from inside the scan thread and cleared by
     * stopScan, and each scanning loop returns or breaks once it reads null.
     */
    private volatile Thread scanThread;
    /**
     * Deepest level scanDirectory recurses to, counting the storage root as depth 0.
     */
    private final int maxDepth = 5;

    /**
     * Held weakly so this object does not keep the context from being collected; each use calls
     * get() again because the context may become null during a scan.
     */
    private WeakReference<Context> contextRef =  null;

    public CacheCleanUtils(Context context) {
        super();

        contextRef = new WeakReference<>(context);

    }

    /**
     * Last app list read by collectAppCacheSizes; it keeps the earlier listing if a new one
     * throws.
     */
    List<ApplicationInfo> installedApps = null;



    /**
     * Queries every installed app's cache size and records apps whose cache exceeds 100 KiB as
     * both JunkItem and SystemCacheInfo entries. Returns null if the size method is missing, the
     * scan has been stopped, or the context is gone; otherwise it returns cacheItems. The observer
     * callbacks are not awaited, so entries can still be added after this returns.
     */
    public ArrayList<JunkItem> collectAppCacheSizes() {
        legacyCacheSize = 0;
        totalCacheSize = 0;
        cacheItems = new ArrayList<>();
        systemCacheInfos = new ArrayList<>();

        try {
            if (getPackageSizeMethod == null) {
                if (contextRef != null && contextRef.get() != null) {
                    // getPackageSizeInfo is not public API, so it is looked up by reflection on
                    // the runtime PackageManager class using the (String, IPackageStatsObserver)
                    // signature.
                    getPackageSizeMethod = contextRef.get().getPackageManager().getClass()
                            .getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
		
		try {
            // Locks the application class so this listing is serialized with any other code that
            // synchronizes on it.
            synchronized (AntivirusApplication.class) {
                if (contextRef != null && contextRef.get() != null) {
                    installedApps = contextRef.get().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                }

            }
        } catch (Exception e){
			e.printStackTrace();
            Crashlytics.logException(e);
		}

        try {
            if (installedApps != null && installedApps.size() > 0) {
                if (getPackageSizeMethod != null) {
                    for (final ApplicationInfo info : installedApps) {
                        // Checked once per app, so stopScan ends this step between two queries.
                        if (scanThread == null) {
                            return null;
                        }

                        if (contextRef != null && contextRef.get() != null) {

                            getPackageSizeMethod.invoke(contextRef.get().getPackageManager(), info.packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                    // Callbacks may run on another thread, so the lists and
                                    // counters are updated under the cacheItems lock.
                                    synchronized (cacheItems) {
                                        // Only caches above 100 KiB (102,400 bytes) are listed; an
                                        // 80 KiB cache, for example, is ignored.
                                        if (succeeded && pStats.cacheSize > 100 * 1024
                                                && contextRef != null && contextRef.get() != null) {
                                            Drawable appIcon = null;
                                            String appName = null;
                                            try {
                                                appName = contextRef.get().getPackageManager()
                                                        .getApplicationLabel(contextRef.get().getPackageManager().getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString();
                                            } catch (PackageManager.NameNotFoundException e) {
                                                // A package that has disappeared since the listing
                                                // uses its package name as the label.
                                                appName = pStats.packageName;
                                                e.printStackTrace();
                                            } catch (Throwable e){
                                                Crashlytics.logException(e);
                                                e.printStackTrace();
                                            }

                                            try {
                                                appIcon = contextRef.get().getPackageManager().getApplicationIcon(pStats.packageName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                // A missing package gets the launcher icon instead
                                                // of its own.
                                                appIcon = contextRef.get().getResources().getDrawable(R.drawable.ic_launcher);
                                                e.printStackTrace();
                                            } catch (Throwable e){

                                                if (null == contextRef || null == contextRef.get()){
                                                    appIcon= AntivirusApplication.getInstance().getResources()
                                                            .getDrawable(R.drawable.ic_launcher);
                                                }
                                                Crashlytics.logException(e);
                                                e.printStackTrace();
                                            }

                                            cacheItems.add(new JunkItem(pStats.packageName, appName, appIcon, pStats.cacheSize));
                                            SystemCacheInfo systemCacheInfo = new SystemCacheInfo();
                                            systemCacheInfo.packname = pStats.packageName;
                                            systemCacheInfo.systemcachesize = pStats.cacheSize;
                                            systemCacheInfo.applicationname = appName;
                                            systemCacheInfo.icon = appIcon;
                                            systemCacheInfos.add(systemCacheInfo);
                                            // Below API 23, app caches join the overall junk total
                                            // here; on 23 and above they are kept only in
                                            // totalCacheSize and merged later by getTotalJunkSize.
                                            if (Build.VERSION.SDK_INT < 23) {
                                                legacyCacheSize += pStats.cacheSize;
                                            }
                                            // 所有
                                            totalCacheSize += pStats.cacheSize;
                                        }
                                    }
                                }

                            });

                            lastScannedPath = info.packageName;

                            // Compares against legacyCacheSize, so the listener hears
                            // onSizeChanged only when the overall junk figure has moved since the
                            // previous app.
                            if (progressListener != null) {
                                if (lastReportedSize != legacyCacheSize) {
                                    progressListener.onSizeChanged();
                                } else {
                                    progressListener.onSizeUnchanged();
                                }
                            }

                            lastReportedSize = legacyCacheSize;
                            // Pauses 30 ms between apps, which paces the progress callbacks across
                            // the app list.
                            SystemClock.sleep(30);
                        } else {
                            return null;
                        }
                    }
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            reportException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e){
            Crashlytics.logException(e);
        }


        return cacheItems;
    }

    private void reportException(Exception e) {
        if (e instanceof InvocationTargetException) {
            InvocationTargetException invocationTargetException = (InvocationTargetException) e;
            Throwable targetException = invocationTargetException.getTargetException();
            if (targetException != null) {
                String msg = targetException.getMessage();
            }
        } else {
            String msg = e.getMessage();
        }
    }

    /**
     * Requests free space equal to the data partition's full size, then blocks the calling thread
     * on a latch until the observer's onRemoveCompleted fires, so it must not run on the UI
     * thread.
     */
    public void freeStorageSpace() {
        try {
            if (freeStorageMethod == null) {
                if (contextRef != null && contextRef.get() != null) {
                    freeStorageMethod = contextRef.get().getPackageManager().getClass()
                            .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        } catch (Throwable e){
            Crashlytics.logException(e);
        }

        final CountDownLatch latch = new CountDownLatch(1);
        File path = Environment.getDataDirectory();
        final StatFs stats = new StatFs(path.getAbsolutePath());
        try {
            if (contextRef != null && contextRef.get() != null) {
                if (freeStorageMethod != null) {
                    // The block count is widened to long before multiplying; for example,
                    // 1,000,000 blocks of 4,096 bytes is 4,096,000,000, which would overflow an
                    // int.
                    freeStorageMethod.invoke(contextRef.get().getPackageManager(), (long) stats.getBlockCount() * stats.getBlockSize(), new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            if (latch != null) {
                                latch.countDown();
                            }
                        }
                    });

                    // Returns only after the callback counts the latch down; an interrupt ends the
                    // wait and the method returns without reporting it.
                    latch.await();
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
        } catch (IllegalAccessException e) {
        }catch (Throwable e){
            Crashlytics.logException(e);
        }
    }




    /**
     * Replaces all lists and zeroes all counters on the calling thread before the scan thread
     * starts, so the getters return empty results right after this call.
     */
    public void startScan() {
        final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 重置目录列表
        logFiles = new ArrayList<>();
        emptyFiles = new ArrayList<>();
        thumbnailFiles = new ArrayList<>();
        cacheFiles = new ArrayList<>();
        apkInfos = new ArrayList<>();
        androidDataDirs = new ArrayList<>();

        // 统计大小
        legacyCacheSize = 0;
        totalCacheSize = 0;
        cacheSize = 0;
        logSize = 0;
        thumbnailSize = 0;
        androidDataSize = 0;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The steps run in a fixed order on one thread: app caches, then leftover
                // Android/data folders, then the storage walk. onScanCompleted fires after all
                // three, even when stopScan cut them short.
                scanThread = Thread.currentThread();
                // Progress throttling measures this thread's CPU time, as
                // SystemClock.currentThreadTimeMillis does, not wall-clock time.
                lastTickTime = SystemClock.currentThreadTimeMillis();
                collectAppCacheSizes();
                androidDataDirs.addAll(scanAndroidDataDirs());
                scanDirectory(rootPath, 0);

                if (progressListener != null) {
                    progressListener.onScanCompleted();
                }
            }
        }.start();
    }

    /**
     * Only clears the flag; the scan thread notices at its next check, stops, and still calls
     * onScanCompleted.
     */
    public void stopScan() {
        scanThread = null;
    }

    private String lastScannedPath = null;
    private long lastReportedSize;
    long lastTickTime;


    public String getLastScannedPath() {
        return lastScannedPath;
    }

    /**
     * Recursively sorts the children of rootPath into the result groups. An empty directory is
     * recorded as empty and not entered, and a path whose listFiles returns null is ignored. A
     * matching directory is sized as a whole and not entered, so its contents are never counted
     * twice.
     */
    public void scanDirectory(String rootPath, int depth) {
        if (scanThread == null) {
            return;
        }

        File root = new File(rootPath);
        File[] files = root.listFiles();
        if (files != null) {
            if (files.length == 0) {
                emptyFiles.add(root);
                return;
            }

            for (File file : files) {
                if (scanThread != null) {

                    if (file.isDirectory()) {
                        // 判断是否是Android/data
                        if (file.getAbsolutePath().endsWith("/Android/data")) {
                            continue;
                        }

                        // 判断缓存文件夹
                        if (isCacheFile(file)) {
                            cacheFiles.add(file);
                            long length = FileSizeFormatter.getFolderSize(file);
                            legacyCacheSize += length;
                            cacheSize += length;
                            continue;
                        }

                        // 判断是否是缩略图
                        if (isThumbnailFile(file)) {
                            thumbnailFiles.add(file);
                            long length = FileSizeFormatter.getFolderSize(file);
                            legacyCacheSize += length;
                            thumbnailSize += length;
                            continue;
                        }

                        // 判断是否是log
                        if (isLogFile(file)) {
                            logFiles.add(file);
                            long length = FileSizeFormatter.getFolderSize(file);
                            legacyCacheSize += length;
                            logSize += length;
                            continue;
                        }

                        // The root is depth 0, so folders are recursed into only while depth is
                        // below 5.
                        if (depth < maxDepth) {
                            scanDirectory(file.getAbsolutePath(), depth + 1);
                        }
                    } else {
                        long fileLength = file.length();
                        // Files go into the first group they match; for example, "net.log.cache"
                        // counts as a log file, not as cache.
                        if (isLogFile(file)) {
                            logFiles.add(file);
                            legacyCacheSize += fileLength;
                            logSize += fileLength;
                        } else if (isThumbnailFile(file)) {
                            thumbnailFiles.add(file);
                            legacyCacheSize += fileLength;
                            thumbnailSize += fileLength;
                        } else if (file.length() == 0) {
                            emptyFiles.add(file);
                            legacyCacheSize += file.length();
                        } else if (isCacheFile(file)) {
                            cacheFiles.add(file);
                            legacyCacheSize += fileLength;
                            cacheSize += fileLength;
                        } else if (file.getName().contains(".apk")) {
                            if (contextRef != null && contextRef.get() != null) {
                                ApkInfo apkInfo = AppPackageHelper.getApkInfo(contextRef.get(), file);
                                apkInfos.add(apkInfo);
                                legacyCacheSize += apkInfo.size;
                            }
                        }
                    }

                    lastScannedPath = file.getAbsolutePath();

                    if (progressListener != null) {
                        // 距上次回调超过30ms才回调进度
                        if ((SystemClock.currentThreadTimeMillis() - lastTickTime) > 30) {
                            lastTickTime = SystemClock.currentThreadTimeMillis();

                            if (lastReportedSize != legacyCacheSize) {
                                progressListener.onSizeChanged();
                                lastReportedSize = legacyCacheSize;
                            } else {
                                progressListener.onSizeUnchanged();
                            }
                        }
                    }
                } else {
                    break;
                }
            }

        }
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getTotalCacheSize() {
        return totalCacheSize;
    }

    /**
     * Zeroing this removes app caches from getTotalJunkSize on API 23 and above.
     */
    public void clearTotalCacheSize() {
        totalCacheSize = 0;
    }

    public long getLogSize() {
        return logSize;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public long getAndroidDataSize() {
        return androidDataSize;
    }

    public void setProgressListener(CleanProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Adds app caches to the file-based total only on API 23 and above, and only when they exceed
     * 20 MiB (20,971,520 bytes). Example: a legacy total of 5 MiB with 30 MiB of app cache gives
     * 35 MiB, while 15 MiB of app cache leaves it at 5 MiB. Below API 23, app caches are already
     * inside legacyCacheSize.
     */
    public long getTotalJunkSize() {
        long totalSize = legacyCacheSize;
        if (Build.VERSION.SDK_INT >= 23) {
            if (totalCacheSize > 20 * 1024 * 1024) {
                totalSize += totalCacheSize;
            }
        }

        return totalSize;
    }

    /**
     * Returns the scan's own list, not a copy; the next startScan replaces it.
     */
    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<JunkItem> getCacheItems() {
        return cacheItems;
    }

    public List<File> getLogFiles() {
        return logFiles;
    }

    public List<File> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public List<File> getEmptyFiles() {
        return emptyFiles;
    }

    public List<ApkInfo> getApkInfos() {
        return apkInfos;
    }

    public List<File> getAndroidDataDirs() {
        return androidDataDirs;
    }

    /**
     * Matches on a substring of the name: "app_cache" and "x.Temp" match, but "CACHE" does not.
     */
    public boolean isCacheFile(File dir) {
        String name = dir.getName();
        return name.contains("Cache") || name.contains("cache")
                || name.contains(".temp") || name.contains(".Temp");
    }

    /**
     * Directories must match a log name exactly, while files match by substring; for example, a
     * folder "logs" matches but "mylogs" does not, and a file "debug_log.txt" matches.
     */
    public boolean isLogFile(File dir) {
        if (dir.isDirectory()) {
            return TextUtils.equals(dir.getName(), "log") || TextUtils.equals(dir.getName(), ".log")
                    || TextUtils.equals(dir.getName(), "logs") || TextUtils.equals(dir.getName(), "_log");
        }
        return dir.getName().contains(".log")
                || dir.getName().contains("log.txt")
                || dir.getName().contains("_log")
                || dir.getName().contains("logs");
    }

    /**
     * Only directories can match, and only by exact name.
     */
    public boolean isThumbnailFile(File dir) {
        return dir.isDirectory() && (TextUtils.equals(dir.getName(), ".thumbnails")
                || TextUtils.equals(dir.getName(), ".prenew"));
    }

    /**
     * During a scan these methods are called from the scan thread, so implementations that touch
     * views must hand off to the main thread.
     */
    public interface CleanProgressListener {
        void onSizeChanged();

        void onSizeUnchanged();

        void onScanCompleted();
    }


    //获取 /storage/sdcard/Android/data/
    public List<File> scanAndroidDataDirs() {
        // Collects leftover folders under external Android/data whose names start with "com.", are
        // not hidden, and are not an installed package name, adding each one's size to
        // legacyCacheSize and androidDataSize. Returns an empty list when the context is gone or
        // the folder is empty or unreadable.
        List<File> result = null;

        String dir = null;
        if (contextRef != null && contextRef.get() != null) {
            dir = Environment.getExternalStorageDirectory() + "/Android/data";
            List<String> activePackages = AppPackageHelper.getInstalledPackageNames(contextRef.get());
            result = new ArrayList<>();
            File file = new File(dir);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File dataDir : files) {
                    String fileName = dataDir.getName();
                    // 未安装应用残留的非隐藏数据目录
                    if (activePackages != null && fileName != null
                            && !activePackages.contains(fileName)
                            && !fileName.startsWith(".")
                            && fileName.startsWith("com.")) {
                        // For example, "com.example.old" with no matching installed package is
                        // listed, while ".nomedia" and "org.foo" are not; if activePackages is
                        // null, nothing is listed.
                        result.add(dataDir);
                        long length = FileSizeFormatter.getFolderSize(dataDir);
                        legacyCacheSize += length;
                        androidDataSize += length;
                        // Fires once per entry, with no time throttle, unlike scanDirectory.
                        if (progressListener != null) {
                            progressListener.onSizeChanged();
                        }
                    } else {
                        if (progressListener != null) {
                            progressListener.onSizeUnchanged();
                        }
                    }
                }
            }
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Filled alongside cacheItems by collectAppCacheSizes, which replaces it with a new list on
     * each call; it is null before the first call.
     */
    public List<SystemCacheInfo> systemCacheInfos = null;
}
