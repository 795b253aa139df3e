/*
 * Runs the theme flow against a local HTTP server. The themes screen, opened from the app lock,
 * lists number and pattern themes, and a details screen downloads a theme zip holding a conf.json.
 * The theme is then applied, and the lock screen and the lock overlay take its colours. A second
 * test holds a download open on a slow handler and cancels it through the confirmation dialog.
 * Each server is stopped in a finally block so a failed wait does not leave it bound.
 */
package com.brinedor.antivirusnew.applock.activity;

import static com.brinedor.antivirusnew.applock.activity.AppLockThemesActivityTest.serveLists;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.list;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.openFromAppLock;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.started;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.waitFor;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.AppNavigationTest;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.theme.ThemeTestSupport;
import com.brinedor.antivirusnew.applock.views.AppLockCommWallpaperView;
import com.brinedor.antivirusnew.applock.views.AppLockNumBtnThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockPatternThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockPatternTotalView;
import com.brinedor.antivirusnew.applock.views.AppLockView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: a listed number theme and pattern theme download, install, apply and dress the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLockThemeDetailsActivityTest {

    /**
     * Theme 7: a background of R 255, G 0, B 0 and alpha 255, which the test reads back as
     * Color.RED, and number tip text with only B at 255, read as Color.BLUE.
     */
    private static final String NUMBER_CONF = "{\"themeId\":7,\"colorbg\":{\"R\":255,\"G\":0,\"B\":0,\"alpha\":255},"
            + "\"numberInfo\":{\"tipTextColor\":{\"R\":0,\"G\":0,\"B\":255,\"alpha\":255}}}";
    /**
     * Theme 8: pattern tip text with only G at 255, read as Color.GREEN; numberInfo is present but
     * empty.
     */
    private static final String PATTERN_CONF = "{\"themeId\":8,\"tipTextColor\":{\"R\":0,\"G\":255,\"B\":0,\"alpha\":255},"
            + "\"numberInfo\":{}}";

    @Before
    public void setUp() {
        // AppLockThemeManager is reached through getInstance() and its lists outlive a test, so
        // each test starts from this reset.
        ThemeTestSupport.reset();
    }

    /**
     * Clicks row 1 of a theme list, opens the details screen that click starts and returns its one
     * button, which reads Download before the zip is in and Apply after.
     */
    private static Button details(ListView themes) throws Exception {
        themes.getAdapter().getView(1, null, themes).performClick();
        return (Button) AppNavigationTest.open(started()).findViewById(R.id.btn_down_or_use);
    }

    /** The guard's password screen, as the app-lock screen opens it while not yet verified. */
    private static Activity lockScreen() throws Exception {
        // With the flag false, the app-lock screen starts the guard screen first, and that started
        // screen is what gets opened.
        AntivirusApplication.isLockVerified = false;
        Robolectric.buildActivity(AppLockNewActivity.class).setup();
        return AppNavigationTest.open(started());
    }

    @Test
    public void numberAndPatternThemesDownloadApplyAndDressTheLockScreen() throws Exception {
        HttpServer server = serveLists("/n7.zip", zip("conf.json", NUMBER_CONF), "/p8.zip", zip("conf.json", PATTERN_CONF));
        ListView numbers;
        Button number;
        Button pattern;
        try {
            FragmentActivity themes = (FragmentActivity) openFromAppLock(R.id.rl_pd_number);
            numbers = list(themes, AppLockNumBtnThemeFramgent.class);
            ListView patterns = list(themes, AppLockPatternThemeFramgent.class);
            // Both lists load over HTTP, so the test waits until each holds four rows.
            waitFor(() -> numbers.getCount() == 4 && patterns.getCount() == 4);
            number = details(numbers);
            pattern = details(patterns);
            assertEquals("Download", number.getText().toString());
            number.performClick();
            pattern.performClick();
            // Downloads run off the main thread, so the test waits until the manager reports both
            // ids as downloaded.
            waitFor(() -> AppLockThemeManager.getInstance().isNumThemeDownloaded(7)
                    && AppLockThemeManager.getInstance().isPatternThemeDownloaded(8));
        } finally {
            server.stop(0);
        }
        assertEquals("Apply", number.getText().toString());
        number.performClick();
        // Applying stores the theme's id as the current password id and marks its row as in use.
        assertEquals(7, PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1));
        assertEquals(View.VISIBLE, numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.img_use).getVisibility());
        Activity numberLock = lockScreen();
        AppLockCommWallpaperView wallpaper = (AppLockCommWallpaperView) numberLock.findViewById(R.id.blur_bg);
        // The red background and blue prompt come from theme 7's conf.
        assertEquals(Color.RED, ((ColorDrawable) wallpaper.getBgImageView().getBackground()).getColor());
        assertEquals(Color.BLUE, ((TextView) numberLock.findViewById(R.id.information_prompt)).getCurrentTextColor());

        // The pattern theme takes a pattern password: with a number password it asks for one first.
        pattern.performClick();
        // Clicking the pattern theme while the password is a number starts the pattern drawing
        // screen instead of applying it; the type is then set to pattern so the next click applies
        // id 8.
        assertEquals(PatternThemeDrawActivity.class.getName(), started().getComponent().getClassName());
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, 1);
        pattern.performClick();
        assertEquals(8, PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1));
        ViewGroup pad = (ViewGroup) lockScreen().findViewById(R.id.fra_content);
        assertEquals(Color.GREEN, ((AppLockPatternTotalView) pad.getChildAt(0)).tipsText.getCurrentTextColor());
        // The overlay over locked apps too.
        pad = (ViewGroup) new AppLockView(RuntimeEnvironment.getApplication()).findViewById(R.id.fra_password);
        assertEquals(Color.GREEN, ((AppLockPatternTotalView) pad.getChildAt(0)).tipsText.getCurrentTextColor());
    }

    @Test
    public void aDownloadCanBeCancelled() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        AtomicInteger asked = new AtomicInteger();
        // A cached pool lets both slow requests be held at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        // Each request is counted, held for three seconds and closed with no response, so a
        // download stays in progress long enough to be cancelled.
        server.createContext("/n7.zip", exchange -> {
            asked.incrementAndGet();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        server.start();
        AppLockNumThemeInfo listed = new AppLockNumThemeInfo();
        listed.themeId = 7;
        listed.zipUrl = ThemeTestSupport.HOST + "/n7.zip";
        // Added straight to the manager's number list with no list download, so the details screen
        // finds theme 7 for type 0.
        AppLockThemeManager.getInstance().getNumThemeList().add(listed);
        Activity details = AppNavigationTest.open(new Intent(RuntimeEnvironment.getApplication(),
                AppLockThemeDetailsActivity.class).putExtra("type", 0).putExtra("themeId", 7));
        Button button = (Button) details.findViewById(R.id.btn_down_or_use);
        try {
            button.performClick();
            // The first click starts the download and switches the button to the downloading text.
            waitFor(() -> button.getText().equals(details.getString(R.string.downloading)));
            button.performClick();
            // The click starts a second download too; the user reads the dialog while it starts.
            waitFor(() -> asked.get() == 2);
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            // Confirming the dialog cancels: the button returns to the download text and theme 7
            // is never marked downloaded.
            waitFor(() -> button.getText().equals(details.getString(R.string.download)));
        } finally {
            server.stop(0);
        }
        assertFalse(AppLockThemeManager.getInstance().isNumThemeDownloaded(7));
    }
}
