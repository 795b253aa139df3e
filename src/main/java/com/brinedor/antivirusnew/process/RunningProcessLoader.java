/*
 * Lists running apps as ProcessInfo entries, choosing a source by API level: running services from
 * API 24, the AndroidProcesses library's process list on API 21 to 23, and ActivityManager's
 * running app processes below that. Each path derives a package name from the process name, drops
 * whitelisted packages, processes under 1 MiB of private dirty memory and names matching a fixed
 * exclusion list, then fills in label and icon. Entries sharing a label are merged by summing
 * memory, and every entry starts checked. All three take the AntivirusApplication class lock also
 * used by InstalledAppLoader, though loadAndroidAppProcesses holds it only while fetching the
 * process list.
 */
package com.brinedor.antivirusnew.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.security.R;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessLoader {

    /**
     * Each branch builds a fresh list and returns it empty, not null, when nothing qualifies.
     */
    public static List<ProcessInfo> loadProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return loadRunningServices(context);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return loadAndroidAppProcesses(context);
            } else {
                return loadRunningAppProcesses(context);
            }
        }
    }

    public static List<ProcessInfo> loadRunningServices(Context context) { // 服务种名字字符串相同的进程不会重复显示
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Package names that created an entry; later services from the same package are skipped
        // before any memory query, so only one service process per package counts toward its size.
        // A package merged into another entry by label is not recorded here.
        List<String> packNames = new ArrayList<String>();
        synchronized (AntivirusApplication.class) {
            PackageManager pm = context.getPackageManager();
            WhiteProcessManager whiteProcessDao = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
            // At most 200 services are returned.
            List<ActivityManager.RunningServiceInfo> progressInfos = activityManager.getRunningServices(200);
            List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
            List<String> packages = whiteProcessDao.getPackageNames();
            if (progressInfos != null && progressInfos.size() > 0) {
                for (ActivityManager.RunningServiceInfo progressInfo : progressInfos) {
                    ProcessInfo mProcessInfo = new ProcessInfo();
                    if (progressInfo.pid == 0) {
                    }
                    String packName;
                    // A process name like "com.example:remote" gives package "com.example"; names
                    // without a colon are used as they are.
                    if (progressInfo.process.contains(":")) {
                        packName = progressInfo.process.split(":")[0];
                    } else {
                        packName = progressInfo.process;
                    }
                    if (packNames.contains(packName)) {
                        continue;
                    }
                    mProcessInfo.setChecked(true);
                    // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes;
                    // the cutoff below is 1,048,576 bytes, so a process at 800 KB (819,200 bytes)
                    // is skipped.
                    long memsize = activityManager.getProcessMemoryInfo(new int[]{progressInfo.pid})[0].getTotalPrivateDirty() * 1024;
                    if (memsize < 1024 * 1024) {
                        continue;
                    }
                    mProcessInfo.setMemSize(memsize);
                    // A null or empty whitelist keeps every package.
                    if (packages != null && packages.size() > 0) {
                        if (packName != null && packages.contains(packName)) {
                            continue;
                        }
                    }
                    // Substring matches drop any name containing these fragments, including this
                    // app's own package name; this path also drops "system" and one more name
                    // compared case-insensitively, which the other two paths do not.
                    if (packName.contains("com.android") || packName.contains("cm.security") || packName.contains("android")
                            || packName.contains("launcher") || packName.contains("brinedor") || packName.contains("input")
                            || packName.contains("home") || packName.contains(AntivirusApplication.getInstance().getPackageName()) || packName.contains("com.wantu")
                            || packName.contains("com.pipcamera")
                            || packName.contains("cm.du.go.battery")
                            || packName.equals("com.solo.cm.go.locker")
                            || packName.equalsIgnoreCase("system")
                            || packName.equalsIgnoreCase("com.qualcomm.qcrilmsgtunnel")) {
                        continue;
                    }
                    mProcessInfo.setPackName(packName);
                    try {
                        PackageInfo info = pm.getPackageInfo(packName, 0);
                        Drawable icon = info.applicationInfo.loadIcon(pm);
                        String appName = info.applicationInfo.loadLabel(pm).toString();
                        mProcessInfo.setAppIcon(icon);
                        mProcessInfo.setAppName(appName);
                    } catch (Exception e) {
                        // When the package cannot be looked up, its name becomes the label and
                        // this app's launcher icon is used.
                        mProcessInfo.setAppName(packName);
                        mProcessInfo.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
                    }
                    // 同一个app内存相加
                    boolean notExist = true;
                    // Merging is by label, not package: if an entry of 10 MB exists and another
                    // package with the same label reports 5 MB, the first entry becomes 15 MB and
                    // the second is not added.
                    if (processInfos != null && processInfos.size() > 0) {
                        for (ProcessInfo processInfo : processInfos) {

                            if (processInfo.getAppName().equals(mProcessInfo.getAppName())) {
                                processInfo.setMemSize(memsize + processInfo.getMemSize());
                                notExist = false;
                                break;
                            }
                        }
                    }
                    if (notExist) {
                        // The first process seen for a label keeps its package name and icon.
                        processInfos.add(mProcessInfo);
                        packNames.add(mProcessInfo.getPackName());
                    }
                }
            }
            return processInfos;
        }
    }

    /**
     * Each running app process is a candidate, so several processes of one package add up through
     * the label merge below.
     */
    public static List<ProcessInfo> loadRunningAppProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        synchronized (AntivirusApplication.class) {
            PackageManager pm = context.getPackageManager();
            WhiteProcessManager whiteProcessDao = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
            List<ActivityManager.RunningAppProcessInfo> progressInfos = activityManager.getRunningAppProcesses();
            List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
            List<String> packages = whiteProcessDao.getPackageNames();

            if (progressInfos != null && progressInfos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo progressInfo : progressInfos) {

                    ProcessInfo mProcessInfo = new ProcessInfo();
                    // 全选 不进行单选
                    String processName = progressInfo.processName;
                    mProcessInfo.setChecked(true);

                    // Memory is read before the package name is derived, so every listed process
                    // is queried, including ones later dropped by the whitelist or exclusion list.
                    long memsize = activityManager.getProcessMemoryInfo(new int[]{progressInfo.pid})[0].getTotalPrivateDirty() * 1024;
                    if (memsize < 1024 * 1024) { // 内存<1M 不添加
                        continue;
                    }

                    mProcessInfo.setMemSize(memsize); // 单位字节

                    String packName;
                    if (processName.contains(":")) {
                        packName = processName.split(":")[0];
                    } else {
                        packName = processName;
                    }
                    if (packages != null && packages.size() > 0) {
                        if (packName != null && packages.contains(packName)) {
                            continue;
                        }
                    }

                    // Same exclusion list as loadAndroidAppProcesses; the services path adds two
                    // more names.
                    if (packName.contains("com.android") || packName.contains("cm.security") || packName.contains("android")
                            || packName.contains("launcher") || packName.contains("brinedor") || packName.contains("input")
                            || packName.contains("home") || packName.contains(AntivirusApplication.getInstance().getPackageName()) || packName.contains("com.wantu")
                            || packName.contains("com.pipcamera")
                            || packName.contains("cm.du.go.battery")
                            || packName.equals("com.solo.cm.go.locker")) {
                        continue;
                    }

                    mProcessInfo.setPackName(packName);
                    try {
                        PackageInfo info = pm.getPackageInfo(packName, 0);
                        Drawable icon = info.applicationInfo.loadIcon(pm);
                        String appName = info.applicationInfo.loadLabel(pm).toString();
                        mProcessInfo.setAppIcon(icon);
                        mProcessInfo.setAppName(appName);
                    } catch (Exception e) {
                        mProcessInfo.setAppName(packName);
                        mProcessInfo.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
                    }
                    // 同一个app内存相加
                    boolean notExist = true;
                    // For example "com.example" at 12 MB and "com.example:push" at 3 MB become one
                    // 15 MB entry with the label of com.example.
                    if (processInfos != null && processInfos.size() > 0) {
                        for (ProcessInfo processInfo : processInfos) {

                            if (processInfo.getAppName().equals(mProcessInfo.getAppName())) {
                                processInfo.setMemSize(processInfo.getMemSize() + memsize);
                                notExist = false;
                                break;
                            }
                        }
                    }
                    if (notExist) {
                        processInfos.add(mProcessInfo);
                    }
                }
            }
            return processInfos;
        }
    }

    /**
     * The whitelist is read before taking the lock, and only the PackageManager fetch and the
     * process listing run under it.
     */
    public static List<ProcessInfo> loadAndroidAppProcesses(Context context) {
        WhiteProcessManager whiteProcessDao = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
        List<String> packages = whiteProcessDao.getPackageNames();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AndroidAppProcess> progressInfos;
        PackageManager pm;

        synchronized (AntivirusApplication.class) {
            pm = context.getPackageManager();
            progressInfos = AndroidProcesses.getRunningAppProcesses();
        }

        List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();

        for (AndroidAppProcess progressInfo : progressInfos) {
            ProcessInfo mProcessInfo = new ProcessInfo();
            String processName = progressInfo.name;
            mProcessInfo.setChecked(true);

            // The 1024L literal makes the multiplication happen in long arithmetic.
            long memsize = activityManager.getProcessMemoryInfo(new int[]{progressInfo.pid})[0].getTotalPrivateDirty() * 1024L;
            if (memsize < 1024 * 1024) {
                continue;
            }
            mProcessInfo.setMemSize(memsize);

            String packName;
            if (processName.contains(":")) {
                packName = processName.split(":")[0];
            } else {
                packName = processName;
            }
            if (packages != null && packages.size() > 0) {
                if (packName != null && packages.contains(packName)) {
                    continue;
                }
            }
            if (packName.contains("com.android") || packName.contains("cm.security") || packName.contains("android")
                    || packName.contains("launcher") || packName.contains("brinedor") || packName.contains("input")
                    || packName.contains("home") || packName.contains(AntivirusApplication.getInstance().getPackageName()) || packName.contains("com.wantu")
                    || packName.contains("com.pipcamera")
                    || packName.contains("cm.du.go.battery")
                    || packName.equals("com.solo.cm.go.locker")) {
                continue;
            }
            
            mProcessInfo.setPackName(packName);
            try {
                // Only NameNotFoundException falls back to the package name as label; other
                // failures are not caught here.
                ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);
                Drawable icon = appInfo.loadIcon(pm);
                String appName = appInfo.loadLabel(pm).toString();
                mProcessInfo.setAppIcon(icon);
                mProcessInfo.setAppName(appName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                mProcessInfo.setAppName(packName);
                Drawable drawable = null;
                // If the launcher drawable cannot be loaded either, the entry keeps a null icon.
                try {
                    drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mProcessInfo.setAppIcon(drawable);
            }

            // Same label-based merge as the other two paths.
            boolean notExist = true;
            if (processInfos != null && processInfos.size() > 0) {
                for (ProcessInfo processInfo : processInfos) {

                    if (processInfo.getAppName().equals(mProcessInfo.getAppName())) {
                        processInfo.setMemSize(processInfo.getMemSize() + memsize);
                        notExist = false;
                        break;
                    }
                }
            }
            if (notExist) {
                if (mProcessInfo != null) {
                    processInfos.add(mProcessInfo);
                }
            }

        }
        return processInfos;
    }

}
