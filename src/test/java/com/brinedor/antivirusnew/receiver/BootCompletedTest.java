package com.brinedor.antivirusnew.receiver;

import android.content.Intent;
import android.os.Looper;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.service.LocalPushService;
import com.brinedor.antivirusnew.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedTest {

    @Test
    public void bootStartsTheRemindersAndTheLockOnlyWhenSetAndOn() {
        String reminders = LocalPushService.class.getName();
        String lock = AppLockService.class.getName();
        assertEquals("[" + reminders + "]", bootStarts().toString());
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        assertEquals("[" + reminders + ", " + lock + "]", bootStarts().toString());
        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, false);
        assertEquals("[" + reminders + "]", bootStarts().toString());
    }

    private static List<String> bootStarts() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }
}
