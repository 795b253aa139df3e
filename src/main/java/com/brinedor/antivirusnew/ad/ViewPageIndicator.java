/*
 * Shows two tinted dots centred at the bottom of a FrameLayout to mark which of two pages is
 * current. initViews builds the dots once, setCurrentIndex moves the highlight by deselecting the
 * old dot before selecting the new one, and setIndicatorColor recolours every dot and then
 * reapplies the current selection.
 */
package com.brinedor.antivirusnew.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

public class ViewPageIndicator extends FrameLayout {

	public ViewPageIndicator(Context context) {
		super(context);
		initViews(context);
	}

	public ViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	private LinearLayout container = null;
	/**
	 * Fixed at two slots, so 0 and 1 are the only indices setCurrentIndex can select.
	 */
	private ImageView [] dots = new ImageView[2];
	private int currentIndex = 0;
	private void initViews(Context context) {
		// Both constructors call initViews, and this guard makes sure the dot row is built only
		// once.
		if(container==null){
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER);
			addView(container,lp1);
			for(int i=0;i<2;i++){
				ImageView iv_dot = new ImageView_Color(context);
				iv_dot.setBackgroundResource(R.drawable.shape_white_dot_bg);
				((ImageView_Color)iv_dot).setColors(0x7affffff, 0xffffffff);
				iv_dot.setSelected(false);
				// Each dot is 7 dp square with 5 dp margins on every side, converted to pixels for
				// the screen density.
				int dotSize = ScreenUtils2.dip2px(context, 7);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize,dotSize, Gravity.CENTER_VERTICAL);
				int margins = ScreenUtils2.dip2px(context,5);
				lp.setMargins(margins, margins, margins, margins);
				container.addView(iv_dot,lp);
				dots[i]=iv_dot;
			}
			setCurrentIndex(0);
		}
	}
	public void setCurrentIndex(int currentIndex){
		try {
			// The old dot is cleared before the new index is checked. An index past the end, such
			// as 2, leaves no dot selected and keeps currentIndex. A negative index throws after
			// the clear and is swallowed.
			dots[this.currentIndex].setSelected(false);
			if(currentIndex<dots.length){
				dots[currentIndex].setSelected(true);
				this.currentIndex = currentIndex;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Recolours every dot: normal for the others, selected for the current one.
	 */
	public void setIndicatorColor(int normal, int selected) {
		for (ImageView dot : dots) {
			((ImageView_Color) dot).setColors(normal, selected);
			dot.setSelected(false);
		}
		// Reselecting the current dot gives it the new selected colour; without this call every
		// dot would show the normal colour.
		setCurrentIndex(currentIndex);
	}

	public void displayPageIndicator(boolean display) {
		setVisibility(display ? VISIBLE : GONE);
	}
}
