/*
 * Turns package manager data into plain values: the package names of all installed apps, and an
 * ApkInfo record for one APK file on disk. Each PackageManager query runs inside a lock on the
 * AntivirusApplication class object, so these queries are serialized with any other code that
 * locks on that same object.
 */
package com.brinedor.antivirusnew.junkclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.model.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPackageHelper {
    private static final String installedApkListFile = Environment.getExternalStorageDirectory().getPath() +
            "/Android/data/cm.security.booster.applock/file/installApk.txt";

    /**
     * Returns null if getInstalledPackages throws, because the list is only created after that
     * call succeeds. A null or empty result from the package manager yields an empty list instead.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<String> installedPackageNames = null;
        try {
            List<PackageInfo> appInfoList;
            synchronized (AntivirusApplication.class) {
                appInfoList = context.getPackageManager().getInstalledPackages(0);
            }
            installedPackageNames = new ArrayList<String>();
            if (appInfoList != null && appInfoList.size() > 0) {
                for (PackageInfo info : appInfoList) {
                    installedPackageNames.add(info.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installedPackageNames;
    }

    /**
     * Parses the archive without installing it. If it cannot be parsed, only isDamaged,
     * isSelected, size and apkPath are filled in, and the name, package, version and icon keep
     * their ApkInfo defaults.
     */
    public static ApkInfo getApkInfo(Context context, File apkFile) {

        String apkPath = apkFile.getAbsolutePath();

        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        synchronized (AntivirusApplication.class) {
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        }

        ApkInfo apkInfo = new ApkInfo();
        if (packageInfo == null) {
            apkInfo.isDamaged = true;
        } else {
            apkInfo.isDamaged = false;
            final ApplicationInfo appInfo = packageInfo.applicationInfo;

            // An archive parsed from disk has no install location, so both source paths are
            // pointed at the file. Without this, loadIcon and getApplicationLabel cannot read the
            // APK's own resources.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;

            Drawable apk_icon = null;
            try {
                apk_icon = appInfo.loadIcon(packageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            apkInfo.icon = apk_icon;
            apkInfo.packageName = packageInfo.packageName;
            apkInfo.versionName = packageInfo.versionName;
            apkInfo.versionCode = packageInfo.versionCode;
            apkInfo.appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        // Every record, damaged ones included, starts out selected.
        apkInfo.isSelected = true;
        // File.length() gives 0 if the file has vanished since it was found.
        apkInfo.size = apkFile.length();
        apkInfo.apkPath = apkFile.getAbsolutePath();

        return apkInfo;
    }

}
