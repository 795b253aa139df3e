package com.brinedor.antivirusnew.Software;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.brinedor.antivirusnew.Software.model.AppInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the installed user apps (not part of the system image) into AppInfo entries with their
 * sizes, version, install date and install location.
 */
public class AppInfoLoader {
    /**
     * The install location recorded for an app that already sits on external storage.
     */
    private static final int LOCATION_ON_SD = 456;

    /**
     * Waits on a worker, not on the UI thread, until the main screen has listed the apps
     * (PrefKeys.mainOkListOver), then runs the action on the UI thread of the fragment's activity.
     */
    public static void whenAppsListed(final Fragment fragment, final Runnable action) {
        new Thread() {
            @Override
            public void run() {
                while (!PrefUtils.getBoolean(PrefKeys.mainOkListOver, true)) {
                    SystemClock.sleep(500);
                }
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(action);
                }
            }
        }.start();
    }

    public static List<AppInfo> loadInstalledApps(Context context) {
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(toAppInfo(context, packageInfo));
            }
        }
        return apps;
    }

    /**
     * The entry of one installed package, or null when it is not installed.
     */
    public static AppInfo getAppInfo(Context context, String packName) {
        try {
            return toAppInfo(context, context.getPackageManager().getPackageInfo(packName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static AppInfo toAppInfo(Context context, PackageInfo packageInfo) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        AppInfo app = new AppInfo();
        app.setPackName(packageInfo.packageName);
        app.setAppName(applicationInfo == null ? packageInfo.packageName
                : packageManager.getApplicationLabel(applicationInfo).toString());
        app.setVersion(packageInfo.versionName);
        app.setShowtimeApp(DateFormat.getDateInstance().format(new Date(packageInfo.firstInstallTime)));
        app.setPath(applicationInfo == null ? null : applicationInfo.sourceDir);

        long codeSize = 0;
        long dataSize = 0;
        StorageStats stats = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && applicationInfo != null) {
            try {
                StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                stats = statsManager.queryStatsForPackage(applicationInfo.storageUuid, packageInfo.packageName, Process.myUserHandle());
            } catch (Exception e) {
                // Other packages' stats need the usage-access grant; without it the APK file's
                // length stands for the code size.
                stats = null;
            }
        }
        if (stats != null) {
            codeSize = stats.getAppBytes();
            dataSize = stats.getDataBytes();
        } else if (app.getPath() != null) {
            codeSize = new File(app.getPath()).length();
        }
        app.setCodeSize(codeSize);
        app.setDataSize(dataSize);
        app.setAppSize(codeSize + dataSize);

        int location = packageInfo.installLocation;
        app.setInstallLocation(location == PackageInfo.INSTALL_LOCATION_AUTO
                || location == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
        app.setInstallLocationis(DeviceCapability.isAppInstalled(context, packageInfo.packageName)
                ? LOCATION_ON_SD : location);
        return app;
    }
}
