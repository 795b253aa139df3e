/*
 * A TextView that counts its text from one number to another with a ValueAnimator, over 1500 ms
 * unless setDuration changes it. setNumber picks the range and start() runs one animation at a
 * time; when the animation reaches its end the running flag clears and any OnEnd listener is
 * called.
 */
package com.brinedor.antivirusnew.process;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
    
    public interface OnEnd  {
        public void onEnd();
    }

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public RiseNumberTextView(Context context) {
	    super(context);
	}

	static final int[] thresholds = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

	private DecimalFormat decimalFormat;
	private int animState = 0; //0 idle; 1 running
	private long duration = 1500;
	private float startValue, endValue;
	private int animMode = 1; //1: integer animation; otherwise decimal animation
	
	private OnEnd endListener = null;

	private void animateFloat() {
		ValueAnimator aim = ValueAnimator.ofFloat(startValue, endValue);
		aim.setDuration(duration);
		aim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
			    // The float path shows two decimals, so 3.14159 appears as "3.14"; decimalFormat
			    // is created only in onFinishInflate, that is, when the view comes from a layout.
			    setText(decimalFormat.format(Float.parseFloat(animation.getAnimatedValue().toString())));
			    // The last update has fraction 1, so this runs once per animation and lets start()
			    // be called again.
			    if (animation.getAnimatedFraction() >= 1) {
			        animState = 0;
			        
			        if(endListener != null)
			        	endListener.onEnd();
			    }
			}
		});
		aim.start();
	}

	private void animateInt() {
		ValueAnimator aim = ValueAnimator.ofInt((int) startValue, (int) endValue);
		aim.setDuration(duration);
		aim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(animation.getAnimatedValue().toString());
				if (animation.getAnimatedFraction() >= 1) {
				    animState = 0;
				    
				    if(endListener != null)
			        	endListener.onEnd();
				}
			}
		});
		aim.start();
	}

	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    
	    decimalFormat = new DecimalFormat("##0.00");
	}

	public boolean isRunning() {
		return animState == 1;
	}

	public void start() {
		// Calls while an animation runs are ignored rather than restarting it.
		if (!isRunning()) {
		    animState = 1;
			if (animMode == 1) {
				animateInt();
			} else {
				animateFloat();
			}
		}
	}

	public RiseNumberTextView setNumber(int number) {
		endValue = number;
		animMode = 1;
		// Positive numbers count up from 0; zero or a negative number counts to 0 from -number-1,
		// so setNumber(-5) runs 4 down to 0 and setNumber(0) runs -1 to 0.
		if (number > 0) {
			startValue = 0;
		} else {
			endValue = 0;
			startValue = -number - 1;
		}
		return this;
	}

	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}
	
	public void setOnEnd(OnEnd l) {
		endListener = l;
	}
}
