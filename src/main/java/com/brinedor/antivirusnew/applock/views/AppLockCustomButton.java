/*
 * Draws one keypad key as centered text. When both default and selected bitmaps are loaded from an
 * AppLockCustomButtonInfo, the text sits over a stretched bitmap; otherwise it sits over nothing
 * at rest and over a filled circle while pressed. animateIn grows the view to a target scale with
 * overshoot, then animateOut shrinks it back; each frame writes scale, resizes the text and
 * rewrites the FrameLayout params around the origin given to setBounds. The enlarged flag, shared
 * by the animations and onDraw, selects the pressed look. setBounds must be called, and the view
 * must sit in a FrameLayout, before any animation runs.
 */
package com.brinedor.antivirusnew.applock.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.brinedor.antivirusnew.applock.model.AppLockCustomButtonInfo;
import com.brinedor.antivirusnew.utils.FontUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;

/**
 * 绘制数字的按钮控件, 如果没有指定图片的话, 则绘制一个圆形背景, 如果指定了图片, 则绘制图片背景.
 */
public class AppLockCustomButton extends View {
    /**
     * value is the key's own value and textValue an optional label from the button info; drawText
     * shows textValue when it is non-empty and value otherwise.
     */
    private String value = "";
    private String textValue = "";
    private Paint fillPaint;
    /**
     * setBounds fills these. updateLayoutParams uses centerX and centerY as the left and top
     * margins at scale 1, and baseWidth and baseHeight as the size at scale 1.
     */
    private int centerX, centerY, baseWidth, baseHeight;
    private Paint textPaint;
    /**
     * True while the button is scaled up; it picks the selected bitmap over the default one and is
     * the only state in which the plain circle is drawn.
     */
    private boolean enlarged;
    private boolean drawNumber = true;
    private float scale = 1;
    private Bitmap defaultBitmap;
    private Bitmap selectedBitmap;
    boolean colorFilter;

    private AppLockCustomButtonInfo buttonInfo;
    /**
     * Text size at scale 1, 28dp in pixels, multiplied by scale on each animation frame so the
     * label grows with the button.
     */
    private float baseTextSize;

