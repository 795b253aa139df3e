/*
 * Robolectric tests of the result-page panels that RemindViewFactory builds for a page name.
 * visible() turns the seven panels in PANELS into a string of V (visible) and G (anything else).
 * Read left to right, the positions are: process picture, process button, junk picture, junk
 * button, app manager, app lock and notification. The first test seeds three installed apps and a
 * 3 MB junk file, waits for the junk button to show that size, and taps each button to check what
 * it starts. The second test checks which panels each page hides, and what the recent-boost,
 * recent-clean and notification preferences hide too.
 */
package com.brinedor.antivirusnew.remind;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.antivirusnew.Software.SoftManagerActivity;
import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;
import com.brinedor.antivirusnew.residentnotification.NotificationService;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindViewTest {
    private static final int[] PANELS = {R.id.rlProcessPic, R.id.rlProcessButton, R.id.rlJunkPic, R.id.rlJunkButton,
            R.id.rlAppManagerNormal, R.id.rlApplock, R.id.rlNotification};

    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void resultPageSuggestsTheNextFeaturesAndOpensThem() throws Exception {
        // With these apps installed, the app-lock panel is visible here; it stays hidden in the
        // second test, where no apps are installed.
        for (String pkg : new String[] {"com.whatsapp", "com.instagram.android", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            shadowOf(page.getPackageManager()).installPackage(info);
        }
        // A 3 MB file in external storage for the junk size to report.
        try (RandomAccessFile junk = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "a.log"), "rw")) {
            junk.setLength(3L * 1024 * 1024);
        }
        // Cleared so that getNextStartedService below returns the notification service the tap
        // starts.
        app.clearStartedServices();
        RemindView remind = RemindViewFactory.createRemindView(page, "ANTIVIRUS");
        // On the ANTIVIRUS page, both process panels and the junk picture are hidden, and the junk
        // button, app manager, app lock and notification panels are shown.
        assertEquals("GGGVVVV", visible(remind));
        TextView junkButton = (TextView) remind.findViewById(R.id.btJunk);
        String junk = String.format(page.getString(R.string.junk_to_clean), FileSizeFormatter.formatSize(3L * 1024 * 1024));
        // Runs up to 1000 rounds of a 20 ms sleep plus a looper idle, about 20 s in all, until the
        // button shows the formatted 3 MB size.
        for (int i = 0; i < 1000 && !junk.equals(junkButton.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(junk, junkButton.getText().toString());

        int[] buttons = {R.id.btJunk, R.id.btGotoApplock, R.id.btGotoAppManager};
        Class<?>[] screens = {JunkCleanActivity.class, GuideSetupPasswordActivity.class, SoftManagerActivity.class};
        // Buttons and screens are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            remind.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), app.getNextStartedActivity().getComponent().getClassName());
        }

        remind.findViewById(R.id.btNotification).performClick();
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Advancing 1.1 s of looper time runs the delayed update that swaps the button for the
        // notification-opened panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, remind.findViewById(R.id.btNotification).getVisibility());
        assertEquals(View.VISIBLE, remind.findViewById(R.id.ll_open_notification).getVisibility());
        assertTrue(PrefUtils.getBoolean(PrefKeys.notificationSetOpen, false));
    }

    @Test
    public void panelsFollowThePageAndHideWhatWasJustDone() {
        String[] pages = {"PROCESS_MANAGER", "JUNK_CLEAN", "CPU_COOL", "APP_MANAGER", "OTHER"};
        // Each page hides its own feature: PROCESS_MANAGER hides both process panels, JUNK_CLEAN
        // both junk panels, and APP_MANAGER the app manager. Only OTHER shows the process and junk
        // panels together.
        String[] shown = {"GGGVVGV", "GVGGVGV", "GVVGVGV", "GVVGGGV", "VVVVVGV"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], shown[i], visible(RemindViewFactory.createRemindView(page, pages[i])));
        }
        PrefUtils.putLong(PrefKeys.lastPhoneBoost, System.currentTimeMillis());
        PrefUtils.putLong(PrefKeys.lastJunkClean, System.currentTimeMillis());
        PrefUtils.putBoolean(PrefKeys.notificationSetOpen, true);
        // After a fresh boost and clean, with the notification on, OTHER keeps only the
        // app-manager panel; app lock stays hidden because no apps are installed.
        assertEquals("GGGGVGG", visible(RemindViewFactory.createRemindView(page, "OTHER")));
    }

    private static String visible(View remind) {
        StringBuilder shown = new StringBuilder();
        for (int panel : PANELS) {
            // Any visibility other than VISIBLE, INVISIBLE included, counts as G.
            shown.append(remind.findViewById(panel).getVisibility() == View.VISIBLE ? 'V' : 'G');
        }
        return shown.toString();
    }
}
