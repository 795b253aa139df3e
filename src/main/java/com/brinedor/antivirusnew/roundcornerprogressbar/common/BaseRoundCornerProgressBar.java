/*
 * Builds a round-cornered bar by inflating the subclass layout into itself, finding the track and
 * fill views, then running the subclass hooks for attributes, views and listeners, in that order.
 * Every measure pass, setMax and setProgress repaint the track as a rounded rectangle inset by the
 * padding. Each of them then passes the fill, max, progress and a width to updateBarLayout, which
 * sizes the fill. Radius, padding and both colours are fixed once in setup and shared by every
 * repaint.
 */
package com.brinedor.antivirusnew.roundcornerprogressbar.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

/**
 * A horizontal progress bar with round corners: a coloured track holding a fill whose width
 * follows progress / max. Subclasses give the layout (with the ids layout_background and
 * layout_progress) and lay out the fill in updateBarLayout.
 */
public abstract class BaseRoundCornerProgressBar extends LinearLayout {
    private LinearLayout layoutBackground;
    private LinearLayout layoutProgress;
    /**
     * Defaults to 100; setMax ignores values of zero or below, so max stays positive and the ratio
     * progress / max never divides by zero.
     */
    private float max = 100;
    /**
     * Kept within 0..max by setProgress and setMax.
     */
    private float progress;
    private int radius;
    private int padding;
    private int backgroundColor;
    private int progressColor;

    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    /**
     * Radius, padding and colours are set first, and the layout is inflated before findViewById,
     * because the subclass hooks may already rely on them. Setup runs from the constructor, so the
     * hooks run before any field initialisers of the subclass.
     */
    private void setup(Context context, AttributeSet attrs) {
        radius = ScreenUtils2.dip2px(context, 4);
        padding = ScreenUtils2.dip2px(context, 1);
        backgroundColor = context.getResources().getColor(R.color.round_corner_progress_background);
        progressColor = context.getResources().getColor(R.color.round_corner_progress);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        layoutBackground = (LinearLayout) findViewById(R.id.layout_background);
        layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
        initAttributes(context, attrs);
        initViews();
        initListeners();
    }

    public abstract int getLayoutId();

    protected abstract void initAttributes(Context context, AttributeSet attrs);

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Sizes and paints the fill: progressPosX is the whole bar's width, paintWidth the track's
     * inner margin.
     */
    protected abstract void updateBarLayout(LinearLayout layout, float max, float progress, float progressPosX,
                                            int progressRadius, int paintWidth, int color, boolean isReverse);

    /**
     * Gives a plain filled rectangle with no radius; callers such as drawProgress set the corners.
     */
    protected GradientDrawable createGradientDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar's width is known here, before the fill is measured with the width it gives.
        drawProgress(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A non-positive max is dropped, but progress is still clamped to the kept max: with progress
     * 80, setMax(50) leaves progress at 50. getWidth() is 0 before the first layout, and the next
     * onMeasure repaints with the real width.
     */
    public void setMax(float max) {
        if (max > 0) {
            this.max = max;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        drawProgress(getWidth());
    }

    public void setProgress(float progress) {
        // Clamps into 0..max: with max 100, setProgress(150) stores 100 and setProgress(-5) stores
        // 0.
        this.progress = Math.max(0, Math.min(max, progress));
        drawProgress(getWidth());
    }

    /**
     * A new track drawable is built on every call, so a changed colour or radius field shows on
     * the next repaint.
     */
    private void drawProgress(int width) {
        GradientDrawable track = createGradientDrawable(backgroundColor);
        track.setCornerRadius(radius);
        layoutBackground.setBackgroundDrawable(track);
        layoutBackground.setPadding(padding, padding, padding, padding);
        // The fill is always laid out left to right here, since isReverse is passed as false.
        updateBarLayout(layoutProgress, max, progress, width, radius, padding, progressColor, false);
    }
}
