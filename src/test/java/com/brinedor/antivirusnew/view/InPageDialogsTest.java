/*
 * Checks two in-page views with a real Robolectric activity as host. The rate dialog must close on
 * either button and hand back positive or negative to its listeners. The app-lock tip must count
 * installed apps it can protect, run its click listener, hide itself and open the lock setup
 * guide. Both tests write into the shared `answers` list, whose string form is asserted.
 */
package com.brinedor.antivirusnew.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InPageDialogsTest {
    private final List<Integer> answers = new ArrayList<>();
    /**
     * Records only the `which` argument, so `answers` shows the order of button codes that the
     * listeners received.
     */
    private final DialogInterface.OnClickListener record = (dialog, which) -> answers.add(which);
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rateDialogHandsBackRateOrClose() {
        // One builder is reused, and each `show` makes a new dialog from it, so both buttons are
        // tried on a fresh dialog with the same listeners.
        FiveRateDialog.Builder builder = new FiveRateDialog.Builder(page).setRateListener(0, record).setCloseListener(0, record);
        for (int button : new int[] {R.id.btn_rate, R.id.btn_close}) {
            Dialog rate = builder.show();
            rate.findViewById(button).performClick();
            assertFalse(rate.isShowing());
        }
        shadowOf(Looper.getMainLooper()).idle(); // the star loop ends once the dialog is closed
        // Rate must report BUTTON_POSITIVE and close must report BUTTON_NEGATIVE, in the order the
        // buttons were clicked.
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", answers.toString());
    }

    @Test
    public void applockTipCountsProtectableAppsAndLeadsToTheLockGuide() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // One installed package gives the tip exactly one app to count.
        shadowOf(page.getPackageManager()).installPackage(info);
        ApplockTipView tip = new ApplockTipView(page);
        tip.setClickListener(() -> answers.add(1));
        tip.refresh();
        // Refreshing twice must not count the same app twice; the text must still say 1.
        tip.refresh();
        assertEquals(String.format(page.getString(R.string.result_applock_tip), "1"),
                ((TextView) tip.findViewById(R.id.tvDesc)).getText().toString());

        tip.performClick();
        assertEquals("[1]", answers.toString());
        // The tip hides and starts the guide only after a delay, and 1100 ms of looper time covers
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(GuideSetupPasswordActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
