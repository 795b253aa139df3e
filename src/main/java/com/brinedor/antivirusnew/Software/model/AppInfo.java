package com.brinedor.antivirusnew.Software.model;

import android.graphics.drawable.Drawable;

/**
 * One app of the software manager: an installed package (AppInfoLoader) or an APK file on
 * storage (PackageManagerFragment). Sizes are in bytes; appSize is code plus data.
 */
public class AppInfo {
    private String packName;
    private String appName;
    private long appSize;
    private long codeSize;
    private long dataSize;
    private String version;
    /**
     * Install date as shown in the lists and the details dialog.
     */
    private String showtimeApp;
    /**
     * Whether the manifest lets the app live on external storage.
     */
    private boolean installLocation;
    /**
     * The manifest's install location, or 456 when the app already sits on external storage.
     */
    private int installLocationis;
    /**
     * The APK file: the installed package's source file, or the file found on storage.
     */
    private String path;
    private Drawable appIcon;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getShowtimeApp() {
        return showtimeApp;
    }

    public void setShowtimeApp(String showtimeApp) {
        this.showtimeApp = showtimeApp;
    }

    public boolean isInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(boolean installLocation) {
        this.installLocation = installLocation;
    }

    public int getInstallLocationis() {
        return installLocationis;
    }

    public void setInstallLocationis(int installLocationis) {
        this.installLocationis = installLocationis;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
