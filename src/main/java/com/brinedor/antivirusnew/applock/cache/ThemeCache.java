package com.brinedor.antivirusnew.applock.cache;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The online theme lists, kept in the app's cache folder for a given number of seconds. Each
 * entry is one file: its expiry time (ms), a newline, then the JSON.
 */
public class ThemeCache {

    private static ThemeCache instance;

    private final File folder;

    private ThemeCache(Context context) {
        folder = new File(context.getApplicationContext().getCacheDir(), "ThemeCache");
    }

    public static synchronized ThemeCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeCache(context);
        }
        return instance;
    }

    /**
     * Keeps the JSON under key for the given seconds.
     */
    public synchronized void put(String key, JSONObject value, int seconds) {
        folder.mkdirs();
        long expiry = System.currentTimeMillis() + seconds * 1000L;
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, key));
            out.write((expiry + "\n" + value.toString()).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The JSON kept under key, or null when there is none, it expired (the entry is then
     * removed) or it can't be read.
     */
    public synchronized JSONObject getAsJSONObject(String key) {
        File file = new File(folder, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String text = new String(data, 0, read, "UTF-8");
            int newline = text.indexOf('\n');
            long expiry = Long.parseLong(text.substring(0, newline));
            if (System.currentTimeMillis() > expiry) {
                close(in);
                in = null;
                file.delete();
                return null;
            }
            return new JSONObject(text.substring(newline + 1));
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        return new File(folder, key).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
