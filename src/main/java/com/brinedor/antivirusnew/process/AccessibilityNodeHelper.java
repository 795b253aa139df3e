/*
 * Locates views in another app's accessibility node tree, either by a list of candidate view ids
 * or by text read from that app's own string resources. Text lookup first resolves a resource name
 * to the string the target app would show in the current locale, then searches the tree for that
 * text. Each finder returns the first non-empty match list, or null when nothing matched or the
 * lookup could not run.
 */
package com.brinedor.antivirusnew.process;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public class AccessibilityNodeHelper {

    private static String logTag = "AccessibilityServiceUtils";

    /**
     * Returns the named string resource of packageName, or null when the package is not installed
     * or has no such string; getIdentifier yields 0 for an unknown name, getString(0) then throws,
     * and the empty catch leaves str null.
     */
    public static String getPackageString(Context context, String stringKey, String packageName) {
        String str = null;
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageContext != null) {
            Log.v(logTag, logTag + " packageContext is not null");
            try {
                Resources resources = packageContext.getResources();
                int clockPkgResId = resources.getIdentifier(stringKey, "string", packageName);
                str = resources.getString(clockPkgResId);
                if (str != null) {
                    Log.v(logTag, logTag + " str is " + str);
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    // Returns the nodes of the first id that matches any, or null
    @SuppressLint("NewApi")
    public static List<AccessibilityNodeInfo> findNodesByIds(Context context, AccessibilityNodeInfo info, String[] ids) {
        List<AccessibilityNodeInfo> nodes = null;

        // View-id lookup exists only from API 18, so older devices always get null here.
        if (Build.VERSION.SDK_INT < 18) {
            return nodes;
        }
        if (info != null) {
            // Ids are tried in array order, so a later id is used only when every earlier one
            // matched nothing.
            for (int i = 0; i < ids.length; i++) {
                nodes = info.findAccessibilityNodeInfosByViewId(ids[i]);
                if (nodes != null && nodes.size() > 0) {
                    return nodes;
                }
            }
            return null;
        }
        return nodes;
    }

    // Only the first key is looked up in the given package's strings
    public static List<AccessibilityNodeInfo> findNodesByText(Context context, AccessibilityNodeInfo info, String[] ids, String pkgName) {
        List<AccessibilityNodeInfo> nodes = null;
        if (ids.length > 0) {
            String uninstallString = AccessibilityNodeHelper.getPackageString(context, ids[0], pkgName);
            if (uninstallString != null) {
                nodes = info.findAccessibilityNodeInfosByText(uninstallString);
                if (nodes != null && nodes.size() > 0) {
                    return nodes;
                }
            }
            // A failed or empty text search is reported as null, never as an empty list.
            nodes = null;
        }
        return nodes;
    }
}
