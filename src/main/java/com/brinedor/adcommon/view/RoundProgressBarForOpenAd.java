/*
 * Draws a circular progress ring with an optional seconds label and can drive itself as a
 * countdown. The constructor reads colors, sizes, the maximum and the style from XML attributes;
 * onDraw draws the base circle, then the label, then an arc or wedge sized by progress/max.
 * startCountDown runs a background thread that raises progress to 100 in steps of one every 100
 * ms, lowers the label from 4s to 0s at fixed steps, and at 100 posts a message to a Handler that
 * calls the listener. setProgress is synchronized and redraws through postInvalidate, so it works
 * from that thread.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.adcommon.R;

public class RoundProgressBarForOpenAd extends View {

    private Context mcontext;
    private Paint paint;

    private int roundColor;
    private int roundProgressColor;


    private int textColor;
    private float textSize;
    private float ramtextSize;

    private float roundWidth;
    private int max;
    private int progress = 0;
    /**
     * Seconds shown in the label; it starts at 4, is lowered only by startCountDown and is never
     * reset.
     */
    private int timeCount = 4;
    private boolean textIsDisplayable;


    /**
     * Values of the adstyle1 attribute: STROKE draws a ring arc and allows the label, FILL draws a
     * pie wedge without the label.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;


    private int style;

    public void setTimeCountDownListener(TimeCountDownListener listener) {
        this.listener = listener;
    }

    private TimeCountDownListener listener;


    /**
     * When false the seconds label is skipped, but the ring and the progress arc are still drawn.
     */
    private boolean needDrawNumber = true;

    public RoundProgressBarForOpenAd(Context context) {
        this(context, null);
    }

    public RoundProgressBarForOpenAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarForOpenAd(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ADRoundProgressBar);

        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(
                R.styleable.ADRoundProgressBar_adroundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(
                R.styleable.ADRoundProgressBar_adroundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.ADRoundProgressBar_adtextColor,
                Color.GREEN);

        // getDimension returns pixels, so the defaults are 15 px text and a 5 px ring; max
        // defaults to 100.
        textSize = mTypedArray.getDimension(R.styleable.ADRoundProgressBar_adtextSize,
                15);

        roundWidth = mTypedArray.getDimension(
                R.styleable.ADRoundProgressBar_adadroundWidth, 5);
        max = mTypedArray.getInteger(
                R.styleable.ADRoundProgressBar_adRoundProgressBarmax, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                R.styleable.ADRoundProgressBar_adtextIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.ADRoundProgressBar_adstyle1, 0);

        mTypedArray.recycle();
    }

    public void setNeedDrawNumber(boolean needDrawNumber) {
        this.needDrawNumber = needDrawNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the ring fits a square view; the radius is inset by half the
        // stroke so the ring stays inside, e.g. width 100 and stroke 5 give center 50 and radius
        // 47.
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);
        // 画最外层的大圆环
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(center, center, radius, paint);


        if(needDrawNumber) {
            // 画进度百分比
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // percent is only checked for being non-negative; the label shows timeCount rather
            // than this value.
            int percent = (int) (((float) progress / (float) max) * 100);
            float textWidth = paint.measureText(timeCount + "s");

            if (textIsDisplayable && percent >= 0 && style == STROKE) {
                paint.setStyle(Paint.Style.FILL);
                // Centered horizontally by half the text width; a quarter of the text width below
                // center approximates vertical centering.
                canvas.drawText(timeCount + "s", center - textWidth / 2,
                        center + textWidth / 4, paint); // 画出进度百分比
            }
        }
        // 画圆弧 ，画圆环的进度
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor); // 设置进度的颜色
        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
        // Stops before the arc when max is zero or negative, which keeps the sweep division from
        // dividing by zero.
        if (max <= 0) return;
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // Integer sweep from 12 o'clock clockwise: progress 25 of max 100 gives 360 * 25 /
                // 100 = 90 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The wedge is skipped at zero progress so no empty pie is drawn.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted, but then onDraw returns before drawing any progress.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, e.g. 150 with max 100 is stored as 100, and a redraw is
        // posted.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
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

    public float getRamtextSize() {
        return ramtextSize;
    }

    public void setRamtextSize(float ramtextSize) {
        this.ramtextSize = ramtextSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Each call starts a new thread from the current progress; from 0 the label reads 4s until
     * step 20, then 3, 2, 1 and 0 at steps 20, 45, 70 and 95, and step 100 ends after about 9.9 s.
     * setProgress clamps to max, so with a max below 100 the arc fills before the loop ends.
     */
    public void startCountDown() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    int tick = progress;
                    while (tick < 100) {
                        tick++;
                        setProgress(tick);
                        if(tick == 20){
                            timeCount = 3;
                        }else if(tick == 45){
                            timeCount = 2;
                        }else if(tick == 70){
                            timeCount = 1;
                        }else if(tick == 95){
                            timeCount = 0;
                        }else if(tick == 100){

                            if(listener != null) {
                                // The finish message is sent only if a listener is set at that
                                // moment; handleMessage then calls it on the handler's thread
                                // instead of this worker thread.
                                handler.sendEmptyMessage(1);
                            }

                            return;
                        }

                        // Each step waits 100 ms; an interruption or other exception ends the
                        // thread silently without calling the listener.
                        Thread.sleep(100);
                    }

                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Created with no explicit looper, so it runs messages on the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                listener.countFinished();
            }
        }
    };

    /**
     * Implemented by the host to learn when the countdown reaches 100.
     */
    public interface TimeCountDownListener {
        void countFinished();
    }

}
