package com.brinedor.antivirusnew.Software;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

/**
 * What the device and its packages allow for moving apps between phone memory and the SD card.
 */
public class DeviceCapability {

    /**
     * True when a removable storage (an SD card) is mounted, so apps can be moved to it.
     */
    public static boolean supportsAppMove(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    return true;
                }
            }
            return false;
        }
        return Environment.isExternalStorageRemovable()
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the package is installed on external storage (the SD card); false when it is in
     * phone memory or not installed.
     */
    public static boolean isAppInstalled(Context context, String packName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packName, 0);
            return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the package is part of the system image (an update of one included).
     */
    public static boolean isSystemApp(Context context, String packName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system's details page of the package, where the user moves it between phone memory
     * and the SD card.
     */
    public static void openAppDetails(Context context, String packName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
