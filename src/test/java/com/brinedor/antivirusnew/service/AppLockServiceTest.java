/*
 * Checks the app-lock service against a Robolectric device: which app in front gets the lock
 * overlay, how the overlay takes a typed code or a drawn pattern, and how each lock mode decides
 * whether a returning app is locked again. Every test starts from the same prefs written in setup,
 * with one app locked, then runs the service. The helpers come from the static import of
 * LockInput: `front` brings a package to front and returns the overlay view or null, and `overlay`
 * returns what is showing. The service is stopped after each test so no overlay carries into the
 * next one.
 */
package com.brinedor.antivirusnew.service;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.brinedor.antivirusnew.applock.views.AppLockView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brinedor.antivirusnew.applock.LockInput.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service covers a locked app in front with the overlay, following the lock mode. */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

    @Before
    public void lockWhatsApp() {
        // Two apps are installed so each test can switch between the locked one and an unlocked
        // one, which is how "leaving" the locked app is simulated.
        install("com.whatsapp", "WhatsApp");
        install("org.other", "Other");
        // The code 1234 is saved through `stored`, with type 0 and id 0. The pattern test
        // overrides these three keys before starting the service.
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, stored("1234"));
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, 0);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, 0);
        // The locked list is one string with a separator before and after each package, so only
        // WhatsApp is locked here.
        PrefUtils.putString(PrefKeys.selectedToLocked, ";com.whatsapp;");
    }

    @After
    public void stop() {
        stopService();
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightCode() throws Exception {
        startService();
        // Bringing the unlocked app to front must not show anything.
        assertNull(front("org.other"));
        View lock = front("com.whatsapp");
        assertTrue(lock instanceof AppLockView);
        // Only the locked app's appearance is counted, so after one unlocked and one locked front
        // the count is 1.
        assertEquals(1, PrefUtils.getInt(PrefKeys.dayOpenCount, 0));

        // A wrong code leaves the overlay up; only the stored code removes it.
        type(lock, "1111");
        assertNotNull(overlay());
        type(lock, "1234");
        assertNull(overlay());
    }

    @Test
    public void backOnTheOverlayGoesHomeAndTheAppStaysLocked() throws Exception {
        startService();
        // Back is sent as a key-up event straight to the overlay view, and idling lets the service
        // post the home intent.
        front("com.whatsapp").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(overlay());

        // Going to another app and back must show the lock again, so Back did not count as an
        // unlock.
        front("org.other");
        assertNotNull(front("com.whatsapp"));
    }

    @Test
    public void patternOverlayTakesTheStoredPattern() throws Exception {
        // Switches to a pattern lock, type 1, whose stored value is the dot sequence 0-1-2-5.
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, stored("0125"));
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, 1);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, 4);
        startService();
        View lock = front("com.whatsapp");
        // A three-dot pattern and the four dots 0-1-4-5 are both wrong, so the overlay stays. Only
        // 0, 1, 2, 5 in that order matches.
        draw(lock, 0, 1, 2);
        draw(lock, 0, 1, 4, 5);
        assertNotNull(overlay());
        draw(lock, 0, 1, 2, 5);
        assertNull(overlay());
    }

    @Test
    public void aLockWhoseSavedThemeIsGoneStillCoversTheApp() throws Exception {
        // Points the lock at an id with no saved look, and the overlay must still appear rather
        // than be skipped.
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, 999);
        startService();
        assertTrue(front("com.whatsapp") instanceof AppLockView);
    }

    /** Unlocks the app in front, leaves it and comes back: true when it is locked again. */
    private boolean lockedAgain() throws InterruptedException {
        // Types into whatever overlay is showing, so the caller must already have the locked app
        // in front.
        type(overlay(), "1234");
        front("org.other");
        return front("com.whatsapp") != null;
    }

    @Test
    public void everyTimeModeLocksOnEachReturn() throws Exception {
        startService();
        // No mode is set, so this checks the mode used when the pref is unset.
        front("com.whatsapp");
        assertTrue(lockedAgain());
    }

    @Test
    public void screenOffModeLocksAgainOnlyAfterTheScreenWentOff() throws Exception {
        // Mode 1: returning after an unlock stays open until a screen-off broadcast has been
        // received.
        PrefUtils.putInt(PrefKeys.appLockMode, 1);
        startService();
        front("com.whatsapp");
        assertEquals(false, lockedAgain());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // The screen-off and screen-on broadcasts are idled and then the test waits, before
        // leaving and returning.
        Thread.sleep(700);
        front("org.other");
        assertNotNull(front("com.whatsapp"));
    }

    @Test
    public void delayModeLocksAgainOnlyAfterTheDelay() throws Exception {
        // Mode 2 with a 1000 ms delay: a return right after the unlock stays open, and the sleep
        // below matches the delay.
        PrefUtils.putInt(PrefKeys.appLockMode, 2);
        PrefUtils.putLong(PrefKeys.appLockDelay, 1000L);
        startService();
        front("com.whatsapp");
        assertEquals(false, lockedAgain());

        Thread.sleep(1000);
        front("org.other");
        assertNotNull(front("com.whatsapp"));
    }

    @Test
    public void turnedOffTheServiceStaysStoppedAndLocksNothing() throws Exception {
        AppLockService running = startService();
        assertNotNull(front("com.whatsapp"));
        // Turns the service off through its own `stop` before the test harness stops it, and
        // nothing must start it again or show an overlay afterwards.
        AppLockService.stop(running);
        stopService();
        assertNull(overlay());
        assertNull("the stopped lock service started itself again",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(front("org.other"));
        assertNull(front("com.whatsapp"));
    }
}
