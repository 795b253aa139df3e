/*
 * A RelativeLayout whose background switches between an enabled colour and a fixed light grey when
 * its enabled state changes. It also keeps requesting redraws while a view animation runs on it.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {
    final int disabledColor = Color.parseColor("#E2E2E2");
    /**
     * Holds 0, which is fully transparent, until something assigns it.
     */
    int enabledColor;
    public boolean checked = false;
    boolean animating = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
         super.setEnabled(enabled);
        if (enabled) {
            setBackgroundColor(enabledColor);
        }else{
            setBackgroundColor(disabledColor);
        }
        invalidate();
    }

    @Override
    protected void onAnimationStart() {
         super.onAnimationStart();
        animating = true;

    }

    @Override
    protected void onAnimationEnd() {
         super.onAnimationEnd();
        animating = false;

    }

    @Override
    protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
        // Invalidating from onDraw schedules another frame, so drawing repeats until
        // onAnimationEnd clears the flag.
        if (animating) invalidate();
    }

}
