/*
 * Shows the digit indicators for the number lock screen. A grid gets its children from
 * IndicatorAdapter, which creates one AppLockNumberIndicator per position and records it in the
 * indicators list at that index. Callers then address indicators by entry position: setDigit fills
 * one, clearIndicatorAt and resetIndicators empty them, and shakeIndicators plays a short
 * horizontal shake on the first four. setInfos rebuilds the grid with new theme infos, and
 * clearIndicators releases the indicators before the view is discarded.
 */
package com.brinedor.antivirusnew.applock.views;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.antivirusnew.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class AppLockNumberIndicatorView extends FrameLayout {

    private GridLayout indicatorGrid;
    private List<AppLockNumberIndicatorInfo> infos;
    /**
     * Indicators in entry order, filled by IndicatorAdapter.createView, so index 0 shows the first
     * digit typed.
     */
    private ArrayList<AppLockNumberIndicator> indicators = null;


    public AppLockNumberIndicatorView(Context context) {
        super(context);
        initViews();
    }

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        indicators = new ArrayList<AppLockNumberIndicator>();

        indicatorGrid = new GridLayout(getContext());
        indicatorGrid.setGridAdapter(new IndicatorAdapter());
        indicatorGrid.columnCount = 4;
        indicatorGrid.rowNum = 2;

        // 30dp is converted to pixels for the screen density, so the row keeps its physical height
        // across devices.
        int height = ScreenUtils2.dip2px(getContext(), 30.0F);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.NO_GRAVITY;
        addView(indicatorGrid, params);

    }

    public void clearIndicators() {
        if (indicatorGrid != null) {
            int childNum = indicatorGrid.getChildCount();
            for (int i = 0; i < childNum; ++i) {
                View view = indicatorGrid.getChildAt(i);
                if (view instanceof AppLockNumberIndicator) {
                    ((AppLockNumberIndicator) view).release();
                }
            }
        }

    }


    /**
     * Removing the children and installing a fresh adapter makes the grid create new indicators,
     * which read the infos stored just before.
     */
    public void setInfos(List<AppLockNumberIndicatorInfo> infos) {

        if (indicatorGrid != null) {
            this.infos = infos;

            //remove all child views
            indicatorGrid.removeAllViews();

            indicatorGrid.setGridAdapter(new IndicatorAdapter());
        }

    }

    /**
     * shake the indicators
     */
    @SuppressLint("NewApi")
    public void shakeIndicators() {

        // Reads indices 0 to 3 directly, so at least four indicators must already exist, or get
        // throws IndexOutOfBoundsException. Each animator plays once and all four start together.
        ObjectAnimator anim = createShakeAnimator(indicators.get(0));
        anim.setRepeatCount(0);
        anim.start();

        anim = createShakeAnimator(indicators.get(1));
        anim.setRepeatCount(0);
        anim.start();

        anim = createShakeAnimator(indicators.get(2));
        anim.setRepeatCount(0);
        anim.start();

        anim = createShakeAnimator(indicators.get(3));
        anim.setRepeatCount(0);
        anim.start();
    }


    public void setDigit(int idx, String text, int digit) {
        // An index at or past the indicator count is ignored rather than throwing.
        if (indicators != null && indicators.size() > idx) {
            indicators.get(idx).setNumber(text, digit);
        }

    }

    public void clearIndicatorAt(int idx) {
        if (indicators != null && indicators.size() > idx) {
            indicators.get(idx).reset();
        }
    }

    public void resetIndicators() {
        if (indicators != null) {
            for (int i = 0; i < indicators.size(); ++i) {
                indicators.get(i).reset();
            }
        }
    }

    @SuppressLint("NewApi")
    public static ObjectAnimator createShakeAnimator(View view) {
        Resources res = view.getResources();
        int px = res.getDimensionPixelOffset(R.dimen.spacing_medium);
        Keyframe key1 = Keyframe.ofFloat(0f, 0f);
        Keyframe key2 = Keyframe.ofFloat(.100f, -px);
        Keyframe key3 = Keyframe.ofFloat(.260f, px);
        Keyframe key4 = Keyframe.ofFloat(.420f, -px);
        Keyframe key5 = Keyframe.ofFloat(.580f, px);
        Keyframe key6 = Keyframe.ofFloat(.740f, -px);
        Keyframe key7 = Keyframe.ofFloat(.900f, px);
        Keyframe key8 = Keyframe.ofFloat(1f, 0f);

        PropertyValuesHolder property = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X, key1, key2, key3, key4, key5, key6, key7, key8);

        return ObjectAnimator.ofPropertyValuesHolder(view, property).setDuration(250);
    }

    class IndicatorAdapter implements GridLayout.GridAdapter {


        @Override
        public View createView(int position) {
            AppLockNumberIndicator indicator = new AppLockNumberIndicator(getContext());

            // Theme infos are applied only when at least four are present, so a null or shorter
            // list leaves the indicator at its default look; position runs 0 to 3 because getCount
            // returns 4.
            if (infos != null && infos.size() >= 4) {
                indicator.setIndicatorInfo(infos.get(position));
            }

            if (!indicators.contains(indicator)) {
                // add(position, ...) needs position no larger than the current size, so views must
                // be created in increasing index order.
                indicators.add(position, indicator);
            }

            return indicator;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

}
