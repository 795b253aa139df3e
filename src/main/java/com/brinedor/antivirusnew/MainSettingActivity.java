/*
 * Settings screen. A switch controls whether the resident notification service runs, and clickable
 * rows open virus-scan settings, app-lock setup, language choice or a privacy page, or go back.
 * The switch starts from a stored preference. Each change is written back, logged as an analytics
 * event, and applied by starting or stopping NotificationService. Between onCreate and onDestroy
 * the activity is registered on the default EventBus, and it recreates itself when a Main_recreate
 * message arrives.
 */
package com.brinedor.antivirusnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.applock.activity.AppLockSetUpActivity;
import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.language.LanguageChangeActivity;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingActivity extends FullscreenActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchButton notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding also attaches the @OnClick rows through MainSettingActivity_ViewBinding.
        ButterKnife.bind(this);

        // A registration failure is swallowed. The screen still works but then won't recreate on
        // messages.
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
        }

        initSwitch();
    }

    private void initSwitch() {
        notificationSwitch = (SwitchButton) findViewById(R.id.SB_notification_set);
        // Defaults to false, so on a fresh install the switch shows off until the user turns it
        // on.
        notificationSwitch.setChecked(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false));

        // The listener is attached after setChecked, so restoring the saved state doesn't fire
        // onCheckedChanged or start or stop the service.
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.SB_notification_set:
                // This stored value is what initSwitch reads back the next time the screen opens.
                PrefUtils.putBoolean(PrefKeys.notificationSetOpen, button.isChecked());
                if (button.isChecked()) {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("switch_state", "open");
                        // Logging is wrapped so an analytics failure does not stop the service
                        // call below.
                        EventLogger.logEventWithAttributes("Notification_通知栏状态", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startService(new Intent(this, NotificationService.class));
                } else {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("switch_state", "close");
                        EventLogger.logEventWithAttributes("Notification_通知栏状态", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    stopService(new Intent(this, NotificationService.class));
                }
                break;
        }
    }

    /**
     * Five ids route here through the binding class, each wrapped in a debouncing listener, and
     * the switch below picks the action by id.
     */
    @OnClick({R.id.language_set,R.id.rl_scan_process_title, R.id.virus_scan_setting, R.id.App_lock_set, R.id.privacy_policy})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_scan_process_title:
                onBackPressed();
                break;
            case R.id.virus_scan_setting:
                try {
                    FlurryAgent.logEvent("Setting_VirusSetting_设置里病毒扫描设置点击");
                    EventLogger.logEvent("Setting_VirusSetting_设置里病毒扫描设置点击");

                } catch (Throwable e) {
                }
                startActivity(new Intent(this, VirusSettingActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.App_lock_set:
                try {
                    FlurryAgent.logEvent("Setting_ApplockSetting_设置里应用锁设置点击");
                    EventLogger.logEvent("Setting_ApplockSetting_设置里应用锁设置点击");
                } catch (Throwable e) {
                }

                // Chooses by whether app-lock setup was completed: the app-lock settings screen if
                // so, otherwise the password-setup guide.
                boolean isApplockSetOk = PrefUtils.getBoolean(PrefKeys.applockInitSet, false);
                if (isApplockSetOk) {
                    startActivity(new Intent(this, AppLockSetUpActivity.class));
                }else{
                    startActivity(new Intent(this,GuideSetupPasswordActivity.class));
                }

                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                break;
            case R.id.language_set:
                try {
                    FlurryAgent.logEvent("Setting_Language_多语言切换点击");
                    EventLogger.logEvent("Setting_Language_多语言切换点击");
                }catch (Exception e){}
                startActivity(new Intent(this, LanguageChangeActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.privacy_policy:
                // The page opens before logging, so a swallowed logging failure cannot stop the
                // navigation.
                ScreenUtils2.openUrl(this, "http://www.appmaker.example/privacy.html");

                try {
                    FlurryAgent.logEvent("Setting_Privacy_Policy_隐私政策点击");
                    EventLogger.logEvent("Setting_Privacy_Policy_隐私政策点击");
                } catch (Exception e) {
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // This transition pair is the reverse of the slide_right_in/slide_left_out pair used when
        // this screen opens others.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Pairs with the register call in onCreate. Any exception here is swallowed.
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {

        // Null or empty names are ignored. The match is case-insensitive, so main_recreate also
        // triggers recreate().
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("Main_recreate")) {
            recreate();
        }

    }

}
