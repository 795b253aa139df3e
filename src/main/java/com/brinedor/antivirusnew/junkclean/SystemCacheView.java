/*
 * Builds a row from view_system_cache that shows the total cache size from CacheCleanUtils,
 * formatted by FileSizeFormatter. refresh recomputes the size and runs once in the constructor; it
 * has to be called again to show the result of a clean. The clean button either starts the
 * accessibility service with the job code 2, or opens the accessibility settings and shows a tip
 * when the service is off.
 */
package com.brinedor.antivirusnew.junkclean;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinedor.antivirusnew.AccessTipActivity;
import com.brinedor.antivirusnew.utils.AccessibilityChecker;
import com.brinedor.security.R;

/**
 * Row for the apps' own caches on API 23 and up, which only Settings can clear. Its button has the
 * accessibility service clear each app's cache in Settings (accesstype 2) or, while the service is
 * off, opens the accessibility settings with a tip.
 */
public class SystemCacheView {

    /**
     * The service is named by a string; setClassName with a Context pairs it with the app's own
     * package.
     */
    private static final String SERVICE_CLASS = "com.brinedor.antivirusnew.process.MyAccessibilityService";

    private final Context context;
    private final CacheCleanUtils cleanUtils;
    private final View rootView;
    private final TextView sizeText;

    public SystemCacheView(Context context, CacheCleanUtils cleanUtils) {
        this.context = context;
        this.cleanUtils = cleanUtils;
        // Inflated with no parent, so the caller must add getRootview to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_system_cache, null);
        sizeText = (TextView) rootView.findViewById(R.id.tv_system_cache_size);
        rootView.findViewById(R.id.bt_system_cache_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSystemCache();
            }
        });
        refresh();
    }

    public View getRootview() {
        return rootView;
    }

    public void refresh() {
        // For example, a total of 1572864 bytes shows as "1.50MB".
        sizeText.setText(FileSizeFormatter.formatSize(cleanUtils.getTotalCacheSize()));
    }

    private void cleanSystemCache() {
        if (AccessibilityChecker.isAccessibilityEnabled(context)) {
            Intent intent = new Intent();
            intent.setClassName(context, SERVICE_CLASS);
            // Tells the service which job to run.
            intent.putExtra("accesstype", 2);
            context.startService(intent);
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NEW_TASK is needed because the context may not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // If nothing can open the settings screen, the error is only logged and the tip
                // below is still shown.
                e.printStackTrace();
            }
            AccessTipActivity.start(context, "accessibilityServiceAccess");
        }
    }
}
