/*
 * Builds the app-lock settings screen. onCreate inflates the layout and runs a chain of init
 * methods, each binding one row or switch to a stored preference through PrefUtils. The five
 * switches bound here are seeded from their saved booleans before their listeners are attached.
 * Each listener then flips the stored value rather than writing isChecked. Rows for the lock mode
 * and the password open further screens, and on Xiaomi-branded devices an extra block opens vendor
 * permission pages followed by a tip screen. onResume reruns initPasswordSettings so the password
 * label follows changes made elsewhere.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.AccessTipActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.VendorUtils;
import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;

public class AppLockSetUpActivity extends FullscreenNeedPasswordActivity {

    private ImageView cancelButton;

    private boolean waitingForAdminResult = false;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    private SwitchButton viewSwitch;
    private SwitchButton vibrationSwitch;
    private SwitchButton installedNotifySwitch;
    private SwitchButton deviceAdminSwitch;
    private SwitchButton installUninstallSwitch;
    private SwitchButton showLineSwitch;

    private LinearLayout xiaomiTotalLayout;
    private RelativeLayout xiaomiOpenWindowLayout;
    private RelativeLayout xiaomiBootStartLayout;
    private RelativeLayout updatePasswordLayout;
    private RelativeLayout appLockModeLayout;

    private TextView passwordTypeText;

    private int passwordType;
    private int passwordSubtype;

    /**
     * Request code passed to AppLockPasswordDetailsActivity.launch when the password row is
     * tapped.
     */
    public static int passwordRequestCode = 102;

    public static int setUpRequestCode = 101;

    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static AppLockSetUpActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lockapp_set_up);

        instance = this;

        // Every init call looks up its views by id, so all of them must run after setContentView.
        initCancelButton();
        initPasswordSettings();
        initXiaomiLayouts();
        initViewSwitch();
        initVibrationSwitch();
        initInstalledNotifySwitch();
        initInstallUninstallSwitch();
        initAppLockModeLayout();
        initShowLineSwitch();//修改显示开关
    }

    /**
     * 修改显示开关
     */
    private void initShowLineSwitch(){
        showLineSwitch = (SwitchButton) findViewById(R.id.switch_show_line);

        boolean isShow = PrefUtils.getBoolean(PrefKeys.showPatternLine, true);
        // The saved state is applied before the listener is attached, so loading it does not
        // trigger a preference write.
        showLineSwitch.setChecked(isShow);

        showLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles the stored flag instead of using isChecked; with the default true, the
                // first tap on a fresh install stores false.
                boolean open = PrefUtils.getBoolean(PrefKeys.showPatternLine, true);
                PrefUtils.putBoolean(PrefKeys.showPatternLine, !open);
            }
        });
    }

    /**
     * 设置app锁方式
     */
    private void initAppLockModeLayout() {
        appLockModeLayout = (RelativeLayout) findViewById(R.id.app_lock_mode_layout);
        appLockModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockSetUpActivity.this, AppLockSettingLockActivity.class);
                startActivity(intent);
                // Plays a scale-in entry while this screen holds in place; the mode screen
                // reverses it with hold/fade_out when it closes.
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (waitingForAdminResult)

        {
            waitingForAdminResult = false;
            boolean isAdmin = devicePolicyManager.isAdminActive(adminComponent);

            deviceAdminSwitch.setChecked(isAdmin);
        }
    }

    private void initCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called explicitly so this screen closes whatever the superclass does with
        // the back press, then the slide animation replaces the default transition.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @SuppressLint("DefaultLocale")
    private void initXiaomiLayouts() {
        xiaomiTotalLayout = (LinearLayout) findViewById(R.id.xiaomi_total_layout);
        xiaomiOpenWindowLayout = (RelativeLayout) findViewById(R.id.xiaomi_open_window_layout);
        xiaomiBootStartLayout = (RelativeLayout) findViewById(R.id.xiaomi_boot_start_layout);


        // The match is case-insensitive and substring-based, so "Xiaomi" becomes "xiaomi" and
        // matches. On other brands the block keeps whatever visibility the layout gives it.
        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
            xiaomiTotalLayout.setVisibility(View.VISIBLE);
        }

        xiaomiOpenWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    VendorUtils.openXiaomiPermissionSettings(v);

                    // The tip starts 500 ms later so it lands on top of the settings page just
                    // opened. If opening the settings throws, the catch logs it and no tip is
                    // scheduled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessTipActivity.start(AppLockSetUpActivity.this,
                                    "openWindowAccess");
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        xiaomiBootStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern as the window-permission row: open the vendor page, then show
                    // the matching tip 500 ms later, or only log if opening fails.
                    VendorUtils.openBootStart(AppLockSetUpActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccessTipActivity.start(AppLockSetUpActivity.this,
                                    "bootStartAccess");
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPasswordSettings() {
        // -1 is returned when no password type has been saved. It matches no branch below, so the
        // label keeps its layout text.
        passwordType = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1);
        passwordSubtype = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, 0);


        //初始化password text
        passwordTypeText = (TextView) findViewById(R.id.tv_password_type);
        // 0 maps to the numeric code label, 1 to the pattern label and 2 to the custom password
        // label.
        if (passwordType == 0) {//密码
            passwordTypeText.setText(getResources().getString(R.string.code_password));
        } else if (passwordType == 1) {//手势
            passwordTypeText.setText(getResources().getString(R.string.unlock_pattern));
        } else if (passwordType == 2) { //自定义
            passwordTypeText.setText(getResources().getString(R.string.custom_password));
        }

        updatePasswordLayout = (RelativeLayout) findViewById(R.id.update_password_layout);
        // The listener reads passwordType and passwordSubtype at click time, so it uses the values
        // loaded by the latest call to this method.
        updatePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLockPasswordDetailsActivity.launch(AppLockSetUpActivity.this, passwordType, false, passwordRequestCode, passwordSubtype, true, false, false);
            }
        });
    }

    private void initViewSwitch() {
        viewSwitch = (SwitchButton) findViewById(R.id.switch_view);

        boolean open = PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true);
        viewSwitch.setChecked(open);
        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // The previous value decides the action. If the lock was on, it is now off and the
                // service is stopped; if it was off, the service is stopped and then started.
                boolean open = PrefUtils.getBoolean(PrefKeys.lockerOpenKey, true);
                PrefUtils.putBoolean(PrefKeys.lockerOpenKey, !open);
                if (open) {
                    AppLockService.stop(AppLockSetUpActivity.this);

                } else {
                    AppLockService.stop(AppLockSetUpActivity.this);
                    AppLockService.start(AppLockSetUpActivity.this);

                }
            }
        });
    }

    private void initVibrationSwitch() {
        vibrationSwitch = (SwitchButton) findViewById(R.id.vibration_switch_view);

        boolean open = PrefUtils.getBoolean("ClickPasswordVibrate", true);
        vibrationSwitch.setChecked(open);
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean open = PrefUtils.getBoolean("ClickPasswordVibrate", true);
                PrefUtils.putBoolean("ClickPasswordVibrate", !open);

                // The switch buzzes only when vibration has just been turned on (previous value
                // false). The two ignore flags make the feedback play even if system or view
                // haptics are disabled.
                if (!open)
                    vibrationSwitch.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                    | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        });
    }


    private void initInstalledNotifySwitch() {
        installedNotifySwitch = (SwitchButton) findViewById(R.id.installed_notify_view);

        boolean open = PrefUtils.getBoolean("OPEN_INSTALLED_NOTIFY", false);
        installedNotifySwitch.setChecked(open);
        installedNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Defaults to false, so on a fresh install the first toggle stores true.
                PrefUtils.putBoolean("OPEN_INSTALLED_NOTIFY", !PrefUtils.getBoolean("OPEN_INSTALLED_NOTIFY", false));
            }
        });
    }


    private void initInstallUninstallSwitch() {
        installUninstallSwitch = (SwitchButton) findViewById(R.id.install_uninstall_view);

        boolean open = PrefUtils.getBoolean("PREVENT_INSTALL_UNINSTALL", false);
        installUninstallSwitch.setChecked(open);
        installUninstallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtils.putBoolean("PREVENT_INSTALL_UNINSTALL", !PrefUtils.getBoolean("PREVENT_INSTALL_UNINSTALL", false));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate. Coming back from the password
        // details screen therefore refreshes the type label and the values the update row passes
        // on.
        initPasswordSettings();
    }
}
