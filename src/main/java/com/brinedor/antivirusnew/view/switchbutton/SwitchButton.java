/*
 * Draws the whole switch in onDraw from thumbPosition, a value from 0 to 1 that both setters keep
 * in step with the checked state. setChecked moves the thumb at once and cancels any slide in
 * progress. setCheckedAnimated runs a ValueAnimator that moves thumbPosition and calls setChecked
 * only when the slide ends, so the state and the listener change after the thumb arrives.
 * onMeasure asks for 48 by 28 dp plus padding.
 */
package com.brinedor.antivirusnew.view.switchbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it like any
 * CompoundButton; setCheckedAnimated slides the thumb over before the state changes.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF2E9AF3;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private static final long ANIMATION_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** Thumb position: 0 at the left (off), 1 at the right (on). */
    private float thumbPosition;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no background and no button drawable, onDraw is the only visual, and the default
        // CompoundButton check box never shows.
        setClickable(true);
        setBackground(null);
        setButtonDrawable(null);
        // Lines the thumb up with a checked state that was already set from attributes during
        // construction.
        thumbPosition = isChecked() ? 1 : 0;
    }

    @Override
    public void setChecked(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        super.setChecked(checked);
        thumbPosition = checked ? 1 : 0;
        invalidate();
    }

    /** Slides the thumb to the new side, then sets the state (and so calls the listener). */
    public void setCheckedAnimated(final boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        // The slide starts from the current thumbPosition, so reversing halfway continues from
        // where the thumb is; reversing at 0.4 animates from 0.4 to 0.
        animator = ValueAnimator.ofFloat(thumbPosition, checked ? 1 : 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared before setChecked so that setChecked does not cancel this
                // animator, which has already finished.
                animator = null;
                setChecked(checked);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size unless the parent's spec forces or caps it; at density
        // 2 the request is 96 px wide and 56 px high before padding.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        rect.set(left, top, left + width, top + height);
        // The track colour flips at the halfway point of a slide.
        paint.setColor(thumbPosition > 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float thumbRadius = radius * 0.8f;
        // The thumb centre runs from left+radius to left+width-radius, so the thumb stays inside
        // the rounded ends; a width of 96 and a height of 56 give radius 28 and a centre moving
        // from 28 to 68 past the left padding.
        float cx = left + radius + (width - 2 * radius) * thumbPosition;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
