/*
 * Decorative view that draws three translucent white discs, each filled with a sweep gradient,
 * around its centre and turns them a little on every frame. A background thread started on attach
 * keeps calling postInvalidate, so onDraw runs over and over and the rotation moves forward each
 * time. Detaching clears the shared volatile running flag, which ends that thread's loop, and a
 * later attach starts a new thread if the old one has already exited.
 */
package com.brinedor.antivirusnew.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

import rx.subscriptions.CompositeSubscription;

public class WifiCircleView extends View {

    private Paint paint;
    /**
     * Pixel radii converted from 84, 108 and 125 dp; despite the names, outerRadius is the
     * smallest and innerRadius the largest.
     */
    private int outerRadius, middleRadius, innerRadius;
    private float viewWidth;
    private float viewHeight;
    /**
     * Each ramp fades from fully transparent white up to a partly opaque white; the outer set
     * reaches alpha 102, the middle 76 and the inner 51.
     */
    private static int[] outerColors = new int[]{Color.argb(0, 255, 255, 255),
            Color.argb(51, 255, 255, 255), Color.argb(102, 255, 255, 255)};
    private static int[] middleColors = new int[]{Color.argb(0, 255, 255, 255),
            Color.argb(38, 255, 255, 255), Color.argb(76, 255, 255, 255)};
    private static int[] innerColors = new int[]{Color.argb(0, 255, 255, 255),
            Color.argb(25, 255, 255, 255), Color.argb(51, 255, 255, 255)};

    /**
     * Canvas rotation in degrees, moved forward by 2 on each onDraw.
     */
    private float rotation = 0.0F;
    private CompositeSubscription subscription;
    /**
     * Volatile because the UI thread writes it and the redraw thread reads it.
     */
    private volatile boolean running = true;
    private Thread redrawThread;

    public WifiCircleView(Context context) {
        super(context);
        paint = new Paint();
        initRadii();
    }

    public WifiCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initRadii();
    }

    public WifiCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        initRadii();
    }

    private void initRadii() {
        outerRadius = ScreenUtils2.dip2px(getContext(), 84.0f);
        middleRadius = ScreenUtils2.dip2px(getContext(), 108.0f);
        innerRadius = ScreenUtils2.dip2px(getContext(), 125.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The redraw thread starts when the view is attached, and again after each re-attach.
        running = true;
        // A thread is created only when there is none or the previous one has finished; if it is
        // still alive after a quick re-attach, it just keeps running with running set true again.
        if (redrawThread == null || !redrawThread.isAlive()) {
            // The anonymous Thread object is used here only as a Runnable for a new Thread.
            redrawThread = new Thread(invalidateThread);
            redrawThread.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateViewSize();
        // Moving the origin to the centre lets every disc be drawn with bounds symmetric around
        // 0,0.
        canvas.translate(viewWidth / 2.0f, viewHeight / 2.0f);

        canvas.rotate(rotation, 0.0f, 0.0f);

        // From 0, steps of 2 hit exactly 360, which resets to 0 on the next frame without adding,
        // so the sequence runs 358, 360, 0, 2 and each angle is applied before it changes.
        if (rotation >= 360) {
            rotation = rotation - 360;
        } else {
            rotation = rotation + 2.0f;
        }

        RectF rectFOuter = new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius);
        resetPaint();
        paint.setStyle(Paint.Style.FILL);
        // With null positions the three colours are spread evenly around the circle, giving a
        // transparent-to-white sweep; an arc of 0 to 360 with FILL draws the whole disc.
        paint.setShader(new SweepGradient(0, 0, outerColors, null));
        canvas.drawArc(rectFOuter, 0, 360, false, paint);

        resetPaint();
        RectF rectFMiddle = new RectF(-middleRadius, -middleRadius, middleRadius, middleRadius);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new SweepGradient(0, 0, middleColors, null));
        canvas.drawArc(rectFMiddle, 0, 360, false, paint);

        resetPaint();
        RectF rectFInner = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new SweepGradient(0, 0, innerColors, null));
        canvas.drawArc(rectFInner, 0, 360, false, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureSize(widthMeasureSpec);
        int heightSize = measureSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureSize(final int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Sizes are in pixels. With AT_MOST 1080 the result is 400, with AT_MOST 300 it is 300,
        // EXACTLY keeps the given size, and UNSPECIFIED always gives 400.
        final int defaultSize = 400;
        int result = specSize;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = defaultSize;
                break;
        }
        return result;
    }

    private void updateViewSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void resetPaint() {
        // Reset clears the previous disc's shader and style before the next disc is set up, and
        // anti-aliasing is turned back on afterwards.
        paint.reset();
        paint.setAntiAlias(true);
    }

    protected void releaseSubscription() {
        // The null check turns repeated calls into no-ops.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    // Keeps requesting redraws so the rings rotate until the view is detached
    private Thread invalidateThread = new Thread() {
        @Override
        public void run() {

            // The loop condition is checked once per pass, so after running turns false the thread
            // still finishes its current sleep and one more postInvalidate.
            while (running) {
                try {
                    // A 3 ms pause between requests; postInvalidate queues a redraw on the UI
                    // thread, and frames are still limited by how fast the view can actually draw.
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on while running is true.
                    e.printStackTrace();
                }
                postInvalidate();
            }


        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseSubscription();
        // Clearing the flag lets the redraw thread's loop end, so the rings stop turning.
        running = false;
    }


}
