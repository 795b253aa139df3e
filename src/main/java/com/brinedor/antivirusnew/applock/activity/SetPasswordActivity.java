/*
 * Lets the user choose a password style from a list, with a header row for the password modes.
 * Tapping a style opens the photo selector for that style's composition. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy refreshes the list and the header icons
 * whenever a style is reported as in use. When the screen was opened with isFromBox, going back
 * also relaunches the main activity.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.AppLockConfigManager;
import com.brinedor.antivirusnew.applock.custom.PasswordPhotoSelectorActivity;
import com.brinedor.antivirusnew.applock.custom.PasswordStyleAdapter;
import com.brinedor.antivirusnew.applock.custom.PasswordStyleItem;
import com.brinedor.antivirusnew.applock.custom.PasswordStyleManager;
import com.brinedor.antivirusnew.applock.custom.PasswordTypeHeaderView;
import com.brinedor.antivirusnew.applock.instamag.model.TPhotoComposeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;

public class SetPasswordActivity extends FullscreenActivity {
    /**
     * Set from the isFromBox extra, and consumed by onBackPressed to reopen the main activity.
     */
    private boolean fromBox = false;
    private ImageView cancelButton = null;
    private ListView styleListView = null;
    private PasswordStyleAdapter styleAdapter = null;
    private PasswordTypeHeaderView headerView = null;
    private BroadcastReceiver receiver = null;
    private PasswordStyleItem selectedStyle = null;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_set_password);
        this.styleListView = (ListView) findViewById(R.id.list_customer_style);
        initCancelButton();
        initStyleList();
        // Registered here and unregistered in onDestroy, so refreshes arrive only while this
        // activity exists.
        this.receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PrefKeys.actionNoticePasswordStyleUse);
        registerReceiver(this.receiver, intentFilter);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.fromBox = intent.getBooleanExtra("isFromBox", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPhotoSelector(PasswordStyleItem item) {
        if (item != null) {
            // No selector opens when the style has no compose info. Otherwise the selector
            // receives the composition's image count and the style id.
            TPhotoComposeInfo composeInfo = AppLockConfigManager.getInstance().getComposeInfo(item.styleId);
            if (composeInfo != null) {
                Intent intent = new Intent(this, PasswordPhotoSelectorActivity.class);
                intent.putExtra("SelectedComposeInfoImageCount", composeInfo.imageCount);
                intent.putExtra("SelectedStyleId", item.styleId);
                startActivity(intent);
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        }
    }

    private void initStyleList() {
        ArrayList<PasswordStyleItem> styleList = PasswordStyleManager.getInstance().getStyleItems();
        this.styleAdapter = new PasswordStyleAdapter(this, styleList);
        this.styleAdapter.setOnStyleClickListener(new PasswordStyleAdapter.OnStyleClickListener() {
            @Override
            public void onStyleClick(PasswordStyleItem item) {
                if (item != null) {
                    SetPasswordActivity.this.selectedStyle = null;
                    SetPasswordActivity.this.selectedStyle = item;
                    SetPasswordActivity.this.openPhotoSelector(item);
                }
            }
        });
        this.headerView = new PasswordTypeHeaderView(this);
        // The header and footer are added before setAdapter and marked not selectable, so taps on
        // them are not treated as list items.
        this.styleListView.addHeaderView(this.headerView, null, false);
        LinearLayout layout = new LinearLayout(this);
        // A 10dp spacer at the list end.
        int height = ScreenUtils2.dip2px(this, 10.0f);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        layout.setLayoutParams(lp);
        layout.setEnabled(false);
        this.styleListView.addFooterView(layout, null, false);
        this.styleListView.setAdapter(this.styleAdapter);
    }

    private void initCancelButton() {
        this.cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first. When it came from the box, the main activity is started
        // through the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if (this.fromBox) {
            try {
                // Cleared before relaunching, so a second back call cannot start the main activity
                // again.
                this.fromBox = false;
                Intent i = new Intent(this, AntivirusMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AntivirusApplication.getInstance().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshSelection() {
        // Redraws the list so items reflect the style now in use.
        this.styleAdapter.notifyDataSetChanged();
        // Mode 0 marks the "none" icon, 1 the number icon and 2 the pattern icon; any other value
        // shows all three as off.
        int passwordMode = PrefUtils.getInt(PrefKeys.currentPasswordMode, 0);
        if (passwordMode == 0) {
            this.headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            this.headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            this.headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        } else if (passwordMode == 1) {
            this.headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            this.headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            this.headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        } else if (passwordMode == 2) {
            this.headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            this.headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            this.headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
        } else {
            this.headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            this.headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            this.headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Failures from unregistering are ignored, so destroying the activity never throws
            // from here.
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
    }

    /**
     * An inner class, so it can reach refreshSelection on the owning activity.
     */
    public class Receiver extends BroadcastReceiver {
        public Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PrefKeys.actionNoticePasswordStyleUse)) {
                SetPasswordActivity.this.refreshSelection();
            }
        }
    }
}
