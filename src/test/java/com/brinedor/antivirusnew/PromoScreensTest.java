package com.brinedor.antivirusnew;

import android.app.Activity;

import com.brinedor.antivirusnew.service.LiveWallPaperService;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Nothing in the app starts these; they open as declared. */
@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    @Test
    public void promoScreensOpenAndClose() {
        Activity promo = Robolectric.buildActivity(AppsRecommActivity.class).setup().get();
        promo.findViewById(R.id.ivClose).performClick();
        assertTrue(promo.isFinishing());
        assertTrue(Robolectric.buildActivity(TWebRedirectViewActivity.class).setup().get().isFinishing()); // no page given
        assertNotNull(Robolectric.buildService(LiveWallPaperService.class).create().get().onCreateEngine());
    }
}
