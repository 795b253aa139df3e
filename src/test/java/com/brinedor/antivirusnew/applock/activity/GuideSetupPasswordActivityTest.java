/*
 * Checks the first-password guide, reached by tapping the app-lock tile on the main screen while
 * no password is stored. A number code is kept from its first entry: a mismatched second entry
 * only asks again, and a matching one saves it. A pattern, chosen through the change-type control,
 * is saved once it is drawn the same way twice. assertSaved checks the stored code, type and id,
 * and that the guide moves on to choosing the apps to lock.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The first password, set through the guide the main screen's app-lock tile opens. */
@RunWith(RobolectricTestRunner.class)
public class GuideSetupPasswordActivityTest {

    /**
     * With no password in this test's preferences, the tile starts the guide, which is built here
     * from that very intent.
     */
    private Activity guideFromTheMainScreen() {
        Activity main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        main.findViewById(R.id.iv_main_app_lock).performClick();
        return Robolectric.buildActivity(GuideSetupPasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The number case expects type 0 with id 0, and the pattern case type 1 with id 4.
     */
    private void assertSaved(Activity guide, String code, int type, int id) {
        assertEquals(stored(code), PrefUtils.getString(PrefKeys.appLockCurrentPassword, ""));
        assertEquals(type, PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1));
        assertEquals(id, PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1));
        assertEquals(DefaultToSelectActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numberPasswordEnteredTwiceIsStored() {
        Activity guide = guideFromTheMainScreen();
        type(guide.getWindow().getDecorView(), "1234");
        // 5678 differs from 1234, so the guide asks again and starts nothing.
        type(guide.getWindow().getDecorView(), "5678");
        assertEquals(guide.getString(R.string.dipassword_enter_again),
                ((TextView) guide.findViewById(R.id.tv_numTips)).getText().toString());
        assertNull(shadowOf(guide).getNextStartedActivity());

        // The first entry, 1234, is still held, so one matching entry now saves it.
        type(guide.getWindow().getDecorView(), "1234");
        assertSaved(guide, "1234", 0, 0);
    }

    @Test
    public void patternPasswordDrawnTwiceIsStored() {
        Activity guide = guideFromTheMainScreen();
        // The change-type control reacts to a down and up touch pair rather than a click; idle
        // then lets the switch to the pattern pad run.
        touch(guide.findViewById(R.id.tv_changeType), MotionEvent.ACTION_DOWN, 0, 0);
        touch(guide.findViewById(R.id.tv_changeType), MotionEvent.ACTION_UP, 0, 0);
        idle();
        // Dots 0, 4, 8 and 7 in order; the saved code is their indices joined, 0487.
        draw(guide.getWindow().getDecorView(), 0, 4, 8, 7);
        draw(guide.getWindow().getDecorView(), 0, 4, 8, 7);
        assertSaved(guide, "0487", 1, 4);
    }
}
