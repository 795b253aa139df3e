/*
 * Holds four AppLockCustomIndicator dots in a four-column GridLayout and forwards per-dot calls to
 * them. The grid's adapter creates each dot, styles it from infos when at least four are given,
 * and records it in indicators. highlightIndicator, resetIndicator, resetAllIndicators and
 * startShakeAnimations then index that list by position. setInfos replaces the adapter to rebuild
 * the dots, and createShakeAnimator supplies the horizontal shake each dot plays.
 */
package com.brinedor.antivirusnew.applock.views;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.antivirusnew.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class AppLockCustomIndicatorView extends FrameLayout {

    private GridLayout gridLayout;
    /**
     * Dots stored by position as createView makes them; every index-based method below reads this
     * list, not the grid's children.
     */
    private ArrayList<AppLockCustomIndicator> indicators = null;
    /**
     * Per-position styling handed to each dot in createView.
     */
    private List<AppLockCustomIndicatorInfo> infos;

    public AppLockCustomIndicatorView(Context context) {
        super(context);
        init();
    }

    public AppLockCustomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppLockCustomIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        indicators = new ArrayList<>();
        gridLayout = new GridLayout(getContext());
        gridLayout.setGridAdapter(new IndicatorGridAdapter());
        gridLayout.columnCount = 4;
        gridLayout.spacing = 2;
        // The grid fills the width at a fixed 30dp height and sits at the top-left of this frame.
        int height = ScreenUtils2.dip2px(getContext(), 30);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.NO_GRAVITY;
        addView(gridLayout, params);
    }

    /**
     * Unlike resetAllIndicators, this walks the grid's current children rather than the indicators
     * list.
     */
    public void resetIndicatorViews(){
        if(gridLayout != null){
            int childCount = gridLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = gridLayout.getChildAt(i);
                if(child instanceof AppLockCustomIndicator){
                    ((AppLockCustomIndicator) child).reset();
                }
            }
        }
    }

    /**
     * Drops the existing dots and installs a fresh adapter so the dots are rebuilt with the new
     * infos. indicators is not cleared, and createView inserts each new dot at its position,
     * moving older entries to higher indices.
     */
    public void setInfos(List<AppLockCustomIndicatorInfo> infos) {
        if(gridLayout != null){
            this.infos = infos;
            gridLayout.removeAllViews();
            gridLayout.setGridAdapter(new IndicatorGridAdapter());
        }

    }

    class IndicatorGridAdapter implements GridLayout.GridAdapter {

        @Override
        public View createView(int position) {
            AppLockCustomIndicator indicator = new AppLockCustomIndicator(getContext());
            // An info list with fewer than four entries is ignored entirely, leaving every dot
            // with its default look.
            if(infos != null && infos.size()>=4){//默认防止越界异常
                indicator.setIndicatorInfo(infos.get(position));
            }
            if (!indicators.contains(indicator)) {
                indicators.add(position, indicator);
            }
            return indicator;
        }

        @Override
        public int getCount() {
            // The dot count is fixed at four, whatever infos holds.
            return 4;
        }
    }

    /**
     * 开始晃动动画
     */
    @SuppressLint("NewApi")
    public void startShakeAnimations() {
        ObjectAnimator shakeAnimator = createShakeAnimator(indicators.get(0));
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.start();
        shakeAnimator = createShakeAnimator(indicators.get(1));
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.start();
        shakeAnimator = createShakeAnimator(indicators.get(2));
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.start();
        shakeAnimator = createShakeAnimator(indicators.get(3));
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.start();
    }

    /**
     * An index at or beyond the list size is ignored.
     */
    public void highlightIndicator(int index,String value,int buttonColor) {
        if (indicators != null && indicators.size()>index) {
            indicators.get(index).highlight(value,buttonColor);
        }
    }

    public void resetIndicator(int index) {
        if (indicators != null && indicators.size() > index) {
            indicators.get(index).reset();
        }
    }

    public void resetAllIndicators() {
        if (indicators != null) {
            for (int i=0;i<indicators.size();++i) {
                indicators.get(i).reset();
            }
        }
    }

    @SuppressLint("NewApi")
    public static ObjectAnimator createShakeAnimator(View view) {
        // Shake amplitude in pixels, taken from the spacing_medium dimension.
        int dX = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

        // translationX swings between -dX and +dX at 10%, 26%, 42%, 58%, 74% and 90% of the run
        // and returns to 0 at the end. Over 250ms each swing takes 40ms, for example -dX at 25ms
        // and +dX at 65ms. No repeat count is set here; callers choose it.
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(.10000f, -dX),
                Keyframe.ofFloat(.26000f, dX),
                Keyframe.ofFloat(.42000f, -dX),
                Keyframe.ofFloat(.58000f, dX),
                Keyframe.ofFloat(.74000f, -dX),
                Keyframe.ofFloat(.90000f, dX),
                Keyframe.ofFloat(1, 0));
        ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX);
        shakeAnimator.setDuration(250);
        return shakeAnimator;
    }
}
