package com.brinedor.antivirusnew.junkclean;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Sizes of files and folders, their display as number and unit ("12.34MB"), and deletion.
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes held by a file, or by every file under a folder. A missing path gives 0.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * The power of 1024 that formatSize shows a size in: 0 for bytes, 1 for KB, 2 for MB, ...
     */
    private static int unitIndex(long size) {
        int index = 0;
        double value = size;
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    /**
     * The number formatSize shows, without its unit: 1572864 gives 1.5 (MB).
     */
    public static float sizeValue(long size) {
        return (float) (size / Math.pow(1024, unitIndex(size)));
    }

    /**
     * Two decimals and the unit, no space: 1572864 gives "1.50MB", 100 gives "100.00B".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(size / Math.pow(1024, unitIndex(size))) + UNITS[unitIndex(size)];
    }

    /**
     * Deletes a file, or a folder with all it holds. True when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
