package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

/**
 * A ring drawn round the view's centre: a faint full circle, and over it an arc from the top,
 * clockwise, for the progress in percent (0 to 100).
 */
public class CircularRingPercentageView extends View {

    /**
     * Told of each progress value set with a listener; the value is already clamped to 0..100.
     */
    public interface ProgressListener {
        default void onProgressChanged(int progress) {
        }
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float strokeWidth;
    private int progress;

    public CircularRingPercentageView(Context context) {
        this(context, null);
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = ScreenUtils2.dip2px(context, 6f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.argb(64, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the progress in percent, clamped to 0..100, and redraws. The listener may be null.
     */
    public void setProgress(int progress, ProgressListener listener) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this.progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        ringRect.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        canvas.drawArc(ringRect, -90, 360f * progress / 100f, false, progressPaint);
    }
}
