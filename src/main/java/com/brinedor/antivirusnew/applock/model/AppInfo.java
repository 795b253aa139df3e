package com.brinedor.antivirusnew.applock.model;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in the app-lock lists: its package, label, whether it is chosen for locking,
 * and the index character its row is sorted and grouped by.
 */
public class AppInfo {

    private String packageName;
    private String appName;
    private boolean selectState;
    private Drawable appIcon;

    public String indexChar = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
