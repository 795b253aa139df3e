/*
 * Walks the DIY theme path from end to end. It picks a style in the custom tab, presses make on
 * the style's details screen, fills photo slot 0 with an image returned for a GET_CONTENT request,
 * and sets a four-digit code twice on the photo pad. It then checks the saved password type and
 * id, the stored photo name, and that a fresh lock screen accepts the same code. Each screen is
 * opened from the intent the previous screen started, and type taps pad keys by their values.
 */
package com.brinedor.antivirusnew.applock.custom;

import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.list;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.openFromAppLock;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.applock.AppLockConfigManager;
import com.brinedor.antivirusnew.applock.activity.AppLockNewActivity;
import com.brinedor.antivirusnew.applock.theme.ThemeTestSupport;
import com.brinedor.antivirusnew.applock.views.AppLockCustomBtnThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockCustomButton;
import com.brinedor.antivirusnew.applock.views.AppLockCustomTotalView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a photo (DIY) password is made from a picked photo, set on its photo pad and checked. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPhotoSelectorActivityTest {

    @Before
    public void setUp() {
        // Starts from number theme 0 with the lock verified, so the app-lock screen opens the
        // theme screen without asking for a password.
        ThemeTestSupport.reset();
    }

    /** Taps the digits on the photo pad of a password screen. */
    public static void type(Activity passwordScreen, String digits) {
        // The pad is the first child of the screen's content frame.
        AppLockCustomTotalView pad = (AppLockCustomTotalView)
                ((ViewGroup) passwordScreen.findViewById(R.id.fra_content)).getChildAt(0);
        for (char digit : digits.toCharArray()) {
            // Keys are matched by their value, not their position, so the pad may lay out its
            // digits in any order.
            for (int i = 0; i < pad.getButtonView().getChildCount(); i++) {
                AppLockCustomButton key = (AppLockCustomButton) pad.getButtonView().getChildAt(i);
                if (key.getValue().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        // One second of main-looper time lets delayed handling after the last key run before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void photoPasswordIsMadeSetAndChecked() throws Exception {
        Activity themes = openFromAppLock(R.id.rl_pd_diy);
        ListView styles = list((FragmentActivity) themes, AppLockCustomBtnThemeFramgent.class);
        // Position 1 is the first style below the list header, and its row handles the click
        // itself.
        styles.getAdapter().getView(1, null, styles).performClick();
        Activity details = AppNavigationTest.open(started());
        // For this style the details button reads make, and pressing it opens the photo selector.
        assertEquals(details.getString(R.string.make), ((Button) details.findViewById(R.id.btn_down_or_use)).getText());
        details.findViewById(R.id.btn_down_or_use).performClick();
        Activity selector = AppNavigationTest.open(started());

        GridView slots = (GridView) selector.findViewById(R.id.grid_photo_slots);
        // Tapping slot 0 asks for an image through GET_CONTENT.
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        Intent pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        // A real 8×8 PNG is written so the selector can decode the file the result points to.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Delivers the picked file's URI as if the picker had returned it.
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        selector.findViewById(R.id.btn_next).performClick();

        Activity setPassword = AppNavigationTest.open(started());
        type(setPassword, "1234");
        // The second entry confirms the first, and the match finishes the screen.
        type(setPassword, "1234");
        assertTrue(setPassword.isFinishing());
        // Type 2 marks the photo password, and the custom view saved under id 101 keeps the photo
        // from slot 0 as photo_0.jpg.
        assertEquals(2, PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1));
        assertEquals(101, PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1));
        assertEquals("photo_0.jpg", AppLockConfigManager.getInstance().getCustomViewInfo(101).numberInfos.get(0).defaultbgfilePath);

        // Clearing verification makes the new lock screen start the check screen, which must
        // accept 1234.
        AntivirusApplication.isLockVerified = false;
        Robolectric.buildActivity(AppLockNewActivity.class).setup();
        Activity check = AppNavigationTest.open(started());
        type(check, "1234");
        assertTrue(check.isFinishing());
    }
}
