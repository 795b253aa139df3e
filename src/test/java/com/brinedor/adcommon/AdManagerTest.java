/*
 * Checks where AdManager takes its ad config: from the bundled asset, which it also copies into
 * shared prefs, or from a pref copy whose version matches the running app. Each test starts from a
 * manager rebuilt after destory, so nothing read earlier carries over.
 */
package com.brinedor.adcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad config: the asset configad.json, and the pref copy that replaces it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdManager manager;

    @Before
    public void freshManager() {
        // destory goes first so the instance call below builds a manager that reads the config
        // again.
        AdManager.instance(app).destory();
        manager = AdManager.instance(app);
    }

    @Test
    public void configLoadsFromTheAssetAndAPrefCopyOfThisVersionReplacesIt() {
        assertTrue(manager.getConfigBean().getList().containsKey(app.getString(R.string.ad_position_security_a_applock)));
        assertEquals(Utils.getStringFromAsset(app, "configad.json"),
                SharedPreferencesUitl.getSharedPreferencesString(app, Constants.AD_CONFIG, null));

        SharedPreferencesUitl.setSharedPreferencesString(app, Constants.AD_CONFIG, "{\"version\":\"1\",\"list\":{\"only\":{}}}");
        // fetchAdConfigInfo rereads the pref copy; until it runs the bean still holds the asset
        // list.
        manager.fetchAdConfigInfo();
        assertEquals(Collections.singleton("only"), manager.getConfigBean().getList().keySet());

        // a copy made for another app version gives way to the asset again
        SharedPreferencesUitl.setSharedPreferencesString(app, Constants.AD_CONFIG, "{\"version\":\"0\",\"list\":{\"only\":{}}}");
        manager.fetchAdConfigInfo();
        assertEquals(4, manager.getConfigBean().getList().size());
    }
}
