/*
 * Asks, after an app has been installed, whether to add it to the locked apps; the package comes
 * from the "pkg" extra. On start, the ";"-separated locked list is read from preferences into a
 * static list, keeping only entries that are still installed. The title shows the app's name in
 * the highlight color. OK adds the package once, writes the list back, broadcasts
 * SelectAppForLockDone and closes, while cancel just closes.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;

public class UserInstallAppActivity extends FullscreenActivity {
    private Context context;
    /**
     * Static, so every instance shares it; loadLockedApps clears and refills it on each creation.
     */
    private static ArrayList<String> lockedPackages = new ArrayList<>();
    private TextView titleText = null;
    private TextView cancelText = null;
    private TextView okText = null;
    private String pkgName = null;
    private ImageView appIcon = null;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_userinstallapp);
        initViews();
        initListeners();
    }

    // Stores the still-installed locked packages as a ";"-separated list.
    private void saveLockedApps() {
        // The leading separator encloses each entry, for example ["a", "b"] gives ";a;b;". An
        // empty list is stored as ";".
        String newSelectedPkgs = ";";
        for (int i = 0; i < lockedPackages.size(); i++) {
            if (ScreenUtils2.isAppInstalled(this.context, lockedPackages.get(i))) {
                newSelectedPkgs = newSelectedPkgs + lockedPackages.get(i) + ";";
            }
        }
        PrefUtils.putString(PrefKeys.selectedToLocked, newSelectedPkgs);
        sendBroadcast(new Intent("SelectAppForLockDone"));
    }

    private void initViews() {
        this.titleText = (TextView) findViewById(R.id.txt_title);
        this.cancelText = (TextView) findViewById(R.id.txt_cacel);
        this.okText = (TextView) findViewById(R.id.txt_ok);
        this.appIcon = (ImageView) findViewById(R.id.img_app);
        this.context = this;
        // The locked list is loaded before the package is read, so the OK handler can check
        // membership against current data.
        loadLockedApps();
        Intent newIntent = getIntent();
        Bundle bundle = newIntent.getExtras();
        this.pkgName = bundle.getString("pkg");
        String appname = ScreenUtils2.getAppName(this.context, this.pkgName);
        try {
            // When the package is not found, the image view keeps its layout icon.
            Drawable iconDrawable = this.context.getPackageManager().getApplicationIcon(this.pkgName);
            this.appIcon.setImageDrawable(iconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String title = String.format(getResources().getString(R.string.installed_lock_reminder), appname);
        // The color span covers the first place the app name appears in the formatted title.
        int startIndex = title.indexOf(appname);
        int endIndex = appname.length() + startIndex;
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(com.brinedor.adcommon.R.color.main_blue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.titleText.setText(style);
    }

    private void loadLockedApps() {
        if (lockedPackages != null) {
            lockedPackages.clear();
        }
        String selectedToLocked = PrefUtils.getString(PrefKeys.selectedToLocked, "");
        // Splitting ";a;b;" yields ["", "a", "b"] because trailing empty strings are dropped. The
        // empty first entry is skipped, and so is any package no longer installed.
        String[] itemsSelected = selectedToLocked.split(";");
        for (int i = 0; i < itemsSelected.length; i++) {
            if (!itemsSelected[i].equals("") && ScreenUtils2.isAppInstalled(this, itemsSelected[i])) {
                lockedPackages.add(itemsSelected[i]);
            }
        }
    }

    private void initListeners() {
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInstallAppActivity.this.finish();
            }
        });
        this.okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the add when the package is already listed, so it appears at most once.
                if (!UserInstallAppActivity.lockedPackages.contains(UserInstallAppActivity.this.pkgName)) {
                    UserInstallAppActivity.lockedPackages.add(UserInstallAppActivity.this.pkgName);
                }
                // Saves and broadcasts before finishing, so receivers see the updated list.
                UserInstallAppActivity.this.saveLockedApps();
                UserInstallAppActivity.this.finish();
                UserInstallAppActivity.this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
