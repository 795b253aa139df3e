/*
 * Builds a list of running processes that hold at least 1 MB of private dirty memory, each marked
 * as checked. Both methods take the same path. They read each process's memory from
 * ActivityManager and cut any ":suffix" from the process name to get a package name. They drop
 * names that are on the white list or match a fixed set of name patterns, resolve a label through
 * PackageManager, and merge entries that share a label by summing their bytes. They differ in
 * where processes come from (ActivityManager versus AndroidProcesses) and in how much work runs
 * while holding the lock on AntivirusApplication.class.
 */
package com.brinedor.antivirusnew.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.model.SimpleProcessInfo;
import com.brinedor.antivirusnew.process.WhiteProcessManager;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class ProcessScanner {
    /**
     * 获取正在运行中的Activity的进程
     */
    public static List<SimpleProcessInfo> listHighMemoryProcesses(Context context) {
        List<SimpleProcessInfo> tasks = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm;
        // The whole scan, including every memory query, runs while holding the lock on
        // AntivirusApplication.class, so it cannot interleave with other code synchronized on that
        // class object.
        synchronized (AntivirusApplication.class) {
            pm = context.getPackageManager();
            WhiteProcessManager pwm = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
            List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
            tasks = new ArrayList<SimpleProcessInfo>();
            List<String> locaPname = pwm.getPackageNames();

            if (infos != null && infos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo i : infos) {
                    SimpleProcessInfo k = new SimpleProcessInfo();
                    String pkgName = i.processName;
                    k.setChecked(true);
                    // Memory is queried for a single pid, so the returned array has exactly one
                    // element.
                    android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{i.pid});
                    // getTotalPrivateDirty reports kilobytes, and multiplying by 1024 gives bytes,
                    // so the cutoff below is 1 MB: a process using 900 kB becomes 921,600 bytes
                    // and is skipped before any name filtering.
                    int mem = memoryInfo[0].getTotalPrivateDirty() * 1024;
                    if (mem < 1024 * 1024) continue;
                    k.setMemSize(mem);
                    // A process named like "com.example.app:remote" is reduced to
                    // "com.example.app", so its memory is counted against its package.
                    if (pkgName.contains(":")) {
                        String[] packs = pkgName.split(":");
                        pkgName = packs[0];
                    }
                    // A package is skipped if the white list holds it or if its name matches any
                    // pattern, including this app's own package name; the tests use contains, so
                    // any name with "android", "input" or "home" anywhere in it is dropped as
                    // well.
                    if ((locaPname != null && locaPname.size() > 0 && pkgName != null && locaPname.contains(pkgName))
                            || pkgName.contains("com.android")
                            || pkgName.contains("cm.security")
                            || pkgName.contains("android")
                            || pkgName.contains("launcher")
                            || pkgName.contains("brinedor")
                            || pkgName.contains("input")
                            || pkgName.contains("home")
                            || pkgName.contains(AntivirusApplication.getInstance().getPackageName())
                            || pkgName.contains("com.wantu")
                            || pkgName.contains("com.pipcamera")
                            || pkgName.contains("cm.du.go.battery")
                            || pkgName.equals("com.solo.cm.go.locker")) {
                        continue;
                    } else {
                        k.setPackName(pkgName);
                        try {
                            // Any failure to resolve the package leaves the package name as the
                            // label.
                            k.setAppName(pm.getPackageInfo(pkgName, 0).applicationInfo.loadLabel(pm).toString());
                        } catch (Exception e) {
                            k.setAppName(pkgName);
                        }
                        // Entries are merged by label, not by package: a process whose label
                        // matches an existing entry adds its bytes to that entry instead of being
                        // added. For example, 3 MB plus 2 MB gives one 5 MB entry.
                        if (tasks != null && tasks.size() > 0) {
                            boolean ishave = false;
                            for (SimpleProcessInfo simpleProcessInfo : tasks) {
                                if (simpleProcessInfo.getAppName().equals(k.getAppName())) {
                                    ishave = true;
                                    simpleProcessInfo.setMemSize(simpleProcessInfo.getMemSize() + mem);
                                    break;
                                }
                            }
                            if (ishave)
                                continue;
                        }
                        tasks.add(k);
                    }
                }
            }
            return tasks;
        }
    }

    /**
     * 获取正在运行的Activity的app进程
     */
    public static List<SimpleProcessInfo> listHighMemoryAppProcesses(Context context) {
        WhiteProcessManager pwm = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
        List<String> locaPname = pwm.getPackageNames();
        List<SimpleProcessInfo> tasks = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm;
        List<AndroidAppProcess> runningApp = null;
        // Only getting the PackageManager and enumerating processes happen under the class lock;
        // memory reads, filtering and merging run outside it.
        synchronized (AntivirusApplication.class) {
            pm = context.getPackageManager();
            runningApp = AndroidProcesses.getRunningAppProcesses();
        }
        tasks = new ArrayList<SimpleProcessInfo>();
        // Same threshold, name trimming, filtering, labelling and merge-by-label steps as
        // listHighMemoryProcesses.
        for (int i = 0; i < runningApp.size(); i++) {
            AndroidAppProcess androidAppProcess = runningApp.get(i);
            SimpleProcessInfo k = new SimpleProcessInfo();
            String pkgName = androidAppProcess.name;
            k.setChecked(true);

            android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{androidAppProcess.pid});
            // The 1024L makes the multiplication use long arithmetic.
            long mem = memoryInfo[0].getTotalPrivateDirty() * 1024L;
            if (mem < 1024 * 1024) continue;
            k.setMemSize(mem);
            if (pkgName.contains(":")) {
                String[] packs = pkgName.split(":");
                pkgName = packs[0];
            }
            if ((locaPname != null && locaPname.size() > 0 && pkgName != null && locaPname.contains(pkgName))
                    || pkgName.contains("com.android")
                    || pkgName.contains("cm.security")
                    || pkgName.contains("android")
                    || pkgName.contains("launcher")
                    || pkgName.contains("brinedor")
                    || pkgName.contains("input")
                    || pkgName.contains("home")
                    || pkgName.contains(AntivirusApplication.getInstance().getPackageName())
                    || pkgName.contains("com.wantu")
                    || pkgName.contains("com.pipcamera")
                    || pkgName.contains("cm.du.go.battery")
                    || pkgName.equals("com.solo.cm.go.locker")) {
                continue;
            } else {
                k.setPackName(pkgName);
                try {
                    // The label comes from getApplicationInfo; only NameNotFoundException falls
                    // back to the package name here.
                    k.setAppName(pm.getApplicationInfo(pkgName, 0).loadLabel(pm).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    k.setAppName(pkgName);
                }
                if (tasks != null && tasks.size() > 0) {
                    boolean ishave = false;
                    for (SimpleProcessInfo simpleProcessInfo : tasks) {
                        if (simpleProcessInfo.getAppName().equals(k.getAppName())) {
                            ishave = true;
                            simpleProcessInfo.setMemSize(simpleProcessInfo.getMemSize() + mem);
                            break;
                        }
                    }
                    if (ishave) {
                        continue;
                    }
                }
                if (null != k) {
                    tasks.add(k);
                }
            }
        }


        return tasks;
    }

}
