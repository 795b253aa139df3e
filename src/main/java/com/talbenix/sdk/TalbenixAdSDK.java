package com.talbenix.sdk;

import android.content.Context;
import android.os.Handler;

import com.talbenix.sdk.internal.util.SdkState;

/**
 * The SDK's context and the handler that background results are posted to. init runs once at
 * the app's start; before it, loads read no settings and background results are dropped.
 */
public class TalbenixAdSDK {

    private static final TalbenixAdSDK INSTANCE = new TalbenixAdSDK();

    public static Handler mHandler;

    private Context context;

    public static TalbenixAdSDK getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, Handler handler) {
        INSTANCE.context = context.getApplicationContext();
        SdkState.packageName = context.getPackageName();
        mHandler = handler;
    }

    public Context getContext() {
        return context;
    }
}
