package com.brinedor.antivirusnew.applock.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online theme list is kept for its lifetime and then dropped. */
@RunWith(RobolectricTestRunner.class)
public class ThemeCacheTest {

    @Test
    public void listIsKeptForItsLifetimeOnly() throws Exception {
        ThemeCache cache = ThemeCache.getInstance(RuntimeEnvironment.getApplication());
        cache.put("kept", new JSONObject("{\"status\":1}"), 600);
        cache.put("expired", new JSONObject("{\"status\":1}"), 0);
        Thread.sleep(5);

        assertEquals(1, cache.getAsJSONObject("kept").getInt("status"));
        assertNull(cache.getAsJSONObject("expired"));
        assertNull(cache.getAsJSONObject("never-put"));
        cache.remove("kept");
        assertNull(cache.getAsJSONObject("kept"));
    }
}
