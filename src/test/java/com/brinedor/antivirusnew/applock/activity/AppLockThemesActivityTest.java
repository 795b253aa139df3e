/*
 * Checks the app-lock theme screen's number, pattern and custom tabs against a local HTTP server
 * that serves one online theme per list. serveLists puts the two list paths first and appends any
 * further path/body pairs. Each test stops the server in a finally block, so port 80 is free for
 * the next test even when waitFor times out. The first test waits for the online theme to be
 * merged ahead of the local default theme, then checks the in-use mark and the cache. The second
 * starts offline, then restores the network and sends the connectivity broadcast that triggers the
 * load.
 */
package com.brinedor.antivirusnew.applock.activity;

import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.HOST;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.list;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.tab;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.openFromAppLock;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.serve;
import static com.brinedor.antivirusnew.applock.theme.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.brinedor.antivirusnew.applock.cache.ThemeCache;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.theme.ThemeTestSupport;
import com.brinedor.antivirusnew.applock.views.AppLockCustomBtnThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockNumBtnThemeFramgent;
import com.brinedor.antivirusnew.applock.views.AppLockPatternThemeFramgent;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.security.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the theme tabs list the local themes, then the online list merged in front. */
@RunWith(RobolectricTestRunner.class)
public class AppLockThemesActivityTest {

    /**
     * One online number theme, id 7, whose zip URL is built on HOST; status 1 matters, since
     * ThemeInstallTest shows a list with status 0 is refused.
     */
    static final String NUM_LIST = "{\"status\":1,\"data\":[{\"themeId\":7,\"zipUrl\":\"" + HOST + "/n7.zip\"}]}";
    static final String PATTERN_LIST = "{\"status\":1,\"data\":[{\"themeId\":8,\"zipUrl\":\"" + HOST + "/p8.zip\"}]}";

    /**
     * Builds the flat path/body array that serve expects: slots 0 to 3 hold the two list paths and
     * bodies, and the extra pairs are copied in from slot 4, so serveLists("/a.zip", bytes) makes
     * a six-slot array.
     */
    static HttpServer serveLists(Object... more) throws Exception {
        Object[] all = new Object[4 + more.length];
        all[0] = "/applocker/theme/theme_num_list.json";
        all[1] = NUM_LIST;
        all[2] = "/applocker/theme/theme_pattern_list.json";
        all[3] = PATTERN_LIST;
        System.arraycopy(more, 0, all, 4, more.length);
        return serve(all);
    }

    @Before
    public void setUp() {
        // Clears singletons left by earlier tests and makes number theme 0 the password in use,
        // which is the row the first test expects to carry the in-use mark.
        ThemeTestSupport.reset();
    }

    @Test
    public void tabsListLocalThemesAfterTheOnlineOnesAndMarkTheOneInUse() throws Exception {
        HttpServer server = serveLists();
        FragmentActivity themes;
        ListView numbers;
        ListView patterns;
        try {
            themes = (FragmentActivity) openFromAppLock(R.id.rl_pd_number);
            numbers = list(themes, AppLockNumBtnThemeFramgent.class);
            patterns = list(themes, AppLockPatternThemeFramgent.class);
            // Each list holds a header and a footer besides its themes.
            waitFor(() -> numbers.getCount() == 4 && patterns.getCount() == 4);
        } finally {
            server.stop(0);
        }
        // Position 0 is the header, so the online theme 7 sits at 1, ahead of the local default
        // theme 0 at 2.
        assertEquals(7, ((AppLockNumThemeInfo) numbers.getItemAtPosition(1)).themeId);
        assertEquals(0, ((AppLockNumThemeInfo) numbers.getItemAtPosition(2)).themeId);
        // Only theme 0 shows the in-use mark, since reset stored the current password id as 0;
        // getView gets no convert view, so each row is built fresh for the check.
        assertEquals(View.GONE, numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.img_use).getVisibility());
        assertEquals(View.VISIBLE, numbers.getAdapter().getView(2, null, numbers).findViewById(R.id.img_use).getVisibility());
        // The custom tab shows its three themes plus the header and the footer.
        assertEquals(3 + 2, list(themes, AppLockCustomBtnThemeFramgent.class).getCount());
        // The number list fetched online is kept in the theme cache under its tag.
        assertNotNull(ThemeCache.getInstance(themes).getAsJSONObject(PrefKeys.acacheAppNumThemeOnlineLibJsonTag));
    }

    @Test
    public void offlineTheBannerShowsAndTheListLoadsOnceConnected() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can restore the same network info after simulating no connection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        FragmentActivity themes = (FragmentActivity) openFromAppLock(R.id.rl_pd_pattern);
        View banner = tab(themes, AppLockPatternThemeFramgent.class).findViewById(R.id.network_layout);
        ListView patterns = list(themes, AppLockPatternThemeFramgent.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Only the header, the local theme and the footer: nothing was fetched while offline.
        assertEquals(3, patterns.getCount());

        HttpServer server = serveLists();
        try {
            shadowOf(manager).setActiveNetworkInfo(online);
            // Setting the shadow's network info sends no broadcast by itself, so the app learns of
            // the restored network only from this one.
            themes.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> patterns.getCount() == 4);
        } finally {
            server.stop(0);
        }
        // Checked after the list filled, so the banner was hidden by the same reconnect.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
