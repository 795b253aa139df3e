/*
 * Custom view that draws one filled, anti-aliased circle with a 30dp radius centred at (50dp,
 * 50dp). Each nextColor call moves the fill to the next of five fixed colours. Every constructor
 * runs initPaint, so the paint and centre exist before the first draw.
 */
package com.brinedor.antivirusnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

public class CircleCanvas extends View {

    private Paint paint;

    /**
     * Five entries. nextColor treats 4 as the last index, so that bound must change along with
     * this array.
     */
    private String[] colors = {"#009688", "#4caf50", "#8bc34a", "#ffc107", "#ff7043"};

    private int centerX = 0;
    private int centerY = 0;

    private int colorIndex = 0;

    public CircleCanvas(Context context) {
        super(context);
        initPaint();
    }

    public CircleCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(colors[0]));
        // The centre is converted from dp once at construction and does not follow the view's
        // measured size.
        centerX = ScreenUtils2.dip2px(getContext(),50);
        centerY = ScreenUtils2.dip2px(getContext(),50);
    }

    public void nextColor() {

        try {

            // Example: index 4 increments to 5, exceeds 4 and resets to 0, so the cycle returns to
            // the first colour. invalidate then schedules onDraw with the new paint colour.
            colorIndex++;
            if (colorIndex > 4) {
                colorIndex = 0;
            }

            paint.setColor(Color.parseColor(colors[colorIndex]));
            invalidate();

        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY,ScreenUtils2.dip2px(getContext(),30), paint);
    }
}
