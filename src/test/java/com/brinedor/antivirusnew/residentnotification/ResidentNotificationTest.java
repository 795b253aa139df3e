/*
 * Robolectric tests of the ongoing notification service and the setting that switches it. The
 * first test creates NotificationService with one fake camera and inflates the posted
 * notification's remote views to read the RAM ring and torch icon. It sends two broadcasts to turn
 * the torch on and off, then checks that destroying the service removes notification 0. The second
 * test registers itself on the default EventBus, flips the switch off and on, and records each
 * MessageEventBus as "name type".
 */
package com.brinedor.antivirusnew.residentnotification;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * onEvent fills this list on the posting thread as events arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void ongoingNotificationShowsTheRamRingAndItsButtonsToggleTheTorch() {
        // Registers one camera, so the torch has a device to use.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        // The ongoing flag keeps the user from dismissing the notification.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(((ImageView) shown(notification, R.id.rpb_percent_used)).getDrawable());

        // every button's action is blanked, so each tap reaches the torch branch; the second reads it back on
        int[] icons = {R.drawable.notification_flashlight_true, R.drawable.notification_flashlight};
        for (int icon : icons) {
            context.sendBroadcast(new Intent(""));
            // The idle delivers the broadcast before the icon is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Inflated fresh from the remote views each time, so it shows the icon last set: on
            // after the first tap, off after the second.
            ImageView torch = (ImageView) shown(notification, R.id.tv_notification_flashlight);
            assertEquals(icon, shadowOf(torch.getDrawable()).getCreatedFromResId());
        }
        service.destroy();
        assertNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void settingSwitchStopsAndStartsTheServiceAndTellsTheApp() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        CompoundButton toggle = (CompoundButton) Robolectric.buildActivity(NotificationSettingActivity.class)
                .setup().get().findViewById(R.id.SB_notification_set);
        assertTrue(toggle.isChecked());
        // Cleared so that the start asserted below is the one the second tap causes.
        app.clearStartedServices();

        toggle.performClick();
        Intent stopped;
        do {
            stopped = app.getNextStoppedService(); // past the services the application stopped
        } while (!stopped.getComponent().getClassName().equals(NotificationService.class.getName()));
        toggle.performClick();
        // Turning the switch back on starts the service again and stores the setting as on.
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false));
        // Unregistered before asserting, so this instance receives no further events.
        EventBus.getDefault().unregister(this);
        // A close event with type 9 from the first tap, then an open event with type 8 from the
        // second, in that order.
        assertEquals("[NotificationClose 9, NotificationOpen 8]", events.toString());
    }

    @Subscribe
    public void onEvent(MessageEventBus event) {
        events.add(event.receiveName + " " + event.type);
    }

    private View shown(Notification notification, int id) {
        // Applying the remote views into a throwaway parent builds real views from which icons and
        // drawables can be read.
        return notification.contentView.apply(context, new FrameLayout(context)).findViewById(id);
    }
}
