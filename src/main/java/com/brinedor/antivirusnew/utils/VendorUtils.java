/*
 * Launches MIUI security-center screens for this package by explicit component name. Every launch
 * goes through start, which swaps in the app's system details page when the vendor screen cannot
 * be found.
 */
package com.brinedor.antivirusnew.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens vendor (MIUI) permission screens for this app, or the app's system settings page where
 * the vendor screen is missing.
 */
public class VendorUtils {

    /**
     * MIUI's permission editor, where the floating-window permission is granted.
     */
    public static void openXiaomiPermissionSettings(View view) {
        // The View serves only as a source of a Context.
        Context context = view.getContext();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Explicit component plus the vendor action. extra_pkgname selects this package in the
        // editor.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        start(context, intent);
    }

    public static void openBootStart(Context context) {
        Intent intent = new Intent();
        // MIUI's autostart manager, where the app may be allowed to start on boot.
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        start(context, intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers may pass a non-activity Context. Only
     * ActivityNotFoundException leads to the fallback, and a failing fallback is not caught.
     */
    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // package: URI opens this app's page in the standard settings app.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
