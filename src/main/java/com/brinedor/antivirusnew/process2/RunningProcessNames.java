/*
 * Returns the package names of running apps, leaving out any name that matches a fixed list of
 * system, launcher, input, own-app and other substrings. Process names have their ":suffix"
 * removed, and each package is listed once, in the order first seen. getRunningProcessNames picks
 * the source by API level, as RunningProcessInfos does: running services on N and later, the
 * AndroidProcesses library from Lollipop up to N, and ActivityManager running app processes below
 * Lollipop. Only the services path takes the AntivirusApplication class lock.
 */
package com.brinedor.antivirusnew.process2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessNames {
    public static List<String> getRunningProcessNames(Context context) {

        List<String> ProcessNames;
        
        // For example, API 24 uses services, API 22 uses the library and API 19 uses running app
        // processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ProcessNames = getRunningServiceNames(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProcessNames = getAndroidAppProcessNames(context);
        } else {
            ProcessNames = getRunningAppProcessNames(context);
        }

        return ProcessNames;
    }
    
    public static List<String> getRunningServiceNames(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> bPrcNameList = new ArrayList<String>();


        // Shares this class monitor with RunningProcessInfos, so the two service listings do not
        // overlap.
        synchronized (AntivirusApplication.class) {
            context.getPackageManager();
            // At most 200 running services are examined.
            List<ActivityManager.RunningServiceInfo> prcLst = activityManager.getRunningServices(200);

            if (prcLst != null && prcLst.size() > 0)
            {
                for (ActivityManager.RunningServiceInfo info : prcLst) {
                    if (info.pid == 0)
                    {
                    }

                    String processName =  info.process;
                    if (processName.contains(":")) {
                        // "com.example.app:remote" becomes "com.example.app", so an app's separate
                        // processes share one name.
                        processName = info.process.split(":")[0];
                    }

                    // These are substring tests, so broad words remove more than single apps:
                    // "com.example.homework" is dropped because it contains "home", and "android"
                    // alone covers every "com.android" name. Only this path also drops "system"
                    // and the qcrilmsgtunnel name, both matched exactly and ignoring case. The
                    // list check keeps each package once.
                    if (!bPrcNameList.contains(processName)
                            && (!processName.contains("com.android"))
                            && (!processName.contains("cm.security"))
                            && (!processName.contains("android"))
                            && (!processName.contains("launcher"))
                            && (!processName.contains("brinedor"))
                            && (!processName.contains("input"))
                            && (!processName.contains("home"))
                            && (!processName.contains(AntivirusApplication.getInstance().getPackageName()))
                            && (!processName.contains("com.wantu"))
                            && (!processName.contains("com.pipcamera"))
                            && (!processName.contains("cm.du.go.battery"))
                            && !processName.equals("com.solo.cm.go.locker")
                            && !processName.equalsIgnoreCase("system")
                            && !processName.equalsIgnoreCase("com.qualcomm.qcrilmsgtunnel"))
                    {
                           bPrcNameList.add(processName);
                    }
                                               
                }
            }

        }
        return bPrcNameList;
    }

    public static List<String> getRunningAppProcessNames(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        context.getPackageManager();
        // Runs without the class lock, unlike getRunningServiceNames.
        List<ActivityManager.RunningAppProcessInfo> prcLst = activityManager.getRunningAppProcesses();

        List<String> backgroundList = new ArrayList<String>();
        for (ActivityManager.RunningAppProcessInfo ai : prcLst) {
            String processName =  ai.processName;
            if (processName.contains(":")) {
                processName = ai.processName.split(":")[0];
            }

            // Same substring filter as the services path, but without the exact "system" and
            // qcrilmsgtunnel checks.
            if ((!processName.contains("com.android"))
                && (!processName.contains("cm.security"))
                && (!processName.contains("android"))
                && (!processName.contains("launcher"))
                && (!processName.contains("brinedor"))
                && (!processName.contains("input"))
                && (!processName.contains("home"))
                && (!processName.contains(AntivirusApplication.getInstance().getPackageName()))
                && (!processName.contains("com.wantu"))
                && (!processName.contains("com.pipcamera"))
                && (!processName.contains("cm.du.go.battery"))
                && !processName.equals("com.solo.cm.go.locker"))
            {

                //去掉N个重复的进程
                boolean duplication = false;
                // A linear scan over the names kept so far: a match marks the name as a duplicate,
                // so only the first occurrence is added. The work grows with the square of the
                // process count.
                if (backgroundList != null && backgroundList.size() > 0)
                {
                    for(String appName : backgroundList)
                    {
                        if (appName.equals(processName))
                        {
                            duplication = true;
                            break;
                        }
                    }
                }

                if (!duplication)
                {
                    String pckName = processName;
                    backgroundList.add(pckName);
                }

            }
        }
        return backgroundList;
    }

    public static List<String> getAndroidAppProcessNames(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        context.getPackageManager();
        // The library reads the process list here without the class lock.
        List<AndroidAppProcess> processNames = AndroidProcesses.getRunningAppProcesses();

        List<String> backgroundList = new ArrayList<String>();
        for (AndroidAppProcess ai : processNames) {
            String processName =  ai.name;
            if (processName.contains(":")) {
                // Unlike RunningProcessInfos.getAndroidAppProcessInfos, this path removes the
                // ":suffix" before filtering, so an app's secondary processes fold into one name.
                processName = ai.name.split(":")[0];
            }

            if ((!processName.contains("com.android"))
                && (!processName.contains("cm.security"))
                && (!processName.contains("android"))
                && (!processName.contains("launcher"))
                && (!processName.contains("brinedor"))
                && (!processName.contains("input"))
                && (!processName.contains("home"))
                && (!processName.contains(AntivirusApplication.getInstance().getPackageName()))
                && (!processName.contains("com.wantu"))
                && (!processName.contains("com.pipcamera"))
                && (!processName.contains("cm.du.go.battery"))
                && !processName.equals("com.solo.cm.go.locker"))
            {

                //去掉N个重复的进程
                boolean duplication = false;
                // Same first-seen de-duplication as in getRunningAppProcessNames.
                if (backgroundList != null && backgroundList.size() > 0)
                {
                    for(String appName : backgroundList)
                    {
                        if (appName.equals(processName))
                        {
                            duplication = true;
                            break;
                        }
                    }
                }

                if (!duplication)
                {
                    String pckName = processName;
                    backgroundList.add(pckName);
                }

            }
        }
        return backgroundList;
    }
}
