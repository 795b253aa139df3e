/*
 * Draws a 270-degree arc and turns its start by 8 degrees each frame, wrapping at 360. While the
 * view is VISIBLE, onDraw requests the next frame itself, and startAngle carries the rotation from
 * frame to frame.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

/**
 * A spinning arc shown while a list loads; it turns only while visible.
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startAngle;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ScreenUtils2.dip2px(getContext(), 3));
        paint.setColor(Color.GRAY);
    }

    /**
     * The arc takes the first colour.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            paint.setColor(getResources().getColor(colorResIds[0]));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke inside the view: a 100 by 60 view with a
        // 6-pixel stroke gives a 48-pixel square at left 26, top 6.
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        canvas.drawArc(new RectF(left, top, left + size, top + size), startAngle, 270, false, paint);
        // Once the view is hidden, no further frame is requested, so the arc stops where it was
        // until something redraws it.
        if (getVisibility() == VISIBLE) {
            startAngle = (startAngle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
