/*
 * Checks how AdView and AdViewPager fill the native slot for a position from the asset config. A
 * request walks the position's platforms in order. recorder turns each listener callback into a
 * word in events, so tests compare ordered lists. NativeAd.fillNextLoads makes later loads return
 * an ad with the given title, body, button and images. Each test sets it back to nulls in a
 * finally block, so later tests see no fill.
 */
package com.brinedor.adcommon.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The native ad slot on the result page, with the asset config. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private FrameLayout container;
    private AdView adView;

    @Before
    public void setUp() {
        AdManager.instance(app).destory();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        container = new FrameLayout(app);
        adView = new AdView(app);
        // The container is also handed to requestAd; the tests read whether the slot is shown from
        // the container's visibility.
        container.addView(adView);
    }

    private void request() {
        request(app.getString(R.string.ad_position_security_a_resultpage));
    }

    private void request(String position) {
        adView.requestAd(false, position, false, container);
        // The listener is set only after requestAd, so any result the test sees must arrive
        // through the looper runs in idle.
        adView.setOnAdListener(recorder);
        idle();
    }

    private final AdListener recorder = new AdListener() {
        @Override
        public void onError(AbsNativeAd ad, Object error) {
            events.add("error");
        }

        @Override
        public void onAdLoaded(AbsNativeAd ad) {
            events.add("loaded");
        }

        @Override
        public void onClickAd(AbsNativeAd ad) {
            events.add("click");
        }
    };

    /**
     * Ten looper passes let messages posted while earlier ones ran also be handled before the
     * asserts.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void platformsAreTriedInPriorityOrderAndNoFillLeavesTheSlotHidden() {
        request();
        List<String> requested = new ArrayList<>();
        // The FotoNativeAdLoadAd log holds one line per placement requested. Lines starting
        // AdMobNativeAd( are left out, so the list keeps one entry per platform in the order
        // tried.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FotoNativeAdLoadAd")) {
            if (!item.msg.startsWith("AdMobNativeAd(")) {
                requested.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("YOUR_FB_PLACEMENT_ID_RESULTPAGE....",
                "ca-app-pub-3940256099942544/2247696110....", "YOUR_MOPUB_AD_UNIT_ID...."), requested);
        // Three no-fills end in a single error and a hidden container.
        assertEquals(Arrays.asList("error"), events);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aPositionWithNoPlatformReportsItsErrorToTheListenerSetAfterTheRequest() {
        request("no_such_position");
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void thePagerRequestsItsPositionsAdsAndTakesAFilledOne() {
        NativeAd.fillNextLoads("Title", "Body", "Install", "http://img.example/i.png", "http://img.example/c.png");
        try {
            AdViewPager pager = new AdViewPager(app);
            pager.setOnAdListener(recorder);
            pager.requestAd(false, app.getString(R.string.ad_position_security_a_resultpage), false);
            idle();
        } finally {
            NativeAd.fillNextLoads(null, null, null, null, null);
        }
        // Passing the events as the message shows what did arrive if loaded is missing.
        assertTrue(events.toString(), events.contains("loaded"));
    }

    @Test
    public void aFilledAdIsRenderedWithTheTemplateAndShown() {
        NativeAd.fillNextLoads("Title", "Body", "Install", "http://img.example/i.png", "http://img.example/c.png");
        try {
            request();
        } finally {
            NativeAd.fillNextLoads(null, null, null, null, null);
        }
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView title = adView.findViewById(R.id.ad_tv_title);
        assertEquals("Title", title.getText().toString());
        // The template sets the title text to this color.
        assertEquals(Color.parseColor("#212121"), title.getCurrentTextColor());
        assertEquals("Body", ((TextView) adView.findViewById(R.id.ad_tv_desc)).getText().toString());
        assertEquals("Install", ((TextView) adView.findViewById(R.id.ad_btn)).getText().toString());
        // The ad tag must be shown along with a filled ad.
        assertTrue(adView.findViewById(R.id.ad_tag).getVisibility() == View.VISIBLE);
    }
}
