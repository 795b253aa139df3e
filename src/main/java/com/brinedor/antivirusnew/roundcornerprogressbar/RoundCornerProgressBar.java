/*
 * Draws a rounded progress bar whose filled part is a LinearLayout, resized to match the progress.
 * Construction and lifecycle hooks go to BaseRoundCornerProgressBar, and the init hooks here do
 * nothing. updateBarLayout gives the layout a rounded solid background and sets its pixel width
 * from progress over max. getLayoutId supplies the inflated layout resource.
 */
package com.brinedor.antivirusnew.roundcornerprogressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinedor.antivirusnew.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.brinedor.security.R;

public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {


	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initAttributes(Context context, AttributeSet attrs) {

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {

	}

	@SuppressLint(value = "NewApi")
    @Override
    protected void updateBarLayout(LinearLayout layout, float max, float progress, float progressPosX, int progressRadius, int paintWidth, int color, boolean isReverse) {
        // The corner radius is reduced by half the paint width so the fill's rounding sits inside
        // the stroke, e.g. radius 20 and paint width 10 give 15.
        GradientDrawable seekBarProgressDrawable = createGradientDrawable(color);
        int rPro = progressRadius - paintWidth / 2;
        // setCornerRadii takes an x/y pair for each of the four corners, hence eight equal values.
        seekBarProgressDrawable.setCornerRadii(new float[]{rPro, rPro, rPro, rPro, rPro, rPro, rPro, rPro});
        // setBackground exists only from API 16 (Jelly Bean); older versions need the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(seekBarProgressDrawable);
        } else {
            layout.setBackgroundDrawable(seekBarProgressDrawable);
        }
        // Worked example: progressPosX 300, paintWidth 10, max 100, progress 25 gives 280 / 4 = 70
        // px. With progress 0 the float division max/progress is Infinity, so the width becomes 0.
        int testPaddingLeft = (int) ((progressPosX - 2 * paintWidth) / (max / progress)); // width = (progressPosX - 2 * paintWidth) * progress / max
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = testPaddingLeft;
        layout.setLayoutParams(params);
    }

	@Override
	public int getLayoutId() {
		return R.layout.layout_round_corner_progress_bar;
	}

}
