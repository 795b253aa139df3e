package com.brinedor.antivirusnew.applock.views;

import android.view.View;

import com.brinedor.antivirusnew.applock.activity.PatternThemeDrawActivity;
import com.brinedor.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brinedor.antivirusnew.applock.LockInput.draw;
import static org.junit.Assert.assertEquals;

/** Pattern encoding: one digit row * 3 + column per cell, cells crossed on the way included. */
@RunWith(RobolectricTestRunner.class)
public class AppLockPatternViewTest {

    @Test
    public void cellsEncodeAsRowTimesThreePlusColumn() {
        List<AppLockPatternView.PatternCell> cells = Arrays.asList(new AppLockPatternView.PatternCell(0, 0),
                new AppLockPatternView.PatternCell(1, 1), new AppLockPatternView.PatternCell(2, 2),
                new AppLockPatternView.PatternCell(2, 1));
        assertEquals("0487", AppLockPatternTotalView.patternToString(cells));
        assertEquals("0487", PatternThemeDrawActivity.patternToString(cells));
        assertEquals("", AppLockPatternTotalView.patternToString(null));
    }

    @Test
    public void strokeOverACellPicksItOnceAndInOrder() {
        AppLockPatternView pad = new AppLockPatternView(RuntimeEnvironment.getApplication());
        pad.setId(R.id.lockSettingView);
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        final List<String> detected = new ArrayList<>();
        pad.setOnPatternListener(new AppLockPatternView.PatternListener() {
            public void onPatternStart() {}
            public void onPatternCleared() {}
            public void onPatternCellAdded(List<AppLockPatternView.PatternCell> pattern) {}
            public void onPatternDetected(List<AppLockPatternView.PatternCell> pattern) {
                detected.add(AppLockPatternTotalView.patternToString(pattern));
            }
        });
        draw(pad, 0, 2, 8, 6, 0);
        draw(pad, 6, 2, 4, 1);
        assertEquals(Arrays.asList("0125876", "6421"), detected);
    }
}
