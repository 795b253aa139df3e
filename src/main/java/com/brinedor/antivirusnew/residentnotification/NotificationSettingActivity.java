/*
 * Shows a single switch that decides whether the resident notification runs. The switch starts
 * from the saved preference, which defaults to on. Each change saves the new state, logs an
 * analytics event, starts or stops NotificationService, and posts an EventBus message naming the
 * new state so other components can react. Tapping the title bar or pressing back finishes the
 * screen with a slide animation.
 */
package com.brinedor.antivirusnew.residentnotification;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NotificationSettingActivity extends FullscreenActivity {
    @BindView(R.id.SB_notification_set)
    SwitchButton mSBNotificationSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        ButterKnife.bind(this);
        setupSwitch();
    }

    private void setupSwitch() {
        mSBNotificationSet = (SwitchButton)this.findViewById(R.id.SB_notification_set);
        // The default of true means the switch shows as on before any preference has been stored.
        mSBNotificationSet.setChecked(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, true));
        mSBNotificationSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is saved before the service is started or stopped, so the preference
                // matches the switch even if a later step throws.
                PrefUtils.putBoolean(PrefKeys.notificationSetOpen, buttonView.isChecked());
                if(buttonView.isChecked()){
                    //打开
                    try {
                        HashMap<String,String> stringMap = new HashMap<>();
                        stringMap.put("switch_state","open");
                        EventLogger.logEventWithAttributes("",stringMap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // If the service is already running, startService only reaches onStartCommand,
                    // so switching on again does not rebuild the notification.
                    NotificationSettingActivity.this.startService(new Intent(NotificationSettingActivity.this,NotificationService.class));
                    MessageEventBus messageEventBus = null;
                    messageEventBus = new MessageEventBus();
                    messageEventBus.receiveName = "NotificationOpen";
                    messageEventBus.type = messageEventBus.NotificationOpen;
                    EventBus.getDefault().post(messageEventBus);


                }else{
                    //关闭
                    try {
                        HashMap<String,String> stringMap = new HashMap<>();
                        stringMap.put("switch_state","close");
                        EventLogger.logEventWithAttributes("",stringMap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // Stopping the service runs its onDestroy, which cancels the timer, removes
                    // the notification and unregisters the receiver.
                    NotificationSettingActivity.this.stopService(new Intent(NotificationSettingActivity.this,NotificationService.class));

                    PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false);

                    MessageEventBus messageEventBus = null;
                    messageEventBus = new MessageEventBus();
                    messageEventBus.receiveName = "NotificationClose";
                    messageEventBus.type = messageEventBus.NotificationClose;
                    EventBus.getDefault().post(messageEventBus);
                }
            }
        });
    }

    @OnClick(R.id.title_bar)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so this slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

}
