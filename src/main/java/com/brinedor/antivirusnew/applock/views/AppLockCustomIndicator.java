/*
 * Draws one PIN progress dot, either as a circle or as a bitmap square when both bitmaps are
 * loaded from an AppLockCustomIndicatorInfo. An empty value shows the small default look.
 * highlight stores a value and color and animates scale up with overshoot, and reset clears the
 * value so the next draw returns to the default look. The value and scale fields, shared by the
 * animation listener and the draw methods, decide size and image.
 */
package com.brinedor.antivirusnew.applock.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.brinedor.antivirusnew.applock.model.AppLockCustomIndicatorInfo;

public class AppLockCustomIndicator extends View {

    int radius;
    Paint paint;
    private String value = "";
    /**
     * White at alpha 38 of 255, about 15% opaque, used for the empty dot unless an info supplies
     * another color.
     */
    private int defaultColor = Color.argb(38,255,255,255);
    /**
     * Raised toward 1.4 by highlight and only applied while value is non-empty.
     */
    float scale = 1;
    Bitmap defaultBitmap;
    Bitmap selectedBitmap;
    boolean colorFilter;
    private AppLockCustomIndicatorInfo indicatorInfo;

    public AppLockCustomIndicator(Context context) {
        super(context);
        init();
    }



    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);

        radius = dpToPx(getContext(), 6);
    }

    /**
     * A null info is ignored; bitmap fields change only for non-empty paths, and the view is
     * redrawn with the new look.
     */
    public void setIndicatorInfo(AppLockCustomIndicatorInfo info){
        indicatorInfo = info;
        if(indicatorInfo != null){
            defaultColor = indicatorInfo.defaultColor;
            colorFilter = indicatorInfo.isColorFilter;
            if(!TextUtils.isEmpty(indicatorInfo.defaultbgfilePath)){
                defaultBitmap = info.getBitmapByFileName(getContext(),indicatorInfo.defaultbgfilePath);
            }

            if(!TextUtils.isEmpty(indicatorInfo.selectedbgfilePath)){
                selectedBitmap = info.getBitmapByFileName(getContext(),indicatorInfo.selectedbgfilePath);
            }

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(selectedBitmap != null && defaultBitmap != null){
            drawBitmap(canvas);
        }else{
            drawCircle(canvas);
        }

    }

    /**
     * Both center coordinates use half the width, so the dot sits at (w/2, w/2). A filled dot uses
     * the color set by highlight at radius times scale, and an empty one uses the default color at
     * plain radius.
     */
    private void drawCircle(Canvas canvas) {
        int centerCircleX = getWidth() / 2;
        canvas.save();
        if (!TextUtils.isEmpty(value)) {
            canvas.drawCircle(centerCircleX,centerCircleX, radius *1.0f*scale, paint);
        } else {
            paint.setColor(defaultColor);
            canvas.drawCircle(centerCircleX, centerCircleX, radius, paint);
        }
        canvas.restore();
    }

    private void drawBitmap(Canvas canvas) {
        int centerCircleX = getWidth() / 2;
        int centerCircleY = getHeight() / 2;
        canvas.save();
        if (!TextUtils.isEmpty(value)) {
            float scaleRadius = radius*1.0f*scale;
            // With radius 18 and scale 1.4 the half-size is 25.2, giving a bitmap square of 50.4
            // pixels around the center.
            RectF dst = new RectF(centerCircleX - scaleRadius, centerCircleY - scaleRadius, centerCircleX+scaleRadius, centerCircleY + scaleRadius);
            canvas.drawBitmap(selectedBitmap, null, dst, paint);
        } else {
            RectF dst = new RectF(centerCircleX - radius, centerCircleY - radius, centerCircleX + radius, centerCircleY + radius);
            // Clearing the filter keeps a tint left by highlight off the default bitmap.
            paint.setColorFilter(null);
            canvas.drawBitmap(defaultBitmap, null, dst, paint);
        }
        canvas.restore();
    }

    /**
     * Stores the value, sets the fill color, tints bitmaps with it when colorFilter is set, and
     * animates scale from 1 to 1.4 over 300ms with overshoot. Scale stays at 1.4 afterwards, so
     * the dot remains enlarged until reset.
     */
    @SuppressLint("NewApi")
    public void highlight(String val,int color) {
        value = val;
        paint.setColor(color);
        if(paint != null && colorFilter){
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(colorFilter);
        }

        ValueAnimator va = ValueAnimator.ofFloat(1,1.4f);
        va.addUpdateListener(new ScaleUpdateListener());
        va.setDuration(300);
        va.setInterpolator(new OvershootInterpolator(5));
        va.start();
    }

    /**
     * A null value counts as empty for TextUtils.isEmpty, so the dot returns to its default look.
     * Scale is left as is but is not used for empty dots, and the next highlight restarts it from
     * 1.
     */
    public void reset() {
        value = null;
        invalidate();
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.625 is 15.75, plus 0.5 gives 16.25, truncated
     * to 16.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    @SuppressLint("NewApi")
    private class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            scale =(Float) animation.getAnimatedValue();
            Log.v("LockNumberIndicator","LockNumberIndicator scale:" +scale);
            invalidate();
        }
    }

}
