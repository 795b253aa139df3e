/*
 * Reads an APK file on disk, which need not be installed, and returns its package info, icon or
 * label. getApkIcon and getApkLabel both call getArchiveInfo first. They then point the
 * application info's sourceDir and publicSourceDir at the file path, so the package manager
 * resolves the icon and label from that archive. When getArchiveInfo yields null, including after
 * a swallowed exception, both return null.
 */
package com.brinedor.antivirusnew.Software;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ApkArchiveUtils {
    public static Drawable getApkIcon(Context context, String apkPath) {
        Drawable drawable = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = getArchiveInfo(context, apkPath);
        if (packageInfo == null) {
            return drawable;
        }

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // The paths are only set on API level 8 (FROYO) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
        }
        drawable = packageManager.getApplicationIcon(applicationInfo);
        return drawable;
    }

    public static CharSequence getApkLabel(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = getArchiveInfo(context, apkPath);
        if (packageInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
        }
        return packageManager.getApplicationLabel(applicationInfo);
    }

    public static PackageInfo getArchiveInfo(Context context, String apkPath) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_ACTIVITIES also fills the activities list; any exception is caught and ignored,
            // so the method returns null.
            packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {

        }

        return packageInfo;
    }
}
