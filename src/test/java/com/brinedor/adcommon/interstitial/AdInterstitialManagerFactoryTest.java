/*
 * Checks the two throttles on interstitials. Per-platform daily counters in shared prefs decide
 * which manager the factory returns. They are keyed by platform constant plus position, and they
 * reset once the FROM_PLATFOM stamp is over a day old. A per-screen last-shown stamp, compared
 * with the AD_TWO_INTERSTITIAL_TIME gap, decides whether JunkCleanActivity asks for an
 * interstitial again.
 */
package com.brinedor.adcommon.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.antivirusnew.junkclean.JunkCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial's throttles: the gap between two, and the daily counters (4 a day per platform in the asset config). */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialManagerFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String position = app.getString(R.string.ad_position_security_a_interstitial);

    private AbsInterstitialAdManager manager() {
        // Clearing the static instance makes the factory read the counters again; a cached factory
        // would keep its earlier pick.
        AdInterstitialManagerFactory.instance = null;
        return AdInterstitialManagerFactory.instance(app, position).facotryInterstitialAdManager();
    }

    @Test
    public void platformsPastTheirDailyCountAreLeftOutUntilTheDayIsOver() {
        AdManager.instance(app).destory();
        SharedPreferencesUitl.setUserDefaultLong(app, Constants.FROM_PLATFOM, System.currentTimeMillis());
        // 5 is past the asset's limit of 4, so the FROM_FACEBOOK platform is skipped while the day
        // stamp is fresh.
        SharedPreferencesUitl.setSharedPreferencesInt(app, Constants.FROM_FACEBOOK + position, 5);
        assertTrue(manager() instanceof AdMobInterstitialAdManager);
        SharedPreferencesUitl.setSharedPreferencesInt(app, Constants.FROM_ADMOB + position, 5);
        assertNull(manager());

        // A stamp one day and 1 ms old ends the day. The factory is then expected to reset the
        // counters and count its new pick, so FROM_FACEBOOK reads 1.
        SharedPreferencesUitl.setUserDefaultLong(app, Constants.FROM_PLATFOM,
                System.currentTimeMillis() - Constants.FROM_PLATFOM_TIME_ONE_DAY - 1);
        AbsInterstitialAdManager manager = manager();
        assertEquals(1, SharedPreferencesUitl.getSharedPreferencesInt(app, Constants.FROM_FACEBOOK + position, 0));
        manager.initAdMobAndShowInterstitialAd().loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.showInterstitial());
    }

    @Test
    public void aScreenAsksForAnInterstitialOnlyOnceWithinTheGap() throws Exception {
        String lastShown = "tabs_main_clean_interstital";
        Robolectric.buildActivity(JunkCleanActivity.class).setup().pause().stop().destroy();
        long first = SharedPreferencesUitl.getUserDefaultLong(app, lastShown, 0L);
        assertTrue(first > 0);
        // The 5 ms pauses make any newly stored stamp larger than the first one.
        Thread.sleep(5);
        Robolectric.buildActivity(JunkCleanActivity.class).setup().pause().stop().destroy();
        // A second visit inside the gap leaves the stamp as it was.
        assertEquals(first, SharedPreferencesUitl.getUserDefaultLong(app, lastShown, 0L));

        // A gap of 0 lets the next visit record a new stamp.
        SharedPreferencesUitl.setSharedPreferencesInt(app, Constants.AD_TWO_INTERSTITIAL_TIME, 0);
        Thread.sleep(5);
        Robolectric.buildActivity(JunkCleanActivity.class).setup().pause().stop().destroy();
        assertTrue(SharedPreferencesUitl.getUserDefaultLong(app, lastShown, 0L) > first);
    }
}
