/*
 * Changes a stored number or pattern password through the lock settings and then checks the lock
 * service's overlay, shown when WhatsApp comes to the front. Each test seeds the old password,
 * opens the change flow, enters the new code twice and checks the encrypted value saved. It then
 * starts the service and shows that the overlay stays for the old code and closes for the new one.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.brinedor.antivirusnew.applock.LockInput.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the lock settings; the overlay then checks the new one. */
@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordDetailsActivityTest {

    @Before
    public void lockWhatsApp() {
        install("com.whatsapp", "WhatsApp");
        PrefUtils.putString(PrefKeys.selectedToLocked, ";com.whatsapp;");
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        AntivirusApplication.isLockVerified = true;
    }

    @After
    public void stop() {
        stopService();
    }

    /**
     * Seeds the current password as three preferences: its encrypted form, its type (0 for number,
     * 1 for pattern in these tests) and its theme id.
     */
    private static void password(String code, int type, int id) {
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, stored(code));
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, type);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, id);
    }

    /** Clicks "change password" in the lock settings and opens the screen it starts. */
    private static Activity changePassword() {
        Activity settings = Robolectric.buildActivity(AppLockSetUpActivity.class).setup().get();
        settings.findViewById(R.id.update_password_layout).performClick();
        Intent change = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity details = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class, change).setup().get();
        // With a pattern password the details screen starts a drawing screen for result, which is
        // returned instead; with a number password the code is typed into the details screen
        // itself.
        ShadowActivity.IntentForResult draw = shadowOf(details).getNextStartedActivityForResult();
        return draw == null ? details : Robolectric.buildActivity(PatternThemeDrawActivity.class, draw.intent).setup().get();
    }

    @Test
    public void newNumberPasswordIsTheOneTheOverlayChecks() throws Exception {
        password("1234", 0, 0);
        Activity change = changePassword();
        // The first entry is the new code and the second confirms it; only after the second does
        // the screen finish and save.
        type(change.getWindow().getDecorView(), "5678");
        type(change.getWindow().getDecorView(), "5678");
        assertTrue(change.isFinishing());
        assertEquals(stored("5678"), PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));

        startService();
        // The old code is refused, so the overlay is still there afterwards.
        type(front("com.whatsapp"), "1234");
        assertNotNull(overlay());
        type(overlay(), "5678");
        assertNull(overlay());
    }

    @Test
    public void newPatternOfFourCellsAtLeastIsTheOneTheOverlayChecks() throws Exception {
        // A pattern is stored as its cell indices in drawing order: cells 0, 1, 2 and 5 give the
        // code 0125.
        password("0125", 1, 4);
        Activity change = changePassword();
        assertTrue(change instanceof PatternThemeDrawActivity);
        // A stroke through only three cells is refused with the at-least-four tip.
        draw(change.getWindow().getDecorView(), 3, 4, 5);
        assertEquals(change.getString(R.string.least_four),
                ((TextView) change.findViewById(R.id.tv_tips)).getText().toString());
        draw(change.getWindow().getDecorView(), 3, 4, 5, 8);
        draw(change.getWindow().getDecorView(), 3, 4, 5, 8);
        assertTrue(change.isFinishing());
        // The accepted stroke through cells 3, 4, 5 and 8 is saved as the code 3458.
        assertEquals(stored("3458"), PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));

        startService();
        // The old pattern 0, 1, 2, 5 is refused on the overlay, which stays.
        draw(front("com.whatsapp"), 0, 1, 2, 5);
        assertNotNull(overlay());
        draw(overlay(), 3, 4, 5, 8);
        assertNull(overlay());
    }
}
