package com.mobvista.msdk.out;

/**
 * Stand-in for the MobVista SDK (not available): the preload result.
 */
public interface PreloadListener {
    void onPreloadSucceed();

    void onPreloadFaild(String message);
}
