package com.brinedor.adcommon.entity.mobvista;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * An outside SDK that a remote switch turns on or off, with the helpers to switch its components
 * and processes.
 */
public abstract class BaseSdk {

    /**
     * Returns true when this call initialised the SDK.
     */
    public abstract boolean initSdk(Context context, boolean isInit, boolean isSwitch);

    public abstract void startSdk(Context context);

    public abstract void stopSdk(Context context);

    /**
     * Disables (or enables again) the app's own components of the given classes.
     */
    protected static void disableComponent(Context context, List<Class> classes, boolean disable) {
        PackageManager pm = context.getPackageManager();
        int state = disable ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        for (Class cls : classes) {
            pm.setComponentEnabledSetting(new ComponentName(context, cls), state, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Ends the app's own processes with the given names (the part after the package name's colon).
     */
    protected static void disableProcess(Context context, List<String> processNames) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        if (running == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : running) {
            for (String name : processNames) {
                if (info.processName.equals(context.getPackageName() + ":" + name) && info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
    }
}
