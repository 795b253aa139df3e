/*
 * Holds one entry place's state in number, where empty means unentered, and repaints on each
 * change. setIndicatorInfo applies theme colours and pictures, setNumber and reset flip the state,
 * and onDraw chooses between a scaled picture and a plain circle. release drops both pictures, so
 * the next draw falls back to circles.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.brinedor.antivirusnew.applock.model.AppLockNumberIndicatorInfo;

/**
 * One digit place of a number pad: a dim dot while empty, a dot in the pressed key's colour once
 * a digit is entered. A theme may give pictures for both states instead.
 */
public class AppLockNumberIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Colour of the empty dot, replaced by the theme's default colour; the filled colour stays
     * white until setNumber passes a non-zero colour.
     */
    private int defaultColor = Color.argb(60, 255, 255, 255);
    private int filledColor = Color.WHITE;
    private boolean colorFilter;
    private Bitmap defaultBitmap;
    private Bitmap selectedBitmap;
    private String number;

    public AppLockNumberIndicator(Context context) {
        super(context);
    }

    public void setIndicatorInfo(AppLockNumberIndicatorInfo info) {
        if (info == null) {
            return;
        }
        defaultColor = info.defaultColor;
        colorFilter = info.isColorFilter;
        // An empty path keeps whatever picture was loaded before, so a picture only changes when
        // the theme names a new one.
        if (!TextUtils.isEmpty(info.defaultbgfilePath)) {
            defaultBitmap = info.getBitmapByFileName(getContext(), info.defaultbgfilePath);
        }
        if (!TextUtils.isEmpty(info.selectedbgfilePath)) {
            selectedBitmap = info.getBitmapByFileName(getContext(), info.selectedbgfilePath);
        }
        invalidate();
    }

    /**
     * Marks the place as entered; color is the colour of the key that was pressed.
     */
    public void setNumber(String number, int color) {
        this.number = number;
        // Zero means no colour was given, so the last key colour, white at first, stays.
        if (color != 0) {
            filledColor = color;
        }
        invalidate();
    }

    public void reset() {
        number = null;
        invalidate();
    }

    public void release() {
        defaultBitmap = null;
        selectedBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean filled = !TextUtils.isEmpty(number);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.3f;
        Bitmap bitmap = filled ? selectedBitmap : defaultBitmap;
        // Pictures are used only when both states have one; with either missing, both states draw
        // as circles. The tint applies only to the filled picture, and only when the theme asks
        // for colour filtering.
        if (defaultBitmap != null && selectedBitmap != null) {
            paint.setColorFilter(filled && colorFilter ? new PorterDuffColorFilter(filledColor, PorterDuff.Mode.SRC_IN) : null);
            // The picture is scaled into a square with a side of 0.6 of the shorter edge: a 100 by
            // 80 view gives radius 24 and a 48-pixel square.
            canvas.drawBitmap(bitmap, null, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), paint);
        } else {
            paint.setColorFilter(null);
            paint.setColor(filled ? filledColor : defaultColor);
            // The empty dot is drawn at 80% of the filled radius, so entering a digit also makes
            // the dot grow.
            canvas.drawCircle(cx, cy, filled ? radius : radius * 0.8f, paint);
        }
    }
}
