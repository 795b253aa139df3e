package com.mobvista.msdk;

import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.out.PreloadListener;

import java.util.Map;

/**
 * Stand-in for the MobVista SDK (not available): a preload reports failure (no fill) on the main
 * looper to the "preload_result_listener" of its map, if it has one.
 */
public class MobVistaSDK {
    public void preload(Map<String, Object> properties) {
        final Object listener = properties.get("preload_result_listener");
        if (listener instanceof PreloadListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((PreloadListener) listener).onPreloadFaild("no fill");
                }
            });
        }
    }
}
