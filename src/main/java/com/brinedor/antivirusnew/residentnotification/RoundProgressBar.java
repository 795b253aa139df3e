/*
 * Draws a circular progress indicator: a thin dark gray outline, optional centered percent text,
 * and an arc or pie wedge. The arc starts at the bottom (90 degrees) and sweeps clockwise in
 * proportion to progress divided by max. Style, colors, sizes and max come from XML attributes or
 * built-in defaults. setProgress clamps the value and requests a redraw with postInvalidate, so it
 * can be called off the UI thread.
 */
package com.brinedor.antivirusnew.residentnotification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.security.R;

public class RoundProgressBar extends View {  
    /** 
     * Paint object 
     */  
    private Paint paint = new Paint();  
    /** 
     * canvas background color. <br/> 
     * Default: -1 (white) 
     */  
    private int cricleColor;  
    /** 
     * canvas progress color. <br/> 
     * Default: -1 
     */  
    private int cricleProgressColor;  
    /** 
     * inner text color. <br/> 
     * Default: -1 (white) 
     */  
    private int textColor;  
    /** 
     * inner text size. <br/> 
     * Default: 12 
     */  
    private float textSize;  
    /** 
     * stroke width of canvas background. <br/> 
     * Default: 2 
     */  
    private float roundWidth;  
    /** 
     * the maximum of progressBar. <br/> 
     * Default: 100 
     */  
    private int max;  
    /** 
     * display inner text or not. <br/> 
     * Default: true 
     */  
    private boolean showText;  
    /** 
     * the progress. <br/> 
     * Default: 0 
     */  
    private int progress;  
    /** 
     * the style of the progressBar: fill or stroke <br/> 
     * Default: 0 (stroke) 
     */  
    private int style;  
    /** 
     * ram text size <br/> 
     * Default: 15 
     */  
    private float ramTextSize;  
  
    public RoundProgressBar(Context context) {  
        this(context, null);  
    }  
  
    public RoundProgressBar(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
  
        // attrs is null when the one-argument constructor is used, and then every lookup below
        // returns its default.
        TypedArray a = context.obtainStyledAttributes(attrs,  
                R.styleable.RoundProgressBar);  
  
        cricleColor = a.getColor(R.styleable.RoundProgressBar_rpbCircleColor,  
                0xFFFFFFFF);  
        cricleProgressColor = a.getColor(  
                R.styleable.RoundProgressBar_rpbCircleProgressColor, 0xFFFFFFFF);  
        textColor = a.getColor(R.styleable.RoundProgressBar_rpbPercentTextColor,  
                0xFFFFFFFF);  
        // The defaults are raw pixels, not dp, so without XML the text is 12 px and the stroke 2
        // px.
        textSize = a.getDimension(R.styleable.RoundProgressBar_rpbPercentTextSize, 12);  
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_rpbCircleWidth, 2);  
        max = a.getInteger(R.styleable.RoundProgressBar_rpbProgressMax, 100);  
        showText = a.getBoolean(R.styleable.RoundProgressBar_rpbShowPercentText, true);  
        style = a.getInt(R.styleable.RoundProgressBar_rpbStrokeStyle, 0);  
        ramTextSize = a.getDimension(R.styleable.RoundProgressBar_rpbPercentTextSize, 15);  
  
        // recycle  
        a.recycle();  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
  
        // The centre comes from the width only, so the view is treated as square; at 38 px wide,
        // centre is 19 and with a 2 px stroke the radius is 18.
        int centre = getWidth() / 2;  
        int radius = (int) (centre - roundWidth / 2);  
  
        // first, draw the background circle.  
        paint.setColor(Color.DKGRAY);  
        paint.setStyle(Paint.Style.STROKE);  
        paint.setStrokeWidth(1);  
        paint.setAntiAlias(true);  
        canvas.drawCircle(centre, centre, radius, paint);  
      
  
        // then the percentage text
        paint.setStrokeWidth(0);  
        paint.setColor(textColor);  
        paint.setTextSize(textSize);  
        // Float division, then truncation: 57 of 100 gives 57, and 2 of 3 gives 66.
        int percent = (int) (((float) progress / (float) max) * 100);  
        float textWidth = paint.measureText(percent + "%");  
  
        // Text is drawn only in stroke style and only for a nonzero percent, so 0% shows an empty
        // ring.
        if (showText && percent!=0 && style == 0) {  
            paint.setStyle(Paint.Style.FILL);  
            paint.setStrokeWidth(1);  
            // The x position centers the text by its measured width; the baseline approximates
            // vertical centering, for example 19 + 6 - 2 = 23 with 12 px text.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre  
                    + textSize / 2 - 2, paint);  
        }  
        paint.setStrokeWidth(roundWidth);  
          
        // finally the progress arc
        RectF oval = new RectF(centre - radius, centre - radius, centre  
                + radius, centre + radius);  
        // Returning here when max is 0 or less keeps the sweep below from dividing by zero.
        if (max <= 0) return;
  
        switch (style) {  
        case 0:  
            paint.setStyle(Paint.Style.STROKE);  
            // The sweep uses integer math, so 57 of 100 gives 20520 / 100 = 205 degrees; the arc
            // reuses the paint color last set for the text.
            canvas.drawArc(oval, 90, 360 * progress / max, false, paint);  
            break;  
        case 1:  
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Pie style skips zero progress; useCenter set to true draws a wedge to the centre
            // instead of an open arc.
            if (progress!=0) {
                canvas.drawArc(oval, 90, 360 * progress / max, true, paint);
			}
            break;  
        }  
    }  
  
    /**
     * max and progress are read and written under the view's lock, so setProgress on another
     * thread sees a consistent max.
     */
    public synchronized int getMax() {  
        return max;  
    }  
  
    public synchronized void setMax(int max) {  
        // A negative max is stored as 0, which makes onDraw skip the arc.
        if (max < 0) {  
            max = 0;  
        }  
        this.max = max;  
    }  
  
    public synchronized int getProgress() {  
        return progress;  
    }  
  
    public synchronized void setProgress(int progress) {  
        if (progress < 0) {  
            progress = 1;  
        }  
        // Values above max are clamped, so 120 with a max of 100 is stored as 100.
        if (progress > max) {  
            progress = max;  
        }  
        if (progress <= max) {  
            this.progress = progress;  
            postInvalidate();  
        }  
  
    }  
  
    public int getCricleColor() {  
        return cricleColor;  
    }  
  
    /**
     * These appearance setters only store the value and do not invalidate, so a change shows at
     * the next draw.
     */
    public void setCricleColor(int cricleColor) {  
        this.cricleColor = cricleColor;  
    }  
  
    public int getCricleProgressColor() {  
        return cricleProgressColor;  
    }  
  
    public void setCricleProgressColor(int cricleProgressColor) {  
        this.cricleProgressColor = cricleProgressColor;  
    }  
  
    public int getTextColor() {  
        return textColor;  
    }  
  
    public void setTextColor(int textColor) {  
        this.textColor = textColor;  
    }  
  
    public float getTextSize() {  
        return textSize;  
    }  
  
    public void setTextSize(float textSize) {  
        this.textSize = textSize;  
    }  
  
    public float getRoundWidth() {  
        return roundWidth;  
    }  
  
    public void setRoundWidth(float roundWidth) {  
        this.roundWidth = roundWidth;  
    }  
  
    public float getRamtextSize() {  
        return ramTextSize;  
    }  
  
    public void setRamtextSize(float ramTextSize) {  
        this.ramTextSize = ramTextSize;  
    }  
}
