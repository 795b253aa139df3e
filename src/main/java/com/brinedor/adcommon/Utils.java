package com.brinedor.adcommon;

import android.content.Context;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Utils {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Returns the asset's text as UTF-8, or null when it cannot be read.
     */
    public static String getStringFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readAll(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * An ad counts as expired once more than cacheTime ms have passed since it loaded. The load
     * time is the one AdManager writes under KEY_RETAINED_TIME_PREFIX + id; an ad that never
     * loaded has none and is not expired.
     */
    public static boolean isExpiredAd(Context context, String id, long cacheTime) {
        long loadTime = SharedPreferencesUitl.getUserDefaultLong(context, Constants.KEY_RETAINED_TIME_PREFIX + id, 0L);
        return loadTime > 0 && System.currentTimeMillis() - loadTime > cacheTime;
    }

    public static boolean isFaceBookInstalled(Context context) {
        return ScreenUtils2.isAppInstalled(context, FACEBOOK_PACKAGE);
    }

    /**
     * True for a non-empty string of the digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
