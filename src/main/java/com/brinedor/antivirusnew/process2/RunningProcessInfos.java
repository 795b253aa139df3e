/*
 * Builds BatteryInfo entries for running apps, each with a package name, icon, label, pid and CPU
 * time read from /proc/<pid>/stat. getRunningProcessInfos picks the source by API level: running
 * services on N and later, the AndroidProcesses library from Lollipop up to N, and ActivityManager
 * running app processes below Lollipop. Each source fills entries the same way. When the icon
 * lookup gives null it falls back to the launcher icon, and when the label is empty it falls back
 * to the process name. The listing calls lock on the AntivirusApplication class.
 */
package com.brinedor.antivirusnew.process2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.model.BatteryInfo;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class RunningProcessInfos {
    public static List<BatteryInfo> getRunningProcessInfos(Context context) {
        List<BatteryInfo> infos;
        // For example, API 24 goes to the services path, API 23 to the library path and API 19 to
        // the app-process path.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infos = getRunningServiceInfos(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infos = getAndroidAppProcessInfos(context);
        } else {
            infos = getRunningAppProcessInfos(context);
        }
        return infos;
    }
    
    public static List<BatteryInfo> getRunningServiceInfos(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> bPrcNameList = new ArrayList<String>();
        List<BatteryInfo> batteryInfos = new ArrayList<BatteryInfo>();
        // Locks the same class monitor as RunningProcessNames.getRunningServiceNames, so the two
        // listings do not run at the same time.
        synchronized (AntivirusApplication.class) {
            // Asks for at most 200 running services; any beyond that are not seen.
            List<ActivityManager.RunningServiceInfo> prcLst = activityManager.getRunningServices(200);
            if (prcLst != null && prcLst.size() > 0)
            {
                for (ActivityManager.RunningServiceInfo info : prcLst) {
                    try {
                        String processName =  info.process;
                        // Drops a ":suffix", so "com.example.app:remote" becomes
                        // "com.example.app", and several services of one app then map to the same
                        // package.
                        if (processName.contains(":")) {
                            processName = info.process.split(":")[0];
                        }
                        // Only the first service seen for each package is kept, so its pid and CPU
                        // time stand for the whole app.
                        if (!bPrcNameList.contains(processName))
                        {
                            BatteryInfo bi = new BatteryInfo();
                            bi.pkgName = processName;
                            bi.icon = ScreenUtils2.getAppIcon(context,processName);
                            if (bi.icon == null)
                            {
                                bi.icon = context.getResources().getDrawable(R.drawable.ic_launcher);
                            }
                            bi.name = ScreenUtils2.getAppName(context,processName);
                            if (TextUtils.isEmpty(bi.name)) {
                                bi.name=processName;
                            }
                            bi.pid = info.pid;
                            bi.processTime = readProcessCpuTime(info.pid);
                            batteryInfos.add(bi);
                            bPrcNameList.add(processName);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return batteryInfos;
    }

    public static List<BatteryInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        synchronized (AntivirusApplication.class) {
            // There is no duplicate check on this path, so two processes of one app give two
            // entries with the same pkgName and different pids.
            List<ActivityManager.RunningAppProcessInfo> prcLst = activityManager.getRunningAppProcesses();
            List<BatteryInfo> batteryInfos = new ArrayList<BatteryInfo>();

            if (prcLst != null && prcLst.size() > 0)
            {
                for (ActivityManager.RunningAppProcessInfo info : prcLst) {
                    try {
                        String processName =  info.processName;
                        if (processName.contains(":")) {
                            processName = info.processName.split(":")[0];
                        }
                        BatteryInfo bi = new BatteryInfo();
                        bi.pkgName = processName;
                        bi.icon = ScreenUtils2.getAppIcon(context,processName);
                        if (bi.icon == null)
                        {
                            bi.icon = context.getResources().getDrawable(R.drawable.ic_launcher);
                        }
                        bi.name = ScreenUtils2.getAppName(context,processName);
                        if (TextUtils.isEmpty(bi.name)) {
                            bi.name=processName;
                        }
                        bi.pid = info.pid;
                        bi.processTime = readProcessCpuTime(info.pid);
                        batteryInfos.add(bi);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return batteryInfos;
        }
    }

    public static List<BatteryInfo> getAndroidAppProcessInfos(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AndroidAppProcess> processNames;
        synchronized (AntivirusApplication.class) {
            context.getPackageManager();
            // Only the fetch runs under the class lock; the entries are built after the lock is
            // released.
            processNames = AndroidProcesses.getRunningAppProcesses();
        }

        List<BatteryInfo> batteryInfos = new ArrayList<BatteryInfo>();

        for (AndroidAppProcess info : processNames) {
            try {
                // The library's name is used as is, with no ":" stripping and no de-duplication,
                // so each process gets its own entry.
                String processName =  info.name;
                BatteryInfo bi = new BatteryInfo();
                bi.pkgName = processName;
                bi.icon = ScreenUtils2.getAppIcon(context,processName);
                if (bi.icon == null)
                {
                    bi.icon = context.getResources().getDrawable(R.drawable.ic_launcher);
                }
                bi.name = ScreenUtils2.getAppName(context,processName);
                if (TextUtils.isEmpty(bi.name)) {
                    bi.name=processName;
                }
                bi.pid = info.pid;
                bi.processTime = readProcessCpuTime(info.pid);
                batteryInfos.add(bi);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return batteryInfos;
    }

    /**
     * Returns the sum of utime, stime, cutime and cstime from the process's stat file, in clock
     * ticks. It returns 0 if the file cannot be read or holds fewer than 17 space-separated
     * fields.
     */
    private static long readProcessCpuTime(int pid) {
        FileInputStream in = null;
        long processTime = 0;
        String procStatStr = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/stat");
            // Reads in 1 KiB chunks until end of file, so a longer stat line is still read in
            // full.
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                outputSteam.write(buffer, 0, len);
            }
            procStatStr = outputSteam.toString();
            outputSteam.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (procStatStr != null) {
            // Indices count from the pid at index 0, so positions 13 to 16 hold the four time
            // fields. These positions only hold while the parenthesised command name contains no
            // space.
            String[] procStats = procStatStr.split(" ");
            if (procStats != null && procStats.length >= 17) {
                long uTime = parseLong(procStats[13]);
                long sTime = parseLong(procStats[14]);
                long cuTime = parseLong(procStats[15]);
                long csTime = parseLong(procStats[16]);
                // For example, fields 120, 45, 0 and 3 give 168 ticks.
                processTime = uTime + sTime + cuTime + csTime;
            }
        }
        return processTime;
    }

    /**
     * Returns 0 for text that does not parse, so one bad field adds nothing to the sum instead of
     * discarding the whole reading.
     */
    private static long parseLong(String value) {
        long ret = 0;
        try {
            ret = Long.parseLong(value);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }
}
