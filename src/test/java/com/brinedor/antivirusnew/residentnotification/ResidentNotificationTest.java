package com.brinedor.antivirusnew.residentnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {
    private Context context;
    private ShadowNotificationManager notifications;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @Test
    public void ongoingNotificationShowsTheRamRingAndItsButtonsToggleTheTorch() {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        Notification notification = notifications.getNotification(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        assertNotNull(((ImageView) shown.findViewById(R.id.rpb_percent_used)).getDrawable());
        assertNotNull(notification.contentIntent);

        // every button's action is blanked, so each tap reaches the torch branch
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.notification_flashlight_true, flashIcon(notification));
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.notification_flashlight, flashIcon(notification)); // torch read back on

        service.destroy();
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void settingSwitchStopsAndStartsTheServiceAndTellsTheApp() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        Activity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        CompoundButton toggle = (CompoundButton) screen.findViewById(R.id.SB_notification_set);
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertFalse(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, true));
        Intent stopped = app.getNextStoppedService();
        while (!stopped.getComponent().getClassName().equals(NotificationService.class.getName())) {
            stopped = app.getNextStoppedService(); // past the services the application stopped
        }
        toggle.performClick();
        assertTrue(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false));
        Intent started = app.getNextStartedService();
        while (!started.getComponent().getClassName().equals(NotificationService.class.getName())) {
            started = app.getNextStartedService();
        }
        EventBus.getDefault().unregister(this);
        assertEquals("[NotificationClose 9, NotificationOpen 8]", events.toString());
    }

    @Subscribe
    public void onEvent(MessageEventBus event) {
        events.add(event.receiveName + " " + event.type);
    }

    private int flashIcon(Notification notification) {
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        ImageView icon = (ImageView) shown.findViewById(R.id.tv_notification_flashlight);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
