package com.brinedor.antivirusnew;

import android.app.Application;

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
    }
}
