/*
 * Checks that the app-lock screen, opened from the main screen's tile with the number password
 * 1234 set, first asks for that password in validate mode. A wrong code leaves the ask screen open
 * with a cancelled result, and the right code finishes it with RESULT_OK. A second app-lock screen
 * in the same run then starts nothing, so a correct entry is remembered for later visits.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.content.Intent;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brinedor.antivirusnew.applock.LockInput.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guard on the app's own lock screens: the password first, once per visit. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenNeedPasswordActivityTest {

    @Test
    public void appLockScreenAsksForThePasswordUntilItIsGiven() {
        // stored() turns 1234 into the form kept under the password key, so typing 1234 must match
        // it.
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, stored("1234"));
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        // Not verified yet, so opening the lock screen must ask for the password.
        AntivirusApplication.isLockVerified = false;
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.findViewById(R.id.iv_main_app_lock).performClick();
        // The lock screen is built from the very intent the tile started, extras included.
        Activity screen = Robolectric.buildActivity(AppLockNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The ask screen is started for a result, so it appears in that queue rather than among
        // plain started activities.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AppLockPasswordDetailsActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra("PASSWORD_VALIDATEMODE", false));
        Activity validate = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class, ask).setup().get();
        type(validate.getWindow().getDecorView(), "4321");
        assertFalse(validate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(validate).getResultCode());
        type(validate.getWindow().getDecorView(), "1234");
        assertTrue(validate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());

        // Started intents go to one queue for the whole application, so it is emptied before
        // checking that the second lock screen starts nothing.
        shadowOf(validate.getApplication()).clearNextStartedActivities();
        Activity again = Robolectric.buildActivity(AppLockNewActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
