/*
 * Sets up the process once: keeps itself in the static instance, sets DaConfig's files directory,
 * starts the crash handler and initialises the virus engine. It then starts the ad configuration
 * fetch and the ad SDK with a main-thread Handler. The static flags are process-wide state for
 * other code.
 */
package com.brinedor.antivirusnew;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.crash.CrashHandler;
import com.brinedor.adcommon.AdManager;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.cyroza.engine.AVLEngine;
import com.talbenix.sdk.TalbenixAdSDK;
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
        // The versions are seeded only when the engine started and nothing is stored yet; after
        // that, AVLUpdateActivity rewrites them.
        if (engineInitialized && PrefUtils.getString(PrefKeys.virusPresentVersions, null) == null) {
            PrefUtils.putString(PrefKeys.virusPresentVersions, AVLEngine.GetVirusDatabaseVersion() + " & " + AVLEngine.GetEngineVersion());
        }
        antivirusInitialized = engineInitialized;
        AdManager.instance(this).fetchAdConfigInfo();
        TalbenixAdSDK.init(this, new Handler(Looper.getMainLooper()));
    }
}
