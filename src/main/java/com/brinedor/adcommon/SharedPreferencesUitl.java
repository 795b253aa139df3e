/*
 * Typed get and set helpers over one private preferences file. Each setter writes with apply, so
 * the disk write happens in the background while reads in the same process already see the new
 * value.
 */
package com.brinedor.adcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the ad preferences file, Constants.AD_SHAREDPREFERENCES_NAME.
 */
public class SharedPreferencesUitl {

    /**
     * Android caches the SharedPreferences instance per file name, so looking it up on every call
     * does not reread the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.AD_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setSharedPreferencesString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getSharedPreferencesInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setSharedPreferencesInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static long getUserDefaultLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setUserDefaultLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
