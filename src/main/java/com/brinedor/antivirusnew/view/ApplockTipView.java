/*
 * A tip card that shows up to three icons of installed apps from a semicolon-separated package
 * list, along with the number of installed apps from that list. Construction only inflates the
 * layout and sets the click handler. refresh() must be called to fill in the icons and text.
 * Tapping the card logs an event, calls the optional listener and starts an exit animation. When
 * that animation ends, the card is hidden and the password setup guide opens.
 */
package com.brinedor.antivirusnew.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class ApplockTipView extends FrameLayout {

	public interface OnTipClickListener {
		public void onTipClick();
	}

	/**
	 * May stay null; a tap then only logs and animates out.
	 */
	private OnTipClickListener clickListener;

	public void setClickListener(OnTipClickListener l) {
		clickListener = l;
	}

	private TextView descText;
	private TextView protectText;

	private ImageView leftTopImage, rightTopImage, leftBottomImage;

	private Context context;
	/**
	 * Set by loadAppIcons to the number of installed packages, including ones whose icon is not
	 * shown.
	 */
	private int descCount;

	public ApplockTipView(Context context) {
		this(context, null);
	}

	public ApplockTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ApplockTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		initViews();
	}

	private void initViews() {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_tip_applock, this, true);
		leftTopImage = (ImageView) findViewById(R.id.ivLeftTop);
		rightTopImage = (ImageView) findViewById(R.id.ivRightTop);
		leftBottomImage = (ImageView) findViewById(R.id.ivLeftBottom);

		descText = (TextView) findViewById(R.id.tvDesc);
		protectText = (TextView) findViewById(R.id.tvProtect);

		// Logging errors are caught so they cannot stop the animation or the callback. The
		// listener runs right away, before the exit animation ends.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					FlurryAgent.logEvent("");
					EventLogger.logEvent("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				animateOut(true);
				if (clickListener != null)
					clickListener.onTipClick();
			}
		});
	}

	public void refresh() {
		loadAppIcons();
		// Order matters: loadAppIcons recomputes descCount before setDescCount reads it.
		setDescCount(descCount);
	}

	private void loadAppIcons() {
		descCount = 0;
		List<Drawable> iconDrawables = new ArrayList<Drawable>();
		String[] pkgs = PrefKeys.safeAppPackages.split(";");
		for (String pkg : pkgs) {
			// Packages that are not installed are skipped. An installed app with a null icon still
			// adds to descCount.
			if (ScreenUtils2.isAppInstalled(context, pkg)) {
				descCount++;
				Drawable icon = ScreenUtils2.getAppIcon(context, pkg);
				if (icon != null && iconDrawables.size() < 3) {
					iconDrawables.add(icon);
				}
			}
		}

		// Pad with the launcher icon so there are always three icons to show
		int size = iconDrawables.size();
		// Example: two installed apps with icons give size 2, so one launcher icon is added and
		// get(2) below is valid.
		if (size < 3) {
			Drawable icon = context.getResources().getDrawable(
					R.drawable.ic_launcher);
			if (iconDrawables.size() == 0) {
				iconDrawables.add(icon);
				iconDrawables.add(icon);
				iconDrawables.add(icon);
			} else if (size == 1) {
				iconDrawables.add(icon);
				iconDrawables.add(icon);
			} else if (size == 2) {
				iconDrawables.add(icon);
			}
		}
		leftTopImage.setImageDrawable(iconDrawables.get(0));
		rightTopImage.setImageDrawable(iconDrawables.get(1));
		leftBottomImage.setImageDrawable(iconDrawables.get(2));
	}

	private void setDescCount(int count) {

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFFB504);
		// Clamped to at least 1, so with no installed apps the text still shows 1.
		count = count < 1 ? 1 : count;
		descText.setText(String.format(
				getResources().getString(R.string.result_applock_tip),
				String.valueOf(count)));
		// The span is applied to a copy of the formatted plain text, and it colours only the first
		// character orange.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				descText.getText().toString());
		spannableStringBuilder.setSpan(colorSpan, 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descText.setText(spannableStringBuilder);
	}

	public void animateOut(final boolean needGuide) {
		// Moves the card 600 px left while fading it to transparent. Both animations last one
		// second and run together.
		ObjectAnimator outMove = ObjectAnimator
				.ofFloat(this, "translationX", 0, -600).setDuration(1000);
		ObjectAnimator outAlpha = ObjectAnimator
				.ofFloat(this, "alpha", 1.0f, 0).setDuration(1000);

		AnimatorSet outAnim = new AnimatorSet();
		outAnim.play(outMove).with(outAlpha);
		outAnim.start();

		// Only outMove is listened to; it ends together with outAlpha because both have the same
		// duration.
		outMove.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE removes the card from layout, so the space it took is freed once it has
				// faded.
				setVisibility(View.GONE);
				if (needGuide) {
					context.startActivity(new Intent(context,
							GuideSetupPasswordActivity.class));
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
}
