/*
 * Checks the screen that picks apps to lock: of three installed apps, only the two recommended
 * ones are listed, and both come ticked. open installs the apps and builds the screen before each
 * test, with isLockVerified cleared. Completing with ticks stores the packages, turns the lock on,
 * starts the lock service and opens the app-lock screen. Completing with nothing ticked shows a
 * toast and changes nothing.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.text.SpannableString;
import android.widget.ListView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brinedor.antivirusnew.applock.LockInput.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the apps to lock: the recommended apps installed come ticked. */
@RunWith(RobolectricTestRunner.class)
public class DefaultToSelectActivityTest {

    private Activity select;
    private ListView list;

    @Before
    public void open() throws Exception {
        // Cleared so that the true value checked after completion can only come from the
        // completion itself.
        AntivirusApplication.isLockVerified = false;
        install("com.whatsapp", "WhatsApp");
        install("com.instagram.android", "Instagram");
        install("org.other", "Other");
        select = Robolectric.buildActivity(DefaultToSelectActivity.class).setup().get();
        settle();
        list = select.findViewById(R.id.lv_select);
    }

    @Test
    public void completeLocksTheTickedAppsAndStartsTheLock() {
        // org.other is not a recommended app, so only the two recommended apps make rows.
        assertEquals(2, list.getAdapter().getCount());
        select.findViewById(R.id.btn_down).performClick();

        // Each package sits between semicolons, with ';' at both ends of the string; the order is
        // not the install order, since whatsapp was installed first.
        assertEquals(";com.instagram.android;com.whatsapp;", PrefUtils.getString(PrefKeys.selectedToLocked, ""));
        assertTrue(PrefUtils.getBoolean(PrefKeys.applockInitSet, false));
        assertTrue(PrefUtils.getBoolean(PrefKeys.lockerOpenKey, false));
        assertTrue(AntivirusApplication.isLockVerified);
        // The completion broadcast is the first one sent in the test.
        assertEquals("SelectAppForLockDone", shadowOf(select.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(AppLockService.class.getName(), shadowOf(select).getNextStartedService().getComponent().getClassName());
        assertEquals(AppLockNewActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completeWithNoAppTickedIsRefused() {
        // Rows start ticked, so tapping each row's root unticks it and leaves nothing selected.
        list.getChildAt(0).findViewById(R.id.rel_root).performClick();
        list.getChildAt(1).findViewById(R.id.rel_root).performClick();
        select.findViewById(R.id.btn_down).performClick();

        // The refusal is only a toast: no setting is written and no screen starts.
        assertEquals(select.getString(R.string.toast_defauletselect), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getBoolean(PrefKeys.applockInitSet, false));
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void recommendedAppWithAStyledLabelIsListed() throws Exception {
        // Reinstalls whatsapp with a styled label, so its row must be built from a CharSequence
        // label that is not a plain String.
        install("com.whatsapp", new SpannableString("WhatsApp"));
        Activity again = Robolectric.buildActivity(DefaultToSelectActivity.class).setup().get();
        settle();

        // Still two rows: the styled label does not drop the recommended app.
        assertEquals(2, ((ListView) again.findViewById(R.id.lv_select)).getCount());
    }
}
