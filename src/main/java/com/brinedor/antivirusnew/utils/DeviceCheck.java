package com.brinedor.antivirusnew.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * What the device asks of the app lock: usage access to see the app in front.
 */
public class DeviceCheck {

    /**
     * From Android 5.0 the app in front is read from usage stats, which need usage access.
     */
    public static boolean isUsageAccessRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isUsageAccessGranted(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A device that needs usage access but has no settings screen to grant it.
     */
    public static boolean isSpecialDevice(Context context) {
        return isUsageAccessRequired(context)
                && new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) == null;
    }
}
