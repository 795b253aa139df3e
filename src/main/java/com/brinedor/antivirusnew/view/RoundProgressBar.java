/*
 * Draws a ring gauge in onDraw from the view's current size: a faint full circle, a white arc over
 * it whose sweep follows progress, and optionally a centred percentage label. The setters only
 * store state and invalidate, so every visible change goes through a redraw.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress (0-100), with the percentage in its middle
 * unless setNeedDrawNumber(false).
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean needDrawNumber = true;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedDrawNumber(boolean needDrawNumber) {
        this.needDrawNumber = needDrawNumber;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamping keeps the arc within one turn, so 130 becomes 100 (a full 360-degree sweep) and
        // -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getWidth() / 12f;
        // Half the stroke is taken off so the ring's outer edge fits the shorter side; width 120
        // and height 100 give stroke 10 and radius 45.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.WHITE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // An angle of -90 starts the arc at twelve o'clock, and progress 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);

        if (needDrawNumber) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(radius / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline is moved down by a sixth of the radius so the label's glyphs sit near
            // the centre rather than above it.
            canvas.drawText(progress + "%", cx, cy + radius / 6, paint);
        }
    }
}
