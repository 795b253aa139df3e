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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial's daily counters: the asset config allows 4 a day per platform. */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialManagerFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String position = app.getString(R.string.ad_position_security_a_interstitial);

    private AbsInterstitialAdManager manager() {
        AdInterstitialManagerFactory.instance = null;
        return AdInterstitialManagerFactory.instance(app, position).facotryInterstitialAdManager();
    }

    @Test
    public void platformsPastTheirDailyCountAreLeftOutUntilTheDayIsOver() {
        AdManager.instance(app).destory();
        SharedPreferencesUitl.setUserDefaultLong(app, Constants.FROM_PLATFOM, System.currentTimeMillis());
        SharedPreferencesUitl.setSharedPreferencesInt(app, Constants.FROM_FACEBOOK + position, 5);
        assertTrue(manager() instanceof AdMobInterstitialAdManager);
        SharedPreferencesUitl.setSharedPreferencesInt(app, Constants.FROM_ADMOB + position, 5);
        assertNull(manager());

        SharedPreferencesUitl.setUserDefaultLong(app, Constants.FROM_PLATFOM,
                System.currentTimeMillis() - Constants.FROM_PLATFOM_TIME_ONE_DAY - 1);
        AbsInterstitialAdManager manager = manager();
        assertEquals(1, SharedPreferencesUitl.getSharedPreferencesInt(app, Constants.FROM_FACEBOOK + position, 0));
        manager.initAdMobAndShowInterstitialAd().loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.showInterstitial());
    }
}
