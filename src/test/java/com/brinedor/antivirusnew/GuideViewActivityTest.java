package com.brinedor.antivirusnew;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start button on the last page is in AppNavigationTest. */
@RunWith(RobolectricTestRunner.class)
public class GuideViewActivityTest {

    @Test
    public void guidePagesThroughLightingItsDot() {
        Activity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            StringBuilder dots = new StringBuilder();
            ViewGroup lights = (ViewGroup) guide.findViewById(R.id.lin_dots);
            for (int i = 0; i < 3; i++) {
                int shown = shadowOf(((ImageView) lights.getChildAt(i)).getDrawable()).getCreatedFromResId();
                dots.append(shown == R.drawable.line_pressed ? 'o' : '-');
            }
            assertEquals(new StringBuilder("--").insert(page, 'o').toString(), dots.toString());
        }
    }

    @Test
    public void splashGoesStraightToTheMainScreenOnceTheGuideWasSeen() throws Exception {
        PrefUtils.putBoolean(PrefKeys.firstTimeGuide, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AntivirusMainActivity.class.getName(), AppNavigationTest.nextStarted().getComponent().getClassName());
    }
}
