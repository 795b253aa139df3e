package com.salmon.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Salmon SDK's service (not available): does no work.
 */
public class MainService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
