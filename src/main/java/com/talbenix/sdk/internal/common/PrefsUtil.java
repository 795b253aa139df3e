/*
 * Typed get and put wrappers over one private SharedPreferences file, plus conversion of Facebook
 * NativeAd objects into the SDK's AD model. Every accessor goes through prefs(), so a null context
 * turns a read into its default and a write into nothing.
 */
package com.talbenix.sdk.internal.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.NativeAd;
import com.talbenix.sdk.AD;
import com.talbenix.sdk.internal.model.AdSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings file, and Facebook ads turned into AD. With no context (the SDK not
 * initialised, or a context released) reads give the default and writes do nothing.
 */
public final class PrefsUtil {

    private static final String NAME = "talbenix_sdk";

    /**
     * Returns null instead of failing on a null context, and each caller checks for it.
     */
    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            // apply changes the in-memory settings at once and writes to disk later, so a read
            // straight after sees the new value but a process killed meanwhile may lose it.
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Icon and cover URLs are null when Facebook gave no image; package and click URL are always
     * null, so these ads carry no URL for a click to open.
     */
    public static AD toAd(NativeAd ad) {
        return new AD(AdSource.FACEBOOK, ad.getId(), ad.getAdTitle(), ad.getAdBody(),
                ad.getAdIcon() != null ? ad.getAdIcon().getUrl() : null,
                ad.getAdCoverImage() != null ? ad.getAdCoverImage().getUrl() : null, null, null);
    }

    /**
     * A null list gives an empty list; otherwise there is one AD per NativeAd, in the same order.
     */
    public static List<AD> toAdList(List<NativeAd> ads) {
        List<AD> list = new ArrayList<>();
        if (ads != null) {
            for (NativeAd ad : ads) {
                list.add(toAd(ad));
            }
        }
        return list;
    }
}
