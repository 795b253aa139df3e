/*
 * Builds a ProcessInfo for every installed package that is not on the whitelist from
 * WhiteProcessManager, filling in its label and icon. The scan runs under the AntivirusApplication
 * class lock that RunningProcessLoader also takes, so the parts of those loaders that hold it
 * never run alongside this one.
 */
package com.brinedor.antivirusnew.process;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppLoader {

    public static List<ProcessInfo> loadInstalledApps(Context context) {
        synchronized (AntivirusApplication.class) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            List<ProcessInfo> processes = new ArrayList<ProcessInfo>();
            WhiteProcessManager whiteProcessDao = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
            List<String> packages = whiteProcessDao.getPackageNames();
            for (PackageInfo packageInfo : apps) {
                ProcessInfo processInfo = new ProcessInfo();
                String appPackName = packageInfo.packageName;
                // A null or empty whitelist skips the check, so every installed package is kept.
                if (packages != null && packages.size() > 0) {
                    if (packages.contains(appPackName)) {
                        continue;
                    }
                }
                processInfo.setPackName(appPackName);
                try {
                    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                    String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    processInfo.setAppIcon(icon);
                    processInfo.setAppName(appName);
                } catch (Exception e) {
                    processInfo.setAppName(appPackName);
                    processInfo.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
                }
                processes.add(processInfo);
            }
            return processes;
        }
    }

}