    public AppLockCustomButton(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils2.dip2px(getContext(),28));
        baseTextSize = textPaint.getTextSize();
        textPaint.setTypeface(FontUtils.getTypeface(getContext()));
        textPaint.setColor(Color.WHITE);
    }


    /**
     * A null info changes nothing. Bitmaps are only replaced for non-empty paths, so one loaded by
     * an earlier info stays when the new path is empty. No redraw is requested here.
     */
    public void setNumberInfo(AppLockCustomButtonInfo info) {
        this.buttonInfo = info;
        if (buttonInfo != null) {
            textPaint.setColor(buttonInfo.textColor);
            textValue = buttonInfo.textValue;
            drawNumber = buttonInfo.isDrawText;
            colorFilter = buttonInfo.isColorFilter;
            if (!TextUtils.isEmpty(buttonInfo.defaultbgfilePath)) {
                defaultBitmap = info.getBitmapByFileName(getContext(), buttonInfo.defaultbgfilePath);
            }

            if (!TextUtils.isEmpty(buttonInfo.selectedbgfilePath)) {
                selectedBitmap = info.getBitmapByFileName(getContext(), buttonInfo.selectedbgfilePath);
            }

        }
    }

    /**
     * Must run before animateIn or animateOut, since updateLayoutParams positions the view from
     * these values.
     */
    public void setBounds(int centerX, int centerY, int baseWidth, int baseHeight) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    public void setNeedDrawNumber(boolean drawNumber) {
        this.drawNumber = drawNumber;
    }

    public void setNumTextColor(int color) {
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    public void setNumTextTypeface(Typeface type) {
        if (textPaint != null) {
            textPaint.setTypeface(type);
        }
    }

    /**
     * Null or empty input is ignored, so value cannot be cleared through this setter.
     */
    public void setValue(String val) {
        if (!TextUtils.isEmpty(val)) {
            value = val;
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * fillPaint paints the circle drawn while enlarged without bitmaps, so a caller sets that
     * circle's color through this paint.
     */
    public Paint getPaint() {
        return fillPaint;
    }


    public int getButtonColor() {
        if (fillPaint != null) {
            return fillPaint.getColor();
        }
        return Color.WHITE;

    }

    /**
     * Both bitmaps must be loaded; with only one, the button behaves as if it had none.
     */
    private boolean hasBitmaps() {
        return selectedBitmap != null && defaultBitmap != null;
    }

    /**
     * An info scaleValue above 1 wins, otherwise 1.11 when both bitmaps exist, else 1.06. For
     * example, scaleValue 1.2 gives 1.2, scaleValue 0 with both bitmaps gives 1.11, and a button
     * without info always uses 1.06.
     */
    private float getTargetScale() {
        float tempScale = 1.06f;
        if (buttonInfo != null) {
            if (buttonInfo.scaleValue != 0 && buttonInfo.scaleValue > 1) {
                tempScale = buttonInfo.scaleValue;
            } else if (hasBitmaps()) {
                tempScale = 1.11f;
            }
        }

        return tempScale;
    }

    /**
     * At rest a bitmap button shows its default bitmap and a plain button shows only its text;
     * when enlarged, the selected bitmap or the filled circle appears.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (enlarged) {
            if (hasBitmaps()) {
                drawBitmapBackground(canvas);
            } else {
                //绘制圆形背景
                drawCircleBackground(canvas);
            }
        } else {
            if (hasBitmaps()) {
                drawBitmapBackground(canvas);
            }

        }

        if (drawNumber) {
            drawText(canvas);
        }
    }

    /***
     * @param canvas
     * 绘制圆形背景
     */
    private void drawCircleBackground(Canvas canvas) {
        canvas.save();
        int centerCircleX = getWidth() / 2;
        int centerCircleY = getHeight() / 2;
        canvas.drawCircle(centerCircleX, centerCircleY, centerCircleX, fillPaint);
        canvas.restore();
    }

    /**
     * The whole bitmap is stretched into the view's bounds, ignoring its aspect ratio; the
     * selected bitmap is used while enlarged and the default one otherwise.
     */
    private void drawBitmapBackground(Canvas canvas) {
        int centerCircleX = getWidth();
        int centerCircleY = getHeight();
        canvas.save();

        if (enlarged) {
            RectF dst = new RectF(0, 0, centerCircleX, centerCircleY);
            canvas.drawBitmap(selectedBitmap, null, dst, null);
        } else {
            RectF dst = new RectF(0, 0, centerCircleX, centerCircleY);
            canvas.drawBitmap(defaultBitmap, null, dst, null);
        }

        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        canvas.save();
        Rect textBounds = new Rect(0, 0, getWidth(), getHeight());

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Centers the font's top-to-bottom box vertically: with height 100, top -30 and bottom 8
        // this gives (100 - 8 - 30) / 2 + 30 = 61.
        int baseLine = textBounds.top + ((textBounds.bottom - textBounds.top) - fmi.bottom + fmi.top) / 2 - fmi.top;
        // With center alignment, the x passed to drawText is the middle of the text, here the
        // view's horizontal center.
        textPaint.setTextAlign(Paint.Align.CENTER);

        String tempValue = textValue;
        if (TextUtils.isEmpty(tempValue)) {
            tempValue = value;
        }
        canvas.drawText(tempValue, textBounds.centerX(), baseLine, textPaint);
        canvas.restore();


    }

    /**
     * 按当前缩放比例围绕中点调整尺寸和边距
     */
    private void updateLayoutParams() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int desiredLeft = (int) ((scale - 1) * baseWidth / 2);
        int desiredTop = (int) ((scale - 1) * baseHeight / 2);
        params.width = (int) (baseWidth * scale);
        params.height = (int) (baseHeight * scale);
        params.leftMargin = centerX - desiredLeft;
        params.topMargin = centerY - desiredTop;
        setLayoutParams(params);
    }

    /**
     * A call while already enlarged is ignored. Otherwise the view grows from 1 to the target
     * scale over 300ms with an overshoot of tension 2, or 4 for bitmap buttons, then schedules
     * animateOut, so each call gives one grow-and-shrink pulse.
     */
    public void animateIn() {
        if (enlarged) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1, getTargetScale());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                // Set on every frame, so the enlarged drawing is used from the first update on.
                enlarged = true;
                if (textPaint != null) {
                    textPaint.setTextSize(scale * baseTextSize);
                }
                updateLayoutParams();
            }

        });
        animator.setDuration(300);

        int smashFactor = 2;
        if (hasBitmaps()) {
            smashFactor = 4;
        }
        animator.setInterpolator(new OvershootInterpolator(smashFactor));

        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                enlarged = true;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animateOut starts 10ms after the growth ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateOut();
                    }
                }, 10);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Shrinks from the target scale back to 1 over 100ms; it does not check enlarged, so it also
     * runs when called directly on a resting button.
     */
    public void animateOut() {

        ValueAnimator animator = ValueAnimator.ofFloat(getTargetScale(), 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                // enlarged stays true until the animated value reaches exactly 1.
                if (scale == 1) {
                    enlarged = false;
                } else {
                    enlarged = true;
                }
                if (textPaint != null) {
                    textPaint.setTextSize(scale * baseTextSize);
                }
                updateLayoutParams();

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing enlarged and redrawing here makes the resting look appear even if no
                // frame reported exactly 1.
                enlarged = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.setDuration(100);

        animator.start();
    }

}
