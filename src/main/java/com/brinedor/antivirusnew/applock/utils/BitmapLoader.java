package com.brinedor.antivirusnew.applock.utils;

import android.graphics.Bitmap;

import com.brinedor.antivirusnew.utils.BitmapDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads and deletes the picture files the app lock keeps (intruder photos).
 */
public class BitmapLoader {

    private static final int MAX_SIDE = 480;

    /**
     * The picture decoded at about 480 px a side; null when the file is missing or unreadable.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream bounds = null;
        InputStream pixels = null;
        try {
            bounds = new FileInputStream(path);
            pixels = new FileInputStream(path);
            return BitmapDecoder.decodeSampledBitmap(bounds, pixels, MAX_SIDE, MAX_SIDE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(bounds);
            close(pixels);
        }
    }

    public static boolean deleteBitmap(String path) {
        return path != null && new File(path).delete();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
