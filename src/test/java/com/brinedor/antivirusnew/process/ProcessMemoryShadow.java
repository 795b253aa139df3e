package com.brinedor.antivirusnew.process;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Test shadow (set for every test in robolectric.properties): getProcessMemoryInfo gives each pid
 * the private dirty kilobytes a test put in {@link #privateDirtyKb}, and 0 for any other pid.
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {

    public static final Map<Integer, Integer> privateDirtyKb = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = privateDirtyKb.get(pids[i]);
            infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
        }
        return infos;
    }
}
