package com.brinedor.antivirusnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinedor.security.R;

/**
 * Tip shown over a Settings screen the app has just opened, telling the user which switch to turn
 * on there. A tap anywhere closes it.
 */
public class AccessTipActivity extends FullscreenActivity {

    private static final String EXTRA_TYPE = "type";

    /**
     * type names the Settings screen: "accessibilityServiceAccess", "openUsageAccess",
     * "openWindowAccess" or "bootStartAccess".
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, AccessTipActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_tip);
        TextView tipText = (TextView) findViewById(R.id.tv_access_tip);
        tipText.setText(tipFor(getIntent().getStringExtra(EXTRA_TYPE)));
        findViewById(R.id.fl_access_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int tipFor(String type) {
        if ("openUsageAccess".equals(type)) {
            return R.string.access_tip_usage;
        } else if ("openWindowAccess".equals(type)) {
            return R.string.access_tip_window;
        } else if ("bootStartAccess".equals(type)) {
            return R.string.access_tip_boot_start;
        }
        return R.string.access_tip_accessibility;
    }
}
