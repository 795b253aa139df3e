package com.brinedor.antivirusnew;

import android.app.Application;

import app.crash.CrashHandler;
import com.cyroza.engine.AVLEngine;
import da.DaConfig;

public class AntivirusApplication extends Application {

    public static AntivirusApplication instance;

    public static boolean antivirusInitialized;
    public static boolean engineInitialized;
    public static boolean appLockActive;
    public static boolean isAppActive;
    public static boolean isLockVerified;

    public static AntivirusApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaConfig.filesDir = getFilesDir().getPath();
        CrashHandler.getInstance();
        engineInitialized = AVLEngine.init(this);
        antivirusInitialized = engineInitialized;
    }
}
