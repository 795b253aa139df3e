package com.brinedor.antivirusnew.view.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A number that counts from a start value to an end value, one increment every time interval,
 * shown with two decimals. The listener hears when the end value is reached.
 */
public class CounterView extends TextView {

    public interface OnTextFinishChangeListener {
        void onTextFinishChange();
    }

    private final DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private float startValue;
    private float endValue;
    private float increment;
    private long timeInterval;
    private float currentValue;
    private boolean autoStart;
    private OnTextFinishChangeListener finishListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentValue += increment;
            boolean done = increment == 0
                    || (increment > 0 ? currentValue >= endValue : currentValue <= endValue);
            if (done) {
                currentValue = endValue;
            }
            setText(format.format(currentValue));
            if (done) {
                if (finishListener != null) {
                    finishListener.onTextFinishChange();
                }
            } else {
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When true the count starts as soon as the view is attached to a window; off by default.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setOnTextFinishChange(OnTextFinishChangeListener listener) {
        this.finishListener = listener;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    /**
     * The step added each interval; negative to count down. A step of 0 jumps to the end value.
     */
    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void start() {
        removeCallbacks(tick);
        currentValue = startValue;
        setText(format.format(currentValue));
        postDelayed(tick, timeInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
