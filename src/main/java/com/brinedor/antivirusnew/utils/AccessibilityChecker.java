/*
 * Reads two secure settings: the global accessibility switch, then the colon-separated list of
 * enabled services. It looks in that list for this package's MyAccessibilityService. Either
 * setting being off, absent or empty gives false.
 */
package com.brinedor.antivirusnew.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Tells whether the user has turned on this app's accessibility service in Settings.
 */
public class AccessibilityChecker {

    private static final String SERVICE_CLASS = "com.brinedor.antivirusnew.process.MyAccessibilityService";

    /**
     * True when accessibility is on and MyAccessibilityService is among the enabled services.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // An absent setting reads as 0, which counts as off.
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        // Pairs the running package name with the fixed class name, so the match holds for
        // whichever package this code is built into.
        ComponentName own = new ComponentName(context.getPackageName(), SERVICE_CLASS);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            // Each entry is a flattened "package/class" name. A malformed entry unflattens to
            // null, and equals(null) is false, so the loop skips it.
            ComponentName name = ComponentName.unflattenFromString(splitter.next());
            if (own.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
