/*
 * Lets ProgressBar draw the horizontal bar first, then writes the whole-number percentage over it,
 * centred, in white 10 dp text.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

/**
 * A horizontal progress bar with its percentage written over it.
 */
public class NumberProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils2.dip2px(context, 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division rounds down: progress 37 of 200 gives 3700 / 200 = 18%. A max of 0
        // shows 0%.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        // Shifting the baseline by half of ascent plus descent centres the text's height on the
        // middle of the view.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
    }
}
