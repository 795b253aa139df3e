/*
 * Holds one shared image-display configuration that keeps pictures in both memory and disk caches.
 */
package com.brinedor.antivirusnew.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the theme screens show theme pictures through Universal Image Loader.
 */
public class DisplayOptions {

    private static DisplayImageOptions imageOptions;

    /**
     * Built on the first call and reused after that. Synchronization keeps concurrent first calls
     * from building it twice.
     */
    public static synchronized DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageOptions;
    }
}
