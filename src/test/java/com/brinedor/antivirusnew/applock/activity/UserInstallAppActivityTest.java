/*
 * Checks what happens when a package is added: the receiver offers to lock the new app only once
 * the install-notice setting is on, and passes the package name in the "pkg" extra. The offer
 * opens as a floating dialog. Its OK button appends the package to the locked list, sends the
 * completion broadcast and finishes.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.receiver.UserInstallAppReceiver;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brinedor.antivirusnew.applock.LockInput.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newly installed app: the lock is offered while the lock and its notice are on. */
@RunWith(RobolectricTestRunner.class)
public class UserInstallAppActivityTest {

    @Test
    public void newInstallIsOfferedAndOkLocksIt() {
        Application app = RuntimeEnvironment.getApplication();
        install("com.whatsapp", "WhatsApp");
        install("org.newapp", "New App");
        PrefUtils.putBoolean(PrefKeys.realTimeGuard, false);
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        // whatsapp is already locked, so OK must add org.newapp after it.
        PrefUtils.putString(PrefKeys.selectedToLocked, ";com.whatsapp;");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.newapp"));
        new UserInstallAppReceiver().onReceive(app, added);
        // With the notice setting unset, the same broadcast offers nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The notice setting is read under this literal key.
        PrefUtils.putBoolean("OPEN_INSTALLED_NOTIFY", true);
        new UserInstallAppReceiver().onReceive(app, added);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals("org.newapp", offer.getStringExtra("pkg"));
        Activity ask = Robolectric.buildActivity(UserInstallAppActivity.class, offer).setup().get();
        assertTrue(ask.getWindow().isFloating()); // a dialog over the app just installed
        ask.findViewById(R.id.txt_ok).performClick();

        // The new package is appended to the existing string and followed by ';' like the others.
        assertEquals(";com.whatsapp;org.newapp;", PrefUtils.getString(PrefKeys.selectedToLocked, ""));
        assertEquals("SelectAppForLockDone", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(ask.isFinishing());
    }
}
